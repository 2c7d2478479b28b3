package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Elemental Meteor Strike for the Elementalist branch.
 *
 * Fires a telegraphed AOE meteor at the companion's current attack target's
 * position. The strike is preceded by a 1.5-second (30-tick) warning:
 * particles circle the impact point. When the timer elapses the meteor
 * detonates.
 *
 * Because this skill deals heavy AOE burst the cooldown is long (120 seconds).
 *
 * Activation gate:
 *   • companion has ELEMENTAL_METEOR in progression
 *   • cooldown is ready
 *   • active attack target within 20 blocks
 *   • companion currently has LOS to the target (won't fire behind walls)
 *
 * Damage:
 *   Center hit: 28.0 f
 *   Splash hit: 10.0 f — within the splash radius, excluding center hits
 * Both values scale via upPower; the splash radius scales via upReach.
 */
public class CompanionElementalistMeteorGoal extends class_1352 {

    /**
     * Squared so it compares directly against the squared distance; 400 is 20 squared, avoiding a
     * square root per check.
     */
    private static final double SCAN_RADIUS_SQR =   400.0;  // 20 blocks
    private static final int    TELEGRAPH_TICKS =   30;     // 1.5s warning
    private static final float  CENTER_DAMAGE   =   28.0f;
    private static final float  SPLASH_DAMAGE   =   10.0f;
    /**
     * 2.25 is 1.5 squared, compared with the squared distance from the impact point.
     */
    private static final double CENTER_RADIUS_SQR = 2.25;   // 1.5 blocks
    private static final double SPLASH_RADIUS     = 3.0;
    private static final double SPLASH_RADIUS_SQR = SPLASH_RADIUS * SPLASH_RADIUS;
    private static final int    COOLDOWN_TICKS  =   2400;   // 120 s

    private final CompanionEntity companion;

    /**
     * Zero means idle; 1 to TELEGRAPH_TICKS means counting down to impact. The goal continues only
     * while it stays in that range.
     */
    private int    telegraphTicks;
    private class_243 impactPos;

    public CompanionElementalistMeteorGoal(CompanionEntity companion) {
        this.companion = companion;
        // Claims no control flags, so it runs alongside movement, look and targeting goals.
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        if (!companion.hasSkill(Skill.ELEMENTAL_METEOR))    return false;
        if (!companion.isCooldownReady(Skill.ELEMENTAL_METEOR)) return false;
        // Skipped when the companion is sleeping.
        if (companion.method_24345()) return false;

        class_1309 target = companion.method_5968();
        if (target == null || !target.method_5805()) return false;
        if (target.method_29504()) return false;
        // Squared distance against squared radius, so a target 20 blocks away passes and one at
        // 20.1 does not.
        if (companion.method_5858(target) > SCAN_RADIUS_SQR) return false;
        if (!companion.method_6057(target)) return false;

        return true;
    }

    @Override
    public boolean method_6266() {
        // Returns false once the tick logic resets the counter to 0 after detonation, so the goal
        // stops the tick after impact.
        return telegraphTicks > 0 && telegraphTicks <= TELEGRAPH_TICKS;
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6269() {
        // Without a server world nothing is locked, the counter stays 0 and the goal ends on the
        // next continue check with no cooldown spent.
        if (!(companion.method_37908() instanceof class_3218 world)) return;
        class_1309 target = companion.method_5968();
        if (target == null) return;

        // Lock the impact position at cast time.
        impactPos      = target.method_19538();
        // Starts at 1, not 0, so the continue check, which needs a positive value, holds on the
        // first tick.
        telegraphTicks = 1; // incremented each tick
        // The cooldown is set at cast time, so the skill is spent even if the goal is stopped
        // before impact.
        companion.setCooldown(Skill.ELEMENTAL_METEOR, COOLDOWN_TICKS);

        world.method_8396(null,
                class_2338.method_49638(impactPos),
                class_3417.field_15152.comp_349(),
                class_3419.field_15254,
                0.5f, 1.5f);
    }

    @Override
    public void method_6268() {
        if (!(companion.method_37908() instanceof class_3218 world)) return;
        // Counts from 2 on the first tick, so the particles show for ticks 2 to 29 and detonation
        // lands on tick 30, about 1.5 s after the cast.
        telegraphTicks++;

        if (telegraphTicks < TELEGRAPH_TICKS) {
            spawnTelegraphParticles(world);
            return;
        }

        if (telegraphTicks >= TELEGRAPH_TICKS) {
            executeMeteor(world);
            // Resetting to 0 fails the continue check, and stop then clears impactPos.
            telegraphTicks = 0; // end the goal next tick
        }
    }

    @Override
    public void method_6270() {
        telegraphTicks = 0;
        impactPos      = null;
    }

    // ------------------------------------------------------------------
    // Telegraph
    // ------------------------------------------------------------------

    private void spawnTelegraphParticles(class_3218 world) {
        // Particle ring at the 3-block splash radius.
        int points = 16; // particle ring points
        for (int i = 0; i < points; i++) {
            // 16 points spaced 2π/16 apart, one every 22.5 degrees, on a fixed ring of
            // SPLASH_RADIUS, not the scaled reach.
            double angle = (Math.PI * 2.0 / points) * i;
            double rx    = Math.cos(angle) * SPLASH_RADIUS;
            double rz    = Math.sin(angle) * SPLASH_RADIUS;
            world.method_14199(
                    class_2398.field_11240,
                    impactPos.field_1352 + rx,
                    impactPos.field_1351 + 0.1,
                    impactPos.field_1350 + rz,
                    1, 0.0, 0.0, 0.0, 0.0);
        }

        // Particle burst at center that grows as the timer runs.
        double intensity = (double) telegraphTicks / TELEGRAPH_TICKS;
        // The count grows from 2 near the start to 5 just before impact; for example, tick 15
        // gives 2 + 0.5·4 = 4.
        world.method_14199(class_2398.field_11237,
                impactPos.field_1352, impactPos.field_1351 + 0.5, impactPos.field_1350,
                (int) (2 + intensity * 4), 0.3, 1.0, 0.3, 0.02);
    }

    // ------------------------------------------------------------------
    // Meteor detonation
    // ------------------------------------------------------------------

    private void executeMeteor(class_3218 world) {
        // The damage is attributed to the companion as a mob attacker.
        class_1282 dmgSrc = world.method_48963().method_48812(companion);

        // Center hit — everyone within 1.5 blocks of impact point.
        class_238 centerAabb = class_238.method_30048(impactPos, 2.0, 3.0, 2.0);
        // The box is 2 wide and 3 tall, a coarse prefilter; the squared distance test then
        // enforces the 1.5-block sphere.
        List<class_1309> centerTargets = world.method_8390(class_1309.class, centerAabb, e ->
                e.method_5805()
                && !SkillRuntimeHandler.isAoeProtected(e, companion)
                && e.method_5707(impactPos) <= CENTER_RADIUS_SQR);

        for (class_1309 e : centerTargets) {
            // Every center hit uses the same scaled damage, and center targets take no splash.
            e.method_5643(dmgSrc, companion.upPower(Skill.ELEMENTAL_METEOR, CENTER_DAMAGE));
        }

        // Splash — entities within splash radius, excluding center hits.
        double splashR       = companion.upReach(Skill.ELEMENTAL_METEOR, SPLASH_RADIUS);
        // The splash radius scales with upReach, but the telegraph ring is drawn at the base
        // radius.
        double splashRSqr    = splashR * splashR;
        float  splashDmg     = companion.upPower(Skill.ELEMENTAL_METEOR, SPLASH_DAMAGE);
        // The box is 2·splashR on each side, exactly enclosing the splash sphere before the
        // squared distance filter.
        class_238 splashAabb = class_238.method_30048(impactPos, splashR * 2.0, splashR * 2.0, splashR * 2.0);

        world.method_8390(class_1309.class, splashAabb, e ->
                e.method_5805()
                && !SkillRuntimeHandler.isAoeProtected(e, companion)
                && !centerTargets.contains(e)
                && e.method_5707(impactPos) <= splashRSqr)
                .forEach(e -> e.method_5643(dmgSrc, splashDmg));

        // Explosion particles and sound.
        world.method_14199(class_2398.field_11221,
                impactPos.field_1352, impactPos.field_1351 + 0.5, impactPos.field_1350,
                1, 0, 0, 0, 0);
        world.method_14199(class_2398.field_11240,
                impactPos.field_1352, impactPos.field_1351 + 0.5, impactPos.field_1350,
                40, 1.5, 0.5, 1.5, 0.15);
        world.method_8396(null,
                class_2338.method_49638(impactPos),
                class_3417.field_15152.comp_349(),
                class_3419.field_15254,
                1.5f, 0.6f);
    }
}
