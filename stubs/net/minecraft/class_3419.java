// Stand-in for Minecraft's sound/SoundCategory, only what CompanionAI calls.
package net.minecraft;

public enum class_3419 {
    field_15251, // HOSTILE
    field_15245, // NEUTRAL
    field_15254, // PLAYERS
    field_15248; // BLOCKS
}
