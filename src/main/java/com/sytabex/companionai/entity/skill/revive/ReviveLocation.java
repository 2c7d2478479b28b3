package com.sytabex.companionai.entity.skill.revive;

import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Localização onde o Owner ressuscita após o revive.
 */
public record ReviveLocation(
    class_3218 level,
    class_243 position,
    float yaw,
    float pitch
) {}
