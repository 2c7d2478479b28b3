/*
 * One-shot goal that starts the solar aura. When the companion has ELEMENTAL_LAVA off cooldown and
 * a live attack target within 16 blocks, start writes 80 ticks into the companion's
 * solarAuraTicksRemaining field, sets a 400-tick cooldown and plays a sound. The aura's length is
 * held on the companion rather than in this goal, so that countdown value is still there after the
 * goal has ended.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Solar Aura for the Elementalist branch.
 *
 * Activates an aura around the companion for INITIAL_DURATION_TICKS
 * (4 seconds) by setting the companion.solarAuraTicksRemaining countdown.
 *
 * 20-second cooldown.
 *
 * Activation gate:
 *   • companion has ELEMENTAL_LAVA in progression
 *   • cooldown is ready
 *   • active attack target within 16 blocks
 */
public class CompanionElementalistSolarAuraGoal extends class_1352 {

    /**
     * Compared against the squared distance to the target, so no square root is needed; 256 is 16
     * blocks squared.
     */
    private static final double SCAN_RADIUS_SQR        = 256.0; // 16 blocks
    private static final int    INITIAL_DURATION_TICKS   = 80;  // 4 s
    private static final int    COOLDOWN_TICKS          = 400; // 20 s

    private final CompanionEntity companion;

    public CompanionElementalistSolarAuraGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        // Unlike the meteor, void execute and wind blast goals, there is no line-of-sight check
        // here, so the aura can start with the target behind a wall.
        if (!companion.hasSkill(Skill.ELEMENTAL_LAVA))          return false;
        if (!companion.isCooldownReady(Skill.ELEMENTAL_LAVA))   return false;
        if (companion.method_24345()) return false;

        class_1309 target = companion.method_5968();
        if (target == null || !target.method_5805()) return false;
        if (target.method_29504()) return false;
        if (companion.method_5858(target) > SCAN_RADIUS_SQR) return false;

        return true;
    }

    /**
     * Always false, so the goal runs start once and then stops.
     */
    @Override
    public boolean method_6266() { return false; }

    @Override
    public void method_6269() {
        companion.solarAuraTicksRemaining = INITIAL_DURATION_TICKS;
        companion.setCooldown(Skill.ELEMENTAL_LAVA, COOLDOWN_TICKS);

        if (companion.method_37908() instanceof class_3218 world) {
            world.method_8396(null,
                    companion.method_24515(),
                    class_3417.field_15013,
                    class_3419.field_15254,
                    1.0f, 0.7f);
        }
    }
}
