package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_1352;

/**
 * The "wolf pack": a companion far from a more-advanced ally of the same owner drifts toward it.
 * The leader is the highest-leveled ally in range (ties go to the lowest entity id). Held off for
 * {@link #COMMAND_RESPECT_TICKS} after the last explicit player move command, and never used
 * while sitting, fighting or on patrol.
 */
public class CompanionCohesionGoal extends class_1352 {
    private static final double FIND_RADIUS = 32.0;
    /**
     * Starts past 24 blocks and keeps going until within 18, so it doesn't start and stop at one
     * edge.
     */
    private static final double REGROUP_DIST = 24.0;   // close the gap once this far from the leader
    private static final double STOP_DIST = 18.0;      // stop once within this (hysteresis)
    private static final double SPEED = 1.0;
    private static final int COMMAND_RESPECT_TICKS = 20 * 60; // 60s after the last explicit move order

    private final CompanionEntity companion;
    private CompanionEntity leader;

    public CompanionCohesionGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        if (this.companion.method_24345() || this.companion.method_5968() != null) return false;
        // Patrol = static guard by design: no whole-squad herding.
        if (this.companion.getMode() == com.sytabex.companionai.entity.mode.CompanionMode.PATROL) return false;
        if (this.companion.method_6139() == null) return false;
        // Tick delta from the last move order; inside 1200 ticks the goal stays off.
        if (this.companion.field_6012 - this.companion.getLastCommandedMoveTick() < COMMAND_RESPECT_TICKS) return false;
        this.leader = this.findLeader();
        // Never rally behind a rival.
        if (this.leader != null && this.companion.getMemory()
            .isRival(this.leader.method_5667())) this.leader = null;
        // Rival check runs after the choice, so a rival top leader means no leader at all, not the
        // runner-up.
        return this.leader != null && this.companion.method_5858(this.leader) > REGROUP_DIST * REGROUP_DIST;
    }

    @Override
    public boolean method_6266() {
        return this.leader != null && this.leader.method_5805() && this.companion.method_5968() == null
            && !this.companion.method_24345()
            && this.companion.getMode() != com.sytabex.companionai.entity.mode.CompanionMode.PATROL
            && this.companion.method_5858(this.leader) > STOP_DIST * STOP_DIST;
    }

    @Override
    public void method_6269() {
        this.companion.method_5942().method_6335(this.leader, SPEED);
    }

    @Override
    public void method_6268() {
        if (this.leader == null) return;
        this.companion.method_5988().method_6226(this.leader, 10.0F, 10.0F);
        // Re-paths only once navigation goes idle, so a moving leader is followed without
        // re-pathing every tick.
        if (this.companion.method_5942().method_6357()) {
            this.companion.method_5942().method_6335(this.leader, SPEED);
        }
    }

    @Override
    public void method_6270() {
        this.companion.method_5942().method_6340();
        this.leader = null;
    }

    /** The most-advanced live same-owner ally within range (ties → lowest entity id), or null if self is best. */
    private CompanionEntity findLeader() {
        UUID owner = this.companion.method_6139();
        // Starts from self, so an ally must beat self to lead; self on top returns null.
        CompanionEntity best = this.companion;
        for (CompanionEntity ally : this.companion.method_37908().method_8390(CompanionEntity.class,
                this.companion.method_5829().method_1014(FIND_RADIUS),
                a -> a.method_5805() && owner.equals(a.method_6139()))) {
            if (ally.getLevel() > best.getLevel()
                || (ally.getLevel() == best.getLevel() && ally.method_5628() < best.method_5628())) {
                best = ally;
            }
        }
        return best == this.companion ? null : best;
    }
}
