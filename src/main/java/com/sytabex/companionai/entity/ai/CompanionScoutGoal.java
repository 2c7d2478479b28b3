package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_2338;

/**
 * Scout movement — walks the companion to its scout target.
 *
 * <p>Ends via {@code scoutArrived()} when within 3 blocks of the target, when the
 * timeout runs out, or when the navigation keeps stopping without getting closer.</p>
 *
 * <p>{@link CompanionEntity} contract:
 * <ul>
 *   <li>{@code getScoutTarget()} — non-null while a scouting mission is active.</li>
 *   <li>{@code scoutArrived()} — called when the mission ends on this goal's side.</li>
 *   <li>{@code clearScout()} — called when the goal is interrupted before the mission ended.</li>
 * </ul></p>
 *
 * <p>Only starts while the companion is free: no commanded movement, no guide target,
 * no attack target, not in the sitting pose, not downed and not riding.</p>
 */
public class CompanionScoutGoal extends class_1352 {

    /**
     * This is the squared distance, 3 × 3 = 9, so it can be compared with squared distances
     * without a square root.
     */
    private static final double ARRIVE_DIST_SQ = 9.0D;   // 3 blocks
    /**
     * At 20 ticks per second, 600 ticks is 30 seconds.
     */
    private static final int    TIMEOUT_TICKS  = 600;    // 30s max before giving up
    /**
     * Only ticks where navigation has stopped are counted toward this limit.
     */
    private static final int    STUCK_TICKS    = 60;     // idle ticks without approaching = unreachable
    private static final double SPEED         = 1.15D;

    private final CompanionEntity companion;
    private class_2338 target       = null;
    private int        ticksLeft    = 0;
    private double     lastDistSq   = Double.MAX_VALUE;
    private int        stuckTicks   = 0;

    public CompanionScoutGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));  // MOVE
    }

    @Override
    public boolean method_6264() {
        if (companion.getScoutTarget() == null)         return false;
        // Lower priority than all commanded/active movement:
        if (companion.getCommandedMovePos() != null)    return false;
        if (companion.getGuideTarget()       != null)   return false;
        if (companion.method_5968()           != null)  return false;
        if (companion.method_24345())                    return false;
        if (companion.isDowned())                       return false;
        if (companion.method_5765())                    return false; // riding — never drives a mount
        return true;
    }

    @Override
    public boolean method_6266() {
        // A live attack target aborts the mission mid-way.
        class_1309 tgt = companion.method_5968();
        if (tgt != null && tgt.method_5805()) return false;
        // Commanded movement and guide take over the scout.
        if (companion.getCommandedMovePos() != null) return false;
        if (companion.getGuideTarget()      != null) return false;

        class_2338 current = companion.getScoutTarget();
        // If the mission target is replaced with a different block, the goal stops, and a new
        // start picks up the new target.
        return current != null && current.equals(target);
    }

    @Override
    public void method_6269() {
        target     = companion.getScoutTarget();
        ticksLeft  = TIMEOUT_TICKS;
        lastDistSq = Double.MAX_VALUE;
        stuckTicks = 0;
        // This goal's own counters are reset before the first path request.
        moveToTarget();
    }

    private void moveToTarget() {
        if (target == null) return;
        // The path aims at the centre of the target block: x + 0.5 and z + 0.5.
        companion.method_5942().method_6337(
            target.method_10263() + 0.5,
            target.method_10264(),
            target.method_10260() + 0.5,
            SPEED);
    }

    @Override
    public void method_6268() {
        if (target == null) return;

        // Distance is measured from the companion's block position to the target block, so it
        // changes in whole-block steps.
        double distSq = companion.method_24515().method_10262(target);
        if (distSq <= ARRIVE_DIST_SQ) {
            companion.scoutArrived();
            return;
        }

        // The counter is decremented before it is checked. That gives exactly 600 ticks of travel
        // before the mission ends anyway.
        if (--ticksLeft <= 0) {
            companion.scoutArrived();
            return;
        }

        if (companion.method_5942().method_6357()) {
            // If the companion got less than 0.25 squared blocks closer since the previous tick,
            // that counts as no progress.
            if (distSq >= lastDistSq - 0.25) {
                stuckTicks++;
            } else {
                stuckTicks = 0;
            }
            if (stuckTicks >= STUCK_TICKS) {
                companion.scoutArrived(); // terrain unreachable — end here
                return;
            }
            // After a stop, the path is requested again so that navigation retries from the new
            // position.
            moveToTarget();
        }
        // This is updated on every tick, so the stuck check always compares against the previous
        // tick.
        lastDistSq = distSq;
    }

    @Override
    public void method_6270() {
        companion.method_5942().method_6340();
        // Interrupted while the mission was still pending: clear it.
        if (target != null && target.equals(companion.getScoutTarget())) {
            companion.clearScout();
        }
        target = null;
    }
}
