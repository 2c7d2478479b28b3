// Stand-in for Minecraft's fluid/Fluids, only what CompanionAI calls.
package net.minecraft;


public class class_3612 {
    public static final class_3609 field_15910 = new class_3609("water", () -> class_2246.WATER); // WATER
    public static final class_3609 LAVA = new class_3609("lava", () -> class_2246.field_10164);
}
