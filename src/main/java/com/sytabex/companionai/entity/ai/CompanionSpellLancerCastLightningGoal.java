package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1538;
import net.minecraft.class_1569;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Lightning strike for the Spell Lancer: when a hostile is within {@value #SCAN_RADIUS}
 * blocks of the Lancer, channels for 1s and then strikes it with lightning — the current
 * combat target if valid, otherwise the farthest visible hostile. 40s cooldown.
 *
 * <p>The lightning bolt is a {@link class_1538} positioned on the target via
 * {@code method_24203} and spawned into the server level.</p>
 */
public class CompanionSpellLancerCastLightningGoal extends class_1352 {

    private static final double SCAN_RADIUS      = 16.0D;
    /**
     * The squared range is 16 × 16 = 256.
     */
    private static final double SCAN_RADIUS_SQR  = SCAN_RADIUS * SCAN_RADIUS;
    private static final int    CAST_DURATION    = 20;  // 1s
    private static final int    COOLDOWN_TICKS   = 800; // 40s

    private final CompanionEntity lancer;
    private class_1309 target;
    private int castTicks;

    public CompanionSpellLancerCastLightningGoal(CompanionEntity lancer) {
        this.lancer = lancer;
        // The goal uses no flags. The look call during the cast still turns the head, but this
        // goal does not reserve movement or look.
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class)); // does not disturb movement/look
    }

    @Override
    public boolean method_6264() {
        if (!lancer.hasSkill(Skill.SPELL_LANCER_CAST_LIGHTNING)) return false;
        if (!lancer.isCooldownReady(Skill.SPELL_LANCER_CAST_LIGHTNING)) return false;
        if (lancer.method_24345()) return false;
        class_1309 chosen = findTarget();
        if (chosen == null) return false;
        this.target = chosen;
        return true;
    }

    @Override
    public boolean method_6266() {
        // Once the strike tick has been reached, the goal ends.
        if (castTicks >= CAST_DURATION) return false;
        // Target died or went too far — pick a replacement or abort.
        if (target == null || !target.method_5805() || lancer.method_5858(target) >= SCAN_RADIUS_SQR * 1.5) {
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
                class_3417.field_14896.comp_349(), class_3419.field_15251, 0.5F, 1.0F);
    }

    @Override
    public void method_6268() {
        lancer.method_5988().method_6226(target, 30.0F, 30.0F);
        // Partículas de conjuração enquanto canaliza.
        if (lancer.method_37908() instanceof class_3218 server) {
            server.method_14199(class_2398.field_29644,
                    lancer.method_23317(), lancer.method_23318() + 1.5, lancer.method_23321(),
                    3, 0.3, 0.3, 0.3, 0.05);
        }
        castTicks++;
        // The check is an equality, so the strike fires exactly once per cast, on tick 20.
        if (castTicks == CAST_DURATION) {
            strike(target);

            // Upgrade de comportamento: multi-strike — após o primeiro, procura um
            // segundo alvo a até 8 blocos do primeiro e raia esse também.
            if (lancer.upBehavior(Skill.SPELL_LANCER_CAST_LIGHTNING)) {
                // The second target is searched around the first target's position, not around the
                // Lancer.
                class_1309 second = secondTarget(target);
                if (second != null) strike(second);
            }

            // The full cooldown is set here. This makes the cooldown check in the stop method
            // fail, so the short penalty is skipped.
            lancer.setCooldown(Skill.SPELL_LANCER_CAST_LIGHTNING, COOLDOWN_TICKS);
        }
    }

    @Override
    public void method_6270() {
        // Cast ended without striking (cooldown still ready): apply a short 5s cooldown.
        if (lancer.isCooldownReady(Skill.SPELL_LANCER_CAST_LIGHTNING)) {
            // The 100 ticks (5 seconds) are applied only when the cast was interrupted before
            // striking.
            lancer.setCooldown(Skill.SPELL_LANCER_CAST_LIGHTNING, 100);
        }
        target = null;
        castTicks = 0;
    }

    /** Picks the current combat target if valid, otherwise the farthest visible hostile in range. */
    private class_1309 findTarget() {
        // Prioridade 1: alvo de combate atual do Lancer, se vivo, no alcance e visível.
        class_1309 active = lancer.method_5968();
        if (active != null && active.method_5805()
                && lancer.method_5858(active) < SCAN_RADIUS_SQR
                && lancer.method_6057(active)) {
            return active;
        }
        // Prioridade 2: hostil visível mais distante no alcance (exceto dragão e wither).
        class_238 box = lancer.method_5829().method_1014(SCAN_RADIUS);
        List<class_1309> candidates = lancer.method_37908().method_8390(
                class_1309.class, box,
                e -> e instanceof class_1569
                        && e.method_5805()
                        && e != lancer
                        && !(e instanceof class_1510)
                        && !(e instanceof class_1528)
                        && lancer.method_6057(e)
                        && lancer.method_5858(e) < SCAN_RADIUS_SQR);
        if (candidates.isEmpty()) return null;
        // It takes the farthest hostile, not the nearest.
        return candidates.stream()
                .max(Comparator.comparingDouble(lancer::method_5858))
                .orElse(null);
    }

    /**
     * Hostil mais próximo do {@code first} numa caixa de 8 blocos ao redor dele — alvo
     * do multi-strike. Retorna null se não há um distinto dentro do alcance.
     * Mesma filtragem de hostil do {@link #findTarget()}, sem exigir linha de visão,
     * e ordenado pela distância ao primeiro alvo (não ao Lancer).
     */
    private class_1309 secondTarget(class_1309 first) {
        // The box is grown by 8 in each direction and there is no separate distance check. A
        // target in a corner of the box can therefore be up to about 13.9 blocks away in 3D.
        class_238 box = first.method_5829().method_1014(8.0);
        return lancer.method_37908().method_8390(class_1309.class, box,
                e -> e instanceof class_1569
                        && e.method_5805()
                        && e != first
                        && e != lancer
                        && !(e instanceof class_1510)
                        && !(e instanceof class_1528))
                .stream()
                .min(Comparator.comparingDouble(first::method_5858))
                .orElse(null);
    }

    /** Spawns a lightning strike on the target's position. */
    private void strike(class_1309 targetEntity) {
        if (!(lancer.method_37908() instanceof class_3218 server)) return;
        class_1538 bolt = class_1299.field_6112.method_5883(server);
        // If the entity cannot be created, nothing is spawned and the cast still counts as used.
        if (bolt == null) return;
        class_243 pos = targetEntity.method_19538();
        // The bolt is placed at the target's feet position.
        bolt.method_24203(pos.field_1352, pos.field_1351, pos.field_1350);
        server.method_8649(bolt);
    }
}
