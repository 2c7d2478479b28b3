// Stand-in for Minecraft's entity/SpawnGroup, only what CompanionAI calls.
package net.minecraft;

public enum class_1311 {
    field_17715, // MISC
    field_6294; // CREATURE
}
