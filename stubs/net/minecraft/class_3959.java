// Stand-in for Minecraft's world/RaycastContext, only what CompanionAI calls.
package net.minecraft;


/** A ray from start to end, and what it stops at: block shapes of a kind, and fluids or not. */
public class class_3959 {
    final class_243 start;
    final class_243 end;
    final class_3959.class_3960 shapeType;
    final class_3959.class_242 fluidHandling;
    /** Set by {@link #outline}: the ray stops at every block with an outline (all but air and fluids). */
    boolean outline;

    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluidHandling = fluidHandling;
    }

    /** The ray an entity looks along (Entity#raycast, which uses the OUTLINE shape type): levers and buttons stop it. */
    static class_3959 outline(class_243 start, class_243 end, class_3959.class_242 fluidHandling, class_1297 entity) {
        class_3959 ray = new class_3959(start, end, class_3959.class_3960.field_17558, fluidHandling, entity);
        ray.outline = true;
        return ray;
    }

    /** Which fluids stop the ray. */
    public static enum class_242 {
        field_1348; // NONE

        boolean hits(class_3610 fluid) { return false; }
    }

    /** Which block shapes stop the ray. */
    public static enum class_3960 {
        field_17558; // COLLIDER

        boolean hits(class_2680 state) { return !state.method_26220(null, null).method_1110(); }
    }
}
