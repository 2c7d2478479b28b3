/*
 * Pulls the companion back toward its owner when its health falls to a trait-scaled share of
 * maximum while hostiles are within a 10-block box. It holds movement and look control for as long
 * as it runs. The start check stores the owner, start clears the attack target and paths to that
 * owner, and each tick keeps re-pathing until within 4 blocks. Continuing uses a higher threshold
 * than starting, so the goal does not flicker on and off around one health value.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.memory.CompanionMemory;

import java.util.EnumSet;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_3532;

/**
 * Defensive retreat. Companion falls back to the owner once HP drops below
 * {@link #BASE_THRESHOLD} (the Caution trait shifts it) while hostiles are near,
 * and stops once HP recovers {@link #HYSTERESIS} above the threshold, a hostile
 * closes to melee range, or no hostiles remain.
 */
public class CompanionRetreatGoal extends class_1352 {
    private static final double SPEED = 1.40;
    private static final double SAFE_DIST_SQ = 16.0;
    private static final double THREAT_RADIUS = 10.0;
    private static final float BASE_THRESHOLD = 0.25f;
    private static final float HYSTERESIS = 0.15f;

    private final CompanionEntity companion;
    private class_1309 owner;

    @SuppressWarnings("this-escape")
    public CompanionRetreatGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    /**
     * Base 0.25 plus 0.15 per unit of the Caution norm, clamped to 0.05..0.45; a norm of 1.0 gives
     * 0.40, a norm of 0 keeps 0.25.
     */
    private float threshold() {
        double caution = companion.getMemory().norm(CompanionMemory.Trait.CAUTION);
        return class_3532.method_15363(BASE_THRESHOLD + 0.15f * (float) caution, 0.05f, 0.45f);
    }

    @Override
    public boolean method_6264() {
        if (companion.method_24345()) return false;
        if (companion.getMode() == CompanionMode.IDLE) return false;
        class_1309 o = companion.method_35057();
        if (o == null || o.method_7325()) return false;
        // With 20 max health and a threshold of 0.25, the goal can only start at 5 health or less.
        if (companion.method_6032() > companion.method_6063() * threshold()) return false;
        if (!hasNearbyHostile()) return false;
        // A hostile already in melee range: stand ground rather than
        // retreating under it.
        if (hostileInMeleeRange()) return false;
        this.owner = o;
        return true;
    }

    @Override
    public boolean method_6266() {
        if (owner == null || companion.method_24345()) return false;
        // Continues until health exceeds max times (threshold + 0.15), so with 20 max health and
        // threshold 0.25 the retreat lasts until health passes 8, not 5.
        if (companion.method_6032() > companion.method_6063() * (threshold() + HYSTERESIS)) return false;
        // Once a hostile is in melee range, stand and fight.
        if (hostileInMeleeRange()) return false;
        return hasNearbyHostile();
    }

    @Override
    public void method_6269() {
        companion.method_5980(null);
        companion.announceRetreat();
        companion.method_5942().method_6335(owner, SPEED);
    }

    @Override
    public void method_6270() {
        this.owner = null;
        companion.method_5942().method_6340();
    }

    @Override
    public void method_6268() {
        companion.method_5988().method_6226(owner, 10f, companion.method_5978());
        // SAFE_DIST_SQ is squared, so navigation halts within 4 blocks of the owner; farther out,
        // a new path starts only once the current one has finished, not every tick.
        if (companion.method_5858(owner) <= SAFE_DIST_SQ) {
            companion.method_5942().method_6340();
        } else if (companion.method_5942().method_6357()) {
            companion.method_5942().method_6335(owner, SPEED);
        }
    }

    private boolean hasNearbyHostile() {
        return !companion.method_37908().method_8390(
            class_1308.class,
            companion.method_5829().method_1014(THREAT_RADIUS),
            m -> m instanceof class_1569 && m.method_5805()
        ).isEmpty();
    }

    /**
     * The 2.5 inflation applies to the bounding box, so melee range here is a box around the
     * companion, not a radius.
     */
    private boolean hostileInMeleeRange() {
        return !companion.method_37908().method_8390(
            class_1308.class,
            companion.method_5829().method_1014(2.5),
            m -> m instanceof class_1569 && m.method_5805()
        ).isEmpty();
    }
}
