/*
 * One-shot cone attack. When the companion has ELEMENTAL_WIND_BLAST off cooldown and can see a
 * live attack target within 12 blocks, the start check stores that target. start then turns the
 * head toward the target, aims a unit vector from the companion's eyes to the target's eyes,
 * spawns particles and a sound, and passes the cone settings to
 * SkillRuntimeHandler.applyConicalKnockback. start ends by setting an 8-second cooldown, and stop
 * clears the stored target.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Wind Blast for the Elementalist branch.
 *
 * Launches a wide conical gust toward the companion's current attack target.
 * Everything inside the cone receives knockback (strength 1.8) and
 * WIND_DAMAGE, applied by SkillRuntimeHandler.applyConicalKnockback.
 *
 * 8-second cooldown.
 *
 * Activation gate:
 *   • companion has ELEMENTAL_WIND_BLAST in progression
 *   • cooldown is ready
 *   • active attack target within 12 blocks
 *   • companion currently has LOS to the target
 */
public class CompanionElementalistWindBlastGoal extends class_1352 {

    /**
     * Used twice: squared below as the activation range, and passed as the cone length to the
     * knockback call, so changing it changes both.
     */
    private static final double SCAN_RADIUS            = 12.0;
    private static final double SCAN_RADIUS_SQR        = SCAN_RADIUS * SCAN_RADIUS;
    /**
     * Measured from the aim direction to either edge of the cone, so the cone spans 90 degrees in
     * total.
     */
    private static final double CONE_HALF_ANGLE_DEG    = 45.0;
    private static final double KNOCKBACK_STRENGTH     = 1.8;
    private static final float  WIND_DAMAGE            = 4.5f;
    private static final int    COOLDOWN_TICKS         = 160;   // 8 s

    private final CompanionEntity companion;
    private class_1309  target;

    public CompanionElementalistWindBlastGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class)); // don't interrupt other goals
    }

    @Override
    public boolean method_6264() {
        if (!companion.hasSkill(Skill.ELEMENTAL_WIND_BLAST))       return false;
        if (!companion.isCooldownReady(Skill.ELEMENTAL_WIND_BLAST)) return false;
        if (companion.method_24345()) return false;

        class_1309 candidate = companion.method_5968();
        if (candidate == null || !candidate.method_5805()) return false;
        if (candidate.method_29504()) return false;
        if (companion.method_5858(candidate) > SCAN_RADIUS_SQR) return false;

        // Require line of sight to the target.
        if (!companion.method_6057(candidate)) return false;

        // start reads this field without a null check, so it relies on this assignment from the
        // check that just passed.
        this.target = candidate;
        return true;
    }

    @Override
    public boolean method_6266() { return false; }

    @Override
    public void method_6269() {
        companion.method_5988().method_6226(target, 30.0f, 30.0f);

        if (companion.method_37908() instanceof class_3218 world) {
            class_243 origin    = companion.method_33571();
            // The eye-to-eye difference is scaled to length 1, so the aim follows the target's
            // height as well as its bearing.
            class_243 direction = target.method_33571().method_1020(origin).method_1029();

            spawnCastEffects(world, direction);
            SkillRuntimeHandler.applyConicalKnockback(
                    origin, direction,
                    SCAN_RADIUS, CONE_HALF_ANGLE_DEG,
                    KNOCKBACK_STRENGTH, WIND_DAMAGE,
                    world, companion);
        }

        // Set even when the world is not a server world and nothing was cast.
        companion.setCooldown(Skill.ELEMENTAL_WIND_BLAST, COOLDOWN_TICKS);
    }

    @Override
    public void method_6270() { target = null; }

    /**
     * Places 16 particles about 2 blocks ahead along the aim's x and z, at eye height. Each axis
     * is shifted by a random amount of at most 0.2 blocks either way. For example, an aim of (1,
     * 0, 0) clusters them around x + 2.
     */
    private void spawnCastEffects(class_3218 world, class_243 direction) {
        double arcSpread = 0.4;
        for (int i = 0; i < 16; i++) {
            double ox = companion.method_23317() + direction.field_1352 * 2.0
                    + (companion.method_59922().method_43058() - 0.5) * arcSpread;
            double oy = companion.method_23320()
                    + (companion.method_59922().method_43058() - 0.5) * arcSpread;
            double oz = companion.method_23321() + direction.field_1350 * 2.0
                    + (companion.method_59922().method_43058() - 0.5) * arcSpread;
            world.method_14199(class_2398.field_11204,
                    ox, oy, oz, 1, 0, 0, 0, 0.05);
        }
        world.method_8396(null,
                companion.method_24515(),
                class_3417.field_49049.comp_349(),
                class_3419.field_15254,
                1.0f, 1.0f);
    }
}
