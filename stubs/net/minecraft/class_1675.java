// Stand-in for Minecraft's entity/projectile/ProjectileUtil, only what CompanionAI calls.
package net.minecraft;

import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {
    }

    /**
     * The entity in {@code box}, other than {@code entity}, accepted by {@code predicate}, whose box (grown by 0.3)
     * the segment from {@code start} to {@code end} enters first, within {@code maxDistanceSq} of the start; or null.
     */
    public static class_3966 method_18075(class_1297 entity, class_243 start, class_243 end, class_238 box,
                                          Predicate<class_1297> predicate, double maxDistanceSq) { // raycast
        class_3966 best = null;
        double bestSq = maxDistanceSq;
        for (class_1297 other : entity.method_37908().method_8390(class_1297.class, box, e -> e != entity && predicate.test(e))) {
            class_243 at = enter(other.method_5829().method_1014(0.3), start, end);
            if (at == null) continue;
            double sq = start.method_1025(at);
            if (sq < bestSq) {
                bestSq = sq;
                best = new class_3966(other, at);
            }
        }
        return best;
    }

    /** Where the segment enters the box (the start if it begins inside), or null if it misses it. */
    private static class_243 enter(class_238 b, class_243 s, class_243 e) {
        double t0 = 0.0, t1 = 1.0;
        double[] from = {s.field_1352, s.field_1351, s.field_1350};
        double[] d = {e.field_1352 - s.field_1352, e.field_1351 - s.field_1351, e.field_1350 - s.field_1350};
        double[] min = {b.field_1323, b.field_1322, b.field_1321};
        double[] max = {b.field_1320, b.field_1325, b.field_1324};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (from[i] < min[i] || from[i] > max[i]) return null;
                continue;
            }
            double a = (min[i] - from[i]) / d[i];
            double c = (max[i] - from[i]) / d[i];
            t0 = Math.max(t0, Math.min(a, c));
            t1 = Math.min(t1, Math.max(a, c));
            if (t0 > t1) return null;
        }
        return new class_243(from[0] + d[0] * t0, from[1] + d[1] * t0, from[2] + d[2] * t0);
    }
}
