package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_243;

// Wind Charge Goal
// two jobs:
//   1reach - gap closer toward a target too high to melee
//   2escape - launch away and up when hurt and surrounded
public class CompanionWindChargeGoal extends class_1352 {
    /** max horizontal range to consider */
    private static final double REACH_MAX_HORIZONTAL = 8.0;
    /** how much higher then warrior the target sit to need the Wind Charge */
    private static final double REACH_MIN_HEIGHT = 3.0;
    private static final double ESCAPE_RANGE = 2.5; //m
    /** min nearby swarm count before warrior pops the charge (plus hp gate) */
    private static final int ESCAPE_MIN_HOSTILES = 3;

    /** horiz/base vertical components for reach-in (lob toward target) */
    private static final double REACH_H = 0.7;
    private static final double REACH_V = 0.9;
    /** horiz/verti for escape (peel away and up) */
    private static final double ESCAPE_H = 0.8;
    private static final double ESCAPE_V = 0.7;

    private final CompanionEntity companion;
    private class_243 pendingImpulse = null;

    public CompanionWindChargeGoal(CompanionEntity companion) {
        this.companion = companion;
        // No control flags, so the launch never blocks pathing or targeting goals.
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        if (companion.method_24345() || companion.method_5765() || companion.isDowned()) return false;
        if (!companion.isWindChargeReady() || !companion.hasWindCharge()) return false;

        // Reach is checked first, so a companion that is both low and under a high target lobs
        // toward it instead of escaping.
        class_243 reach = reachImpulse();
        if (reach != null) {
            // Cached here because start only applies it; canUse and start must run as a pair on
            // the same tick.
            pendingImpulse = reach;
            return true;
        }
        class_243 escape = escapeImpulse();
        if (escape != null) {
            pendingImpulse = escape;
            return true;
        }
        return false;
    }

    /** if target is close horizontally but too high to melee, pop a burst toward it */
    private class_243 reachImpulse() {
        class_1309 t = companion.method_5968();
        if (t == null || !t.method_5805()) return null;
        // Melee already reaches, so a charge here would be wasted.
        if (companion.canReachForMelee(t)) return null; // melee range fine, dont waste
        double dy = t.method_23318() - companion.method_23318();
        if (dy < REACH_MIN_HEIGHT) return null;
        double dx = t.method_23317() - companion.method_23317();
        double dz = t.method_23321() - companion.method_23321();
        double horiz = dx * dx + dz * dz;
        // Compares squared lengths to skip a sqrt, 8 blocks gives 64.
        if (horiz > REACH_MAX_HORIZONTAL * REACH_MAX_HORIZONTAL) return null;

        // dx and dz are not both zero here, since a target straight overhead inside 3 blocks fails
        // the height gate first.
        class_243 dir = new class_243(dx, 0, dz).method_1029(); // unit horizontal toward target
        // vertical grows w/ target height gap, capped at 1.4
        double v = Math.min(1.4, REACH_V + dy * 0.06);
        return dir.method_1021(REACH_H).method_1031(0, v, 0);
    }

    /** launch away from the mob centroid when below half health and surrounded */
    private class_243 escapeImpulse() {
        // only when below half health
        if (companion.method_6032() >= companion.method_6063() * 0.5f) return null;
        List<class_1308> swarm = companion.method_37908().method_8390(class_1308.class,
                companion.method_5829().method_1014(ESCAPE_RANGE),
                m -> m instanceof class_1569 && m.method_5805());
        if (swarm.size() < ESCAPE_MIN_HOSTILES) return null;

        class_243 center = class_243.field_1353;
        for (class_1308 m : swarm) center = center.method_1019(m.method_19538());
        center = center.method_1021(1.0 / swarm.size());
        // away from mob centroid = peel direction
        class_243 away = new class_243(
                companion.method_23317() - center.field_1352, 0, companion.method_23321() - center.field_1350);
        // Mobs centred on the companion leave no direction, so a random horizontal one is used
        // rather than normalizing a near zero vector.
        if (away.method_1027() < 1.0E-4) away = new class_243(
                companion.method_59922().method_43058() - 0.5, 0,
                companion.method_59922().method_43058() - 0.5);
        return away.method_1029().method_1021(ESCAPE_H).method_1031(0, ESCAPE_V, 0);
    }

    public boolean method_6266() { return false; }

    /**
     * Consumes the cached impulse once; a null here does nothing.
     */
    public void method_6269() {
        if (pendingImpulse != null) {
            companion.windChargeLaunch(pendingImpulse);
            pendingImpulse = null;
        }
    }
}
