// Stand-in for Minecraft's entity/ai/pathing/PathNodeType, only what CompanionAI calls.
package net.minecraft;

public enum class_7 {
    BLOCKED,
    field_10, // OPEN
    field_12, // WALKABLE
    field_18, // WATER
    field_23; // DOOR_OPEN
}
