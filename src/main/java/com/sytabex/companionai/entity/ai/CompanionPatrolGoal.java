/*
 * Walks the companion around a ring of eight points, sixteen blocks from its base, while in patrol
 * mode. start captures the base as the ring centre and heads for the nearest point. Each tick
 * checks horizontal arrival, advances the index modulo the point count, and re-paths whenever
 * navigation goes idle. A point that shows no progress for sixty idle ticks is skipped. stop
 * clears the centre and current point, so the next start recomputes both.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.spawn.CompanionHomes;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_2338;

public class CompanionPatrolGoal extends CompanionGoal {

    private static final double RADIUS = 16.0;
    public static final int POINTS = 8;
    private static final double SPEED = 1.0;
    /**
     * Compared with horizontal squared distance only, so arrival means within about 2.45 blocks,
     * whatever the height difference.
     */
    private static final double ARRIVE_DIST_SQ = 6.0;
    private static final int STUCK_TICKS = 60;
    private class_2338 center = null;
    private int idx = 0;
    private class_2338 current = null;
    private double lastDistSq = Double.MAX_VALUE;
    private int stuckTicks = 0;

    public CompanionPatrolGoal(CompanionEntity companion) {
        super(companion);
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        return isInMode(CompanionMode.PATROL) && companion.field_6012 >= companion.getPatrolArmTick() && companion.method_5968() == null
            && !companion.method_24345() && !companion.isDowned() && !companion.method_5765()
            && CompanionHomes.basePosInDimension(companion) != null;
    }

    @Override
    public boolean method_6266() {
        // Checks fewer conditions than canStart, so a running patrol carries on through states
        // that would block a start. It ends only on a mode change, a new target or losing the
        // base.
        return isInMode(CompanionMode.PATROL) && companion.method_5968() == null
            && CompanionHomes.basePosInDimension(companion) != null;
    }

    @Override
    public void method_6269() {
        // The ring is centred on the base position when the goal starts.
        center = CompanionHomes.basePosInDimension(companion);
        idx = nearestIndex();
        gotoCurrentWaypoint();
    }

    /**
     * Measured between block positions including Y; on a tie the lower index is kept.
     */
    private int nearestIndex() {
        int best = 0;
        double bestSq = Double.MAX_VALUE;
        for (int i = 0; i < POINTS; i++) {
            double d = companion.method_24515().method_10262(waypoint(i));
            if (d < bestSq) {
                bestSq = d;
                best = i;
            }
        }
        return best;
    }

    private class_2338 waypoint(int i) {
        return waypoint(center, i);
    }

    public static class_2338 waypoint(class_2338 center, int i) {
        // Example: i = 1 gives theta = pi/4, and cos and sin times 16 give 11.31, rounded to 11,
        // so the point is (x+11, y, z+11). For i = 0 the point is (x+16, y, z).
        double theta = 2.0 * Math.PI * i / POINTS;
        int x = center.method_10263() + (int) Math.round(Math.cos(theta) * RADIUS);
        int z = center.method_10260() + (int) Math.round(Math.sin(theta) * RADIUS);
        return new class_2338(x, center.method_10264(), z);
    }

    private void gotoCurrentWaypoint() {
        current = waypoint(idx);
        lastDistSq = Double.MAX_VALUE;
        stuckTicks = 0;
        companion.method_5942().method_6337(
            current.method_10263() + 0.5, current.method_10264(), current.method_10260() + 0.5, SPEED);
    }

    @Override
    public void method_6268() {
        if (current == null) return;
        double dx = companion.method_23317() - (current.method_10263() + 0.5);
        double dz = companion.method_23321() - (current.method_10260() + 0.5);
        double distSq = dx * dx + dz * dz;
        if (distSq <= ARRIVE_DIST_SQ) {
            advance();
            return;
        }
        if (companion.method_5942().method_6357()) {
            // A tick counts as stuck unless the squared distance fell by more than 0.25 since the
            // last tick. This is checked only while navigation is idle, and the path is re-issued
            // on each such tick.
            if (distSq >= lastDistSq - 0.25) {
                stuckTicks++;
            } else {
                stuckTicks = 0;
            }
            if (stuckTicks >= STUCK_TICKS) {
                advance();                    // blocked waypoint: skip it, keep patrolling
                return;
            }
            companion.method_5942().method_6337(
                current.method_10263() + 0.5, current.method_10264(), current.method_10260() + 0.5, SPEED);
        }
        // Updated every tick, even while a path is running, so each comparison is against the
        // previous tick.
        lastDistSq = distSq;
    }

    private void advance() {
        idx = (idx + 1) % POINTS;
        gotoCurrentWaypoint();
    }

    @Override
    public void method_6270() {
        companion.method_5942().method_6340();
        current = null;
        center = null;
    }
}
