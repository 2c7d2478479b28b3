// Stand-in for Minecraft's util/Hand, only what CompanionAI calls.
package net.minecraft;

public enum class_1268 {
    field_5808, // MAIN_HAND
    field_5810; // OFF_HAND
}
