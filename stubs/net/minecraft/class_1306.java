// Stand-in for Minecraft's util/Arm, only what CompanionAI calls.
package net.minecraft;

public enum class_1306 {
    field_6182, // LEFT
    field_6183; // RIGHT
}
