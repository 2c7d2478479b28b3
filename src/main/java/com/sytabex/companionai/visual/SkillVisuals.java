package com.sytabex.companionai.visual;

import net.minecraft.class_2338;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3532;

/**
 * Shared skill-visual helpers: reusable particle shapes.
 * The ground ring snaps Y to the terrain (no floating).
 */
public final class SkillVisuals {

    private SkillVisuals() {
    }

    /** Ring of particles on the ground around {@code center}, hugging terrain (snapped Y). */
    public static void auraCircle(class_3218 level, class_243 center, double radius, class_2394 particle, int points) {
        for (int i = 0; i < points; i++) {
            // Equal angular spacing; points of zero draws nothing and negative points also skip
            // the loop.
            double a = (Math.PI * 2 / points) * i;
            double x = center.field_1352 + Math.cos(a) * radius;
            double z = center.field_1350 + Math.sin(a) * radius;
            level.method_14199(particle, x, groundY(level, x, center.field_1351, z), z, 1, 0, 0, 0, 0);
        }
    }

    /** A burst of particles at one point. */
    public static void burst(class_3218 level, class_243 pos, class_2394 particle, int count, double spread) {
        level.method_14199(particle, pos.field_1352, pos.field_1351, pos.field_1350, count, spread, spread, spread, 0);
    }

    /** A trail of particles along the straight line {@code from -> to}. */
    public static void trail(class_3218 level, class_243 from, class_243 to, class_2394 particle, int steps) {
        // Zero or negative steps would divide by zero below, so a single particle at from is drawn
        // instead.
        if (steps <= 0) {
            level.method_14199(particle, from.field_1352, from.field_1351, from.field_1350, 1, 0, 0, 0, 0);
            return;
        }
        class_243 delta = to.method_1020(from);
        // Inclusive bound emits steps + 1 particles so both endpoints are drawn; steps 4 gives t =
        // 0, 0.25, 0.5, 0.75, 1.
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            class_243 p = from.method_1019(delta.method_1021(t));
            level.method_14199(particle, p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
        }
    }

    /** Line of particles connecting two points. */
    public static void connectingLine(class_3218 level, class_243 from, class_243 to, class_2394 particle, int points) {
        // Same as a trail, exposed separately for readability at call sites.
        trail(level, from, to, particle, points);
    }

    /** Terrain-snapped ground Y at (x,z), preserving the fractional offset of {@code baseY}. */
    private static double groundY(class_3218 level, double x, double baseY, double z) {
        class_2338.class_2339 p = new class_2338.class_2339(class_3532.method_15357(x), class_3532.method_15357(baseY),
                class_3532.method_15357(z));
        // Keep the fractional part of baseY so the snapped height sits as far above the block as
        // the center did, e.g. 64.3 over a floor at 70 gives 70.3.
        double frac = baseY - Math.floor(baseY);
        int guard = 0;
        // Climb at most three blocks while the cell has a collision shape, so a ring point inside
        // a wall rises to the open space above it.
        while (guard++ < 3 && !level.method_8320(p).method_26220(level, p).method_1110()) {
            p.method_10100(0, 1, 0);
        }
        guard = 0;
        // Then drop at most three blocks while the block below has no collision shape, so a point
        // over a ledge sinks toward the floor; a gap of four or more blocks stays partly floating.
        while (guard++ < 3 && level.method_8320(p.method_10074()).method_26220(level, p.method_10074()).method_1110()) {
            p.method_10100(0, -1, 0);
        }
        return p.method_10264() + frac;
    }
}
