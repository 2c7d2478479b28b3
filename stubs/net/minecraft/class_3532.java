// Stand-in for Minecraft's util/math/MathHelper, only what CompanionAI calls.
package net.minecraft;

public class class_3532 {
    public static int method_15340(int value, int min, int max) { return Math.min(Math.max(value, min), max); } // clamp
    /**
     * Uses the exact Math.atan2, while Minecraft's version approximates it with a lookup table, so
     * results can differ slightly.
     */
    public static double method_15349(double y, double x) { return Math.atan2(y, x); } // atan2
    public static double method_15350(double value, double min, double max) { return value < min ? min : Math.min(value, max); } // clamp
    public static int method_15357(double value) { return (int) Math.floor(value); } // floor
    public static float method_15363(float value, float min, float max) { return value < min ? min : Math.min(value, max); } // clamp
    public static int method_15375(float value) { return (int) Math.floor(value); } // floor
    public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); } // lerp
}
