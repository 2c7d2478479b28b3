// Stand-in for Minecraft's entity/SpawnReason, only what CompanionAI calls.
package net.minecraft;

public enum class_3730 {
    field_16467, // the starter companion's spawn
    field_16471, // a recruited friend's spawn
    field_16465, // SPAWN_EGG
    field_16459; // NATURAL: the natural spawn cycle's spawn
}
