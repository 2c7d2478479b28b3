// Stand-in for Minecraft's util/Rarity, only what CompanionAI calls.
package net.minecraft;

public enum class_1814 {
    field_8904; // EPIC
}
