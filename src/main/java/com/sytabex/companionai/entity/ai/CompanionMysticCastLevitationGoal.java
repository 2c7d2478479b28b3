/*
 * Runs as a look-only goal. canStart picks a target once the skill is present and the cooldown is
 * clear. start resets the count and plays a sound. Each tick keeps the gaze on the target and
 * emits particles, and the effect lands when the count reaches the cast length. shouldContinue
 * then ends the goal on its next check, and stop clears the target and count.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

/**
 * Mystic skill: Levitation from afar.
 *
 * Targets a visible hostile within {@link #SCAN_RADIUS}, preferring the one with the highest max
 * health and then the one closest to the owner, looks at it for a {@link #CAST_DURATION} cast
 * window and then applies Levitation. The duration is scaled through
 * {@link CompanionEntity#upPowerI} from a {@link #LEVITATION_DURATION} base, and the cast puts the
 * companion on a {@link #COOLDOWN_TICKS} cooldown.
 */
public class CompanionMysticCastLevitationGoal extends class_1352 {

    /**
     * Also sets the leash in shouldContinue: squared distance up to 16*16*1.5 = 384 (about 19.6
     * blocks) is tolerated before a new target is sought.
     */
    private static final double SCAN_RADIUS = 16.0;
    private static final int CAST_DURATION = 20;
    /**
     * Base effect length in ticks before upPowerI scales it.
     */
    private static final int LEVITATION_DURATION = 60;
    /**
     * Amplifier 0 is the effect's first level.
     */
    private static final int LEVITATION_AMPLIFIER = 0;
    /**
     * Written only on the tick the effect lands, so a cast that ends early sets no cooldown.
     */
    private static final int COOLDOWN_TICKS = 1200;

    private final CompanionEntity mystic;
    private class_1309 target;
    private int castTicks;

    public CompanionMysticCastLevitationGoal(CompanionEntity mystic) {
        this.mystic = mystic;
        // Claims only the look control, so movement goals can keep running during the cast.
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (!mystic.hasSkill(Skill.MYSTIC_CAST_LEVITATION)) return false;
        if (mystic.getCastLevitationCooldown() > 0) return false;
        target = findBestTarget();
        return target != null;
    }

    @Override
    public boolean method_6266() {
        // Reaching the cast length ends the goal; the effect was already applied on that same
        // tick.
        if (castTicks >= CAST_DURATION) return false;
        // A dead or too-distant target is swapped for a fresh search result rather than aborting,
        // and castTicks is not reset. The cast can therefore land on a different mob than it began
        // on.
        if (target == null || !target.method_5805() || mystic.method_5858(target) >= SCAN_RADIUS * SCAN_RADIUS * 1.5) {
            class_1309 replacement = findBestTarget();
            if (replacement == null) return false;
            target = replacement;
        }
        return true;
    }

    @Override
    public void method_6269() {
        castTicks = 0;
        // Passing null as the player plays the sound for everyone nearby, at the caster's block
        // position.
        mystic.method_37908().method_8396(null, mystic.method_24515(), class_3417.field_14858, class_3419.field_15251, 1.0f, 1.0f);
    }

    @Override
    public void method_6268() {
        mystic.method_5988().method_6226(target, 30.0f, 30.0f);
        if (mystic.method_37908() instanceof class_3218 server) {
            // Only on the server world: three particles per tick at 1.5 above the feet, spread 0.3
            // on each axis.
            server.method_14199(class_2398.field_11215,
                mystic.method_23317(), mystic.method_23318() + 1.5, mystic.method_23321(), 3, 0.3, 0.3, 0.3, 0.05);
        }

        castTicks++;
        // Equality rather than >= applies the effect exactly once per cast.
        if (castTicks == CAST_DURATION) {
            int duration = mystic.upPowerI(Skill.MYSTIC_CAST_LEVITATION, LEVITATION_DURATION);
            target.method_37222(new class_1293(class_1294.field_5902, duration, LEVITATION_AMPLIFIER, false, true, true), mystic);
            mystic.setCastLevitationCooldown(COOLDOWN_TICKS);
        }
    }

    @Override
    public void method_6270() {
        target = null;
        castTicks = 0;
    }

    private class_1309 findBestTarget() {
        class_238 box = mystic.method_5829().method_1014(SCAN_RADIUS);
        List<class_1309> candidates = mystic.method_37908().method_8390(class_1309.class, box,
            e -> e instanceof class_1569 && e.method_5805() && e != mystic && mystic.method_6057(e));
        if (candidates.isEmpty()) return null;
        // Distances are measured from the owner when it is a living entity, otherwise from the
        // caster.
        class_1309 anchor = mystic.method_35057() instanceof class_1309 owner ? owner : mystic;
        return candidates.stream()
            .max(Comparator
                .comparingDouble((class_1309 e) -> {
                    class_1324 attr = e.method_5996(class_5134.field_23721);
                    return attr != null ? attr.method_6194() : 0.0;
                })
                .thenComparingDouble(e -> -e.method_5858(anchor)))
            .orElse(null);
    }
}
