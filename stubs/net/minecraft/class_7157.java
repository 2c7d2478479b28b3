// Stand-in for Minecraft's command/CommandRegistryAccess, only what CompanionAI calls.
package net.minecraft;


/** The registries commands may read while they are registered. */
public class class_7157 {
    private final class_7225.class_7874 registries;

    public class_7157(class_7225.class_7874 registries) {
        this.registries = registries;
    }

    public class_7225.class_7874 getRegistries() { return registries; }
}
