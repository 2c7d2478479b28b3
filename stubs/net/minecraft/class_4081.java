// Stand-in for Minecraft's entity/effect/StatusEffectCategory, only what CompanionAI calls.
package net.minecraft;

public enum class_4081 {
    field_18271, // BENEFICIAL
    HARMFUL;
}
