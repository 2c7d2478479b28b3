package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1569;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * AoE knockback for the Spell Lancer: when a visible hostile is within
 * {@value #SCAN_RADIUS} blocks of the Lancer, winds up and releases a wave that
 * knocks back with strength {@value #KNOCKBACK_STRENGTH}, slows and deals damage
 * (base {@value #MAREMOTO_DAMAGE}, scaled by the skill) to all hostiles within radius.
 * 30s cooldown.
 *
 * <p>Empty flags — the cast does not disturb movement or look.</p>
 */
public class CompanionSpellLancerCastMaremotoGoal extends class_1352 {

    private static final double SCAN_RADIUS      = 8.0D;
    /**
     * The squared range is 8 × 8 = 64.
     */
    private static final double SCAN_RADIUS_SQR  = SCAN_RADIUS * SCAN_RADIUS;
    private static final int    CAST_DURATION    = 30; // 1.5s — wind-up visible before discharge.
    private static final int    COOLDOWN_TICKS   = 600; // 30s
    private static final double KNOCKBACK_STRENGTH = 1.5D;
    private static final float  MAREMOTO_DAMAGE  = 6.0F;
    private static final int    SLOWNESS_DURATION = 60; // 3s
    private static final int    SLOWNESS_AMPLIFIER = 2; // Slowness III.

    private final CompanionEntity lancer;
    private int castTicks;

    public CompanionSpellLancerCastMaremotoGoal(CompanionEntity lancer) {
        this.lancer = lancer;
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class)); // does not disturb movement
    }

    @Override
    public boolean method_6264() {
        if (!lancer.hasSkill(Skill.SPELL_LANCER_CAST_TIDAL_WAVE)) return false;
        if (!lancer.isCooldownReady(Skill.SPELL_LANCER_CAST_TIDAL_WAVE)) return false;
        if (lancer.method_24345()) return false;
        return hasHostileInRange();
    }

    @Override
    public boolean method_6266() {
        // The cast counter starts at 1. The cast therefore lasts until the tick after the counter
        // reaches 30, and a reset to 0 in the stop method keeps it ended.
        return castTicks > 0 && castTicks <= CAST_DURATION;
    }

    @Override
    public void method_6269() {
        // The counter starts at 1 rather than 0, so that the continue check passes on the first
        // tick.
        castTicks = 1;
        lancer.method_37908().method_8396(null, lancer.method_24515(),
                class_3417.field_14896.comp_349(), class_3419.field_15251, 0.4F, 0.7F);
    }

    @Override
    public void method_6268() {
        // Wave casting particles every 5 ticks near the Lancer.
        if (lancer.method_37908() instanceof class_3218 server && castTicks % 5 == 0) {
            spawnCastParticles(server);
        }
        castTicks++;
        // The wave fires exactly once, when the counter reaches 30. The cooldown is only set here,
        // so an interrupted cast leaves the skill ready with no penalty.
        if (castTicks == CAST_DURATION) {
            executarMaremoto();
            lancer.setCooldown(Skill.SPELL_LANCER_CAST_TIDAL_WAVE, COOLDOWN_TICKS);
        }
    }

    @Override
    public void method_6270() {
        castTicks = 0;
    }

    private boolean hasHostileInRange() {
        class_238 box = lancer.method_5829().method_1014(SCAN_RADIUS);
        List<class_1309> hostis = lancer.method_37908().method_8390(
                class_1309.class, box,
                e -> e instanceof class_1569 && e.method_5805() && e != lancer
                        && !(e instanceof class_1510)
                        && !(e instanceof class_1528)
                        && lancer.method_6057(e)
                        && lancer.method_5858(e) < SCAN_RADIUS_SQR);
        return !hostis.isEmpty();
    }

    private void executarMaremoto() {
        if (!(lancer.method_37908() instanceof class_3218 server)) return;
        class_243 center = lancer.method_19538();

        // Raio escala com a skill; o upgrade de comportamento triplica a lentidão.
        double waveR = lancer.upReach(Skill.SPELL_LANCER_CAST_TIDAL_WAVE, SCAN_RADIUS);
        double waveRSqr = waveR * waveR;
        // With the upgrade, the slowness lasts 3 × 60 = 180 ticks, which is 9 seconds.
        int slowTicks = lancer.upBehavior(Skill.SPELL_LANCER_CAST_TIDAL_WAVE)
                ? SLOWNESS_DURATION * 3 : SLOWNESS_DURATION;

        SkillRuntimeHandler.applyRadialKnockback(center, waveR, KNOCKBACK_STRENGTH, server, lancer);

        // Dano + lentidão em todos os hostis dentro do raio.
        class_238 box = lancer.method_5829().method_1014(waveR);
        // Unlike the start check, this needs no line of sight, so hostiles behind walls are also
        // hit.
        List<class_1309> hostis = server.method_8390(
                class_1309.class, box,
                e -> e instanceof class_1569 && e.method_5805() && e != lancer
                        && !(e instanceof class_1510)
                        && !(e instanceof class_1528)
                        && lancer.method_5858(e) < waveRSqr);
        for (class_1309 hostil : hostis) {
            // Slowness is applied before the damage, so the target still gets it even if the
            // damage kills it.
            hostil.method_6092(new class_1293(
                    class_1294.field_5909, slowTicks, SLOWNESS_AMPLIFIER));
            // Dano vem de upPower (escala com o tier da skill).
            hostil.method_5643(server.method_48963().method_48812(lancer),
                    lancer.upPower(Skill.SPELL_LANCER_CAST_TIDAL_WAVE, MAREMOTO_DAMAGE));
        }

        // Efeito visual + sonoro da onda.
        spawnImpactParticles(server);
        server.method_8396(null, lancer.method_24515(),
                class_3417.field_14896.comp_349(), class_3419.field_15251, 1.0F, 0.8F);
    }

    private void spawnCastParticles(class_3218 server) {
        double x = lancer.method_23317();
        double y = lancer.method_23318() + 0.5;
        double z = lancer.method_23321();
        server.method_14199(class_2398.field_11202, x, y, z, 8, 0.8, 0.2, 0.8, 0.05);
    }

    private void spawnImpactParticles(class_3218 server) {
        // Partículas da onda ao redor do Lancer.
        double x = lancer.method_23317();
        double y = lancer.method_23318() + 0.3;
        double z = lancer.method_23321();
        server.method_14199(class_2398.field_11202, x, y, z, 60, SCAN_RADIUS * 0.3, 0.5, SCAN_RADIUS * 0.3, 0.4);
        server.method_14199(class_2398.field_18306, x, y, z, 30, SCAN_RADIUS * 0.3, 1.5, SCAN_RADIUS * 0.3, 0.1);
    }
}
