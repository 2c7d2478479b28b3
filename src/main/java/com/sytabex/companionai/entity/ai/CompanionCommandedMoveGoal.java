package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_2338;

/**
 * Executor for a player move command: walks to the commanded position, holds there a moment
 * and then clears the order. A live combat target interrupts it; an order that can't be
 * reached is dropped after 30s (a recall teleports near the position instead).
 */
public class CompanionCommandedMoveGoal extends class_1352 {
    /**
     * Squared block distance: arrival means within 2 blocks.
     */
    private static final double ARRIVE_DIST_SQ = 4.0;
    private static final int TIMEOUT_TICKS = 20 * 30; // give up on an unreachable order after 30s

    private final CompanionEntity companion;
    private class_2338 target = null;
    private int ticksLeft = 0;
    private double lastDistSq = Double.MAX_VALUE; // recall progress check
    private int stuckTicks = 0;                   // consecutive stalls with no progress
    private int dwellTicks = -1;                  // >=0 once in place: holding before the order ends

    /** Dwell on arrival before the order is cleared. */
    private static final int DWELL_TICKS = 40;   // 2 seconds
    /** Idle-navigation checks without progress before a recall teleports near its target. */
    private static final int STUCK_TICKS = 40;

    public CompanionCommandedMoveGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        return this.companion.getCommandedMovePos() != null
            && this.companion.method_5968() == null // no combat target
            && !this.companion.method_24345()
            && !this.companion.isDowned() && !this.companion.method_5765();
    }

    @Override
    public boolean method_6266() {
        class_1309 tgt = this.companion.method_5968();
        if (tgt != null && tgt.method_5805()) return false; // combat interrupts
        class_2338 current = this.companion.getCommandedMovePos();
        // Compared by value with the cached position, so a new order to a different spot ends this
        // run.
        if (current == null || !current.equals(this.target)) return false; // cancelled or superseded
        if (this.ticksLeft <= 0) {
            // Unreachable: a RECALL still lands near the target; a plain move order just drops.
            if (this.companion.isCommandedMoveRecall() && this.target != null) this.companion.teleportNear(this.target);
            this.companion.clearCommandedMove();
            return false;
        }
        return true;
    }

    @Override
    public void method_6269() {
        this.target = this.companion.getCommandedMovePos();
        this.ticksLeft = TIMEOUT_TICKS;
        this.lastDistSq = Double.MAX_VALUE;
        this.stuckTicks = 0;
        this.dwellTicks = -1;
        if (this.target != null) {
            // Aims at the block centre; the same speed is used when re-pathing.
            this.companion.method_5942().method_6337(this.target.method_10263() + 0.5D, this.target.method_10264(),
                this.target.method_10260() + 0.5D, 1.2D);
        }
    }

    @Override
    public void method_6268() {
        if (this.target == null) return;
        // A commanded switch gets pressed instead of walking on.
        if (this.companion.tryActivateCommandedSwitch()) return;
        // Measured from the block position, not the exact position, matching the whole-block
        // arrival radius.
        double distSq = this.companion.method_24515().method_10262(this.target);
        if (distSq <= ARRIVE_DIST_SQ) {
            // Arrived: hold still a moment before the order ends.
            if (this.dwellTicks < 0) {
                this.dwellTicks = DWELL_TICKS;
                this.companion.method_5942().method_6340();
            } else if (--this.dwellTicks <= 0) {
                this.companion.clearCommandedMove();
            }
            return;
        }
        this.ticksLeft--; // no decrement during the dwell: 30s timer = 30s of walking
        // Re-issue the path only once navigation is idle, so she doesn't re-path every tick.
        if (this.companion.method_5942().method_6357()) {
            // A recall that keeps failing to close the distance teleports near the target
            // instead of re-pathing forever.
            if (distSq >= this.lastDistSq - 0.25D) this.stuckTicks++; else this.stuckTicks = 0;
            if (this.companion.isCommandedMoveRecall() && this.stuckTicks >= STUCK_TICKS) {
                this.companion.teleportNear(this.target);
                this.companion.clearCommandedMove(); // arrives right away, not after the 30s timer
                return;
            }
            this.companion.method_5942().method_6337(this.target.method_10263() + 0.5D, this.target.method_10264(),
                this.target.method_10260() + 0.5D, 1.2D);
        }
        // Stored every walking tick, so the progress check compares against the previous tick, not
        // the previous idle check.
        this.lastDistSq = distSq;
    }

    @Override
    public void method_6270() {
        this.companion.method_5942().method_6340();
        this.target = null;
    }
}
