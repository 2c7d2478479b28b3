// Stand-in for Minecraft's entity/MovementType, only what CompanionAI calls.
package net.minecraft;

public enum class_1313 {
    field_6308; // SELF
}
