// Stand-in for Minecraft's entity/EntityDimensions, only what CompanionAI calls.
package net.minecraft;

/** Width and height of an entity's box; the eyes sit at 85% of the height. */
public record class_4048(float width, float height, float eyeHeight) {
    public static class_4048 changing(float width, float height) {
        return new class_4048(width, height, height * 0.85f);
    }

    /** The box of this size standing at (x, y, z). */
    public class_238 method_30231(double x, double y, double z) { // getBoxAt
        double half = width / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + height, z + half);
    }
}
