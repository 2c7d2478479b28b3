// Stand-in for Minecraft's world/RaycastContext, only what CompanionAI calls.
package net.minecraft;


/** A ray from start to end, and what it stops at: block shapes of a kind, and fluids or not. */
public class class_3959 {
    final class_243 start;
    final class_243 end;
    final class_3959.class_3960 shapeType;
    final class_3959.class_242 fluidHandling;

    /**
     * The entity is ignored here; vanilla uses it for the shape context of collision shapes.
     */
    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluidHandling = fluidHandling;
    }

    /** Which fluids stop the ray. */
    public static enum class_242 {
        field_1348; // NONE

        boolean hits(class_3610 fluid) { return false; }
    }

    /**
     * Which block shapes stop the ray: COLLIDER those with a collision shape; OUTLINE (what an entity looks along)
     * every block with an outline, all but air and fluids, so levers and buttons too.
     */
    public static enum class_3960 {
        field_17558, // COLLIDER
        OUTLINE;

        boolean hits(class_2680 state) {
            if (this == OUTLINE) return !state.method_26215() && state.method_26227().method_15769();
            return !state.method_26220(null, null).method_1110();
        }
    }
}
