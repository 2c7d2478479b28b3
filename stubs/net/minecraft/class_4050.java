// Stand-in for Minecraft's entity/EntityPose, only what CompanionAI calls.
package net.minecraft;

public enum class_4050 {
    field_18076, // STANDING
    field_18079, // SWIMMING
    field_18081; // SLEEPING
}
