// Stand-in for Minecraft's world/Heightmap, only what CompanionAI calls.
package net.minecraft;


public class class_2902 {
    /** Which blocks count for a column's height; the stand-in counts every non-air block. */
    public static enum class_2903 {
        field_13203; // MOTION_BLOCKING_NO_LEAVES
    }
}
