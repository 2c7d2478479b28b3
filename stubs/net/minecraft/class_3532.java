// Stand-in for Minecraft's util/math/MathHelper, only what CompanionAI calls.
package net.minecraft;

public class class_3532 {
    public static int method_15340(int p0, int p1, int p2) { return Math.min(Math.max(p0, p1), p2); } // clamp
    public static double method_15349(double p0, double p1) { return Math.atan2(p0, p1); } // atan2
    public static double method_15350(double p0, double p1, double p2) { return p0 < p1 ? p1 : Math.min(p0, p2); } // clamp
    public static int method_15357(double p0) { return (int) Math.floor(p0); } // floor
    public static float method_15363(float p0, float p1, float p2) { return p0 < p1 ? p1 : Math.min(p0, p2); } // clamp
    public static int method_15375(float p0) { return (int) Math.floor(p0); } // floor
    public static float method_16439(float p0, float p1, float p2) { return p1 + p0 * (p2 - p1); } // lerp
}
