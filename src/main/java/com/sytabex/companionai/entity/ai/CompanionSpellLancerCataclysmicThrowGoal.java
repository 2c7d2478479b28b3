package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CataclysmicTridentEntity;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.visual.SkillVisuals;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Ranged projectile for the Spell Lancer: throws a Cataclysmic Trident at the current
 * combat target.
 *
 * <p>When the Lancer has a live, visible combat target within {@value #SCAN_RADIUS} blocks,
 * it winds up for {@value #CAST_DURATION} ticks and then launches a
 * {@link CataclysmicTridentEntity} toward that target. 30s cooldown — big payoff
 * move, not spammable.</p>
 */
public class CompanionSpellLancerCataclysmicThrowGoal extends class_1352 {

    private static final double SCAN_RADIUS      = 24.0D;
    /**
     * The squared range is 24 × 24 = 576.
     */
    private static final double SCAN_RADIUS_SQR  = SCAN_RADIUS * SCAN_RADIUS;
    private static final int    CAST_DURATION    = 10; // 0.5s wind-up
    private static final int    COOLDOWN_TICKS   = 600; // 30s
    private static final float  TRIDENT_DAMAGE   = 12.0F;
    private static final float  TRIDENT_VELOCITY = 2.5F;
    private static final int    CANCEL_CD_TICKS  = 100; // 5s

    private final CompanionEntity lancer;
    private class_1309 target;
    private int castTicks;

    public CompanionSpellLancerCataclysmicThrowGoal(CompanionEntity lancer) {
        this.lancer = lancer;
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class)); // does not disturb movement/look
    }

    @Override
    public boolean method_6264() {
        if (!lancer.hasSkill(Skill.SPELL_LANCER_CATACLYSMIC_TRIDENT)) return false;
        if (!lancer.isCooldownReady(Skill.SPELL_LANCER_CATACLYSMIC_TRIDENT)) return false;
        if (lancer.method_24345()) return false;
        class_1309 chosen = findTarget();
        if (chosen == null) return false;
        this.target = chosen;
        return true;
    }

    @Override
    public boolean method_6266() {
        if (castTicks >= CAST_DURATION) return false;
        // The leash is 1.5 × 576 = 864 in squared distance, about 29.4 blocks. This is looser than
        // the 24-block range needed to start.
        if (target == null || !target.method_5805() || lancer.method_5858(target) >= SCAN_RADIUS_SQR * 1.5) {
            // The only possible replacement is the current combat target, so a cast aimed at a
            // target that has fled ends when there is no combat target.
            class_1309 replacement = findTarget();
            if (replacement == null) return false;
            target = replacement;
        }
        return true;
    }

    @Override
    public void method_6269() {
        castTicks = 0;
        lancer.method_37908().method_8396(null, lancer.method_24515(),
                class_3417.field_15001.comp_349(), class_3419.field_15251, 0.6F, 0.9F);
    }

    @Override
    public void method_6268() {
        lancer.method_5988().method_6226(target, 30.0F, 30.0F);
        // Partículas de conjuração a cada 3 ticks durante o wind-up.
        if (lancer.method_37908() instanceof class_3218 server && castTicks % 3 == 0) {
            spawnCastParticles(server);
        }
        castTicks++;
        // The check is an equality, so only one trident is thrown per cast, on tick 10.
        if (castTicks == CAST_DURATION) {
            throwTrident();
            lancer.setCooldown(Skill.SPELL_LANCER_CATACLYSMIC_TRIDENT, COOLDOWN_TICKS);
        }
    }

    @Override
    public void method_6270() {
        // Cast ended without throwing (cooldown still ready): apply a short 5s cooldown.
        if (lancer.isCooldownReady(Skill.SPELL_LANCER_CATACLYSMIC_TRIDENT)) {
            lancer.setCooldown(Skill.SPELL_LANCER_CATACLYSMIC_TRIDENT, CANCEL_CD_TICKS);
        }
        target = null;
        castTicks = 0;
    }

    private class_1309 findTarget() {
        // Só o alvo de combate atual do Lancer, se vivo, no alcance e visível.
        class_1309 active = lancer.method_5968();
        if (active != null && active.method_5805()
                && lancer.method_5858(active) < SCAN_RADIUS_SQR
                && lancer.method_6057(active)) {
            return active;
        }
        // Sem alvo de combate válido: o goal não entra.
        return null;
    }

    private void throwTrident() {
        if (!(lancer.method_37908() instanceof class_3218 sl)) return;
        CataclysmicTridentEntity trident = ModEntities.CATACLYSMIC_TRIDENT.method_5883(sl);
        if (trident == null) return;

        // Direction from the Lancer's eyes to the target's eyes.
        class_243 lancerEye = lancer.method_33571();
        class_243 targetEye = target.method_33571();
        // The direction is normalized to length 1, so the velocity below is exactly 2.5 blocks per
        // tick in any direction.
        class_243 dir = targetEye.method_1020(lancerEye).method_1029();

        // The trident spawns at the Lancer's eyes, which matches where the direction vector
        // starts.
        trident.method_5808(lancerEye.field_1352, lancerEye.field_1351, lancerEye.field_1350,
                lancer.method_36454(), lancer.method_36455());
        trident.method_7432(lancer); // owner = the Lancer
        trident.setOwnerLanceiroUuid(lancer.method_5667());
        // Dano e área escalam com a skill.
        trident.method_7438(lancer.upPower(Skill.SPELL_LANCER_CATACLYSMIC_TRIDENT,
                TRIDENT_DAMAGE));
        // The area multiplier comes from the reach scaling with a base of 1.0, so without the
        // skill scaling it stays at 1.
        trident.setAreaMultiplier((float) lancer.upReach(Skill.SPELL_LANCER_CATACLYSMIC_TRIDENT, 1.0));
        trident.method_18799(dir.method_1021(TRIDENT_VELOCITY));
        sl.method_8649(trident);
        // Rastro visual de 6 blocos na direção do arremesso.
        SkillVisuals.trail(sl, lancerEye, lancerEye.method_1019(dir.method_1021(6.0)),
                class_2398.field_11202, 16);
    }

    private void spawnCastParticles(class_3218 server) {
        server.method_14199(class_2398.field_11202,
                lancer.method_23317(), lancer.method_23318() + 1.0, lancer.method_23321(),
                5, 0.4, 0.4, 0.4, 0.0);
    }
}
