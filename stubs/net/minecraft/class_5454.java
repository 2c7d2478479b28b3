// Stand-in for Minecraft's world/TeleportTarget, only what CompanionAI calls.
package net.minecraft;


/** Where an entity teleported to another world arrives, and what runs after. */
public record class_5454(class_3218 world, class_243 pos, class_243 velocity, float yaw, float pitch, class_5454.class_9823 postDimensionTransition) {
    public static final class_5454.class_9823 field_52245 = entity -> { }; // NO_OP

    /** Runs once the entity is in its new world. */
    @FunctionalInterface
    public static interface class_9823 {
        void onTransition(class_1297 entity);
    }
}
