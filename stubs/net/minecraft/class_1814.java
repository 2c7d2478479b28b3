// Stand-in for Minecraft's util/Rarity, only what CompanionAI calls.
package net.minecraft;

public enum class_1814 {
    field_8906, // COMMON
    field_8907, // UNCOMMON
    field_8903, // RARE
    field_8904; // EPIC
}
