// Stand-in for Minecraft's entity/ai/goal/ActiveTargetGoal, only what CompanionAI calls.
package net.minecraft;

import java.util.function.Predicate;

/** Targets the nearest entity of a class (within the follow range) that the predicate accepts; tries 1 in N ticks. */
public class class_1400<T extends class_1309> extends class_1405 {
    protected final Class<T> targetClass;
    protected final int reciprocalChance;
    protected class_1309 targetEntity;
    protected class_4051 targetPredicate;

    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility, Predicate<class_1309> predicate) {
        this(mob, targetClass, 10, checkVisibility, false, predicate);
    }

    public class_1400(class_1308 mob, Class<T> targetClass, int reciprocalChance, boolean checkVisibility,
                      boolean checkCanNavigate, Predicate<class_1309> predicate) {
        super(mob, checkVisibility, checkCanNavigate);
        this.targetClass = targetClass;
        // Stored as given; Minecraft halves it, rounding up, because its goals are checked every
        // other tick.
        this.reciprocalChance = reciprocalChance;
        method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18408));
        this.targetPredicate = class_4051.field_18092.copy().setPredicate(predicate);
        if (!checkVisibility) this.targetPredicate.ignoreVisibility();
    }

    @Override
    public boolean method_6264() { // canStart
        if (reciprocalChance > 0 && field_6660.method_59922().method_43048(reciprocalChance) != 0) return false;
        findClosestTarget();
        return targetEntity != null;
    }

    protected void findClosestTarget() {
        double range = method_6326();
        class_4051 predicate = targetPredicate.copy().setBaseMaxDistance(range);
        class_238 area = field_6660.method_5829().method_1009(range, 4.0, range);
        targetEntity = null;
        double best = Double.MAX_VALUE;
        for (T candidate : field_6660.method_37908().method_8390(targetClass, area, e -> true)) {
            if (!predicate.test(field_6660, candidate)) continue;
            // Measured from the mob's feet; Minecraft measures from its eyes.
            double d = field_6660.method_5858(candidate);
            if (d < best) {
                best = d;
                targetEntity = candidate;
            }
        }
    }

    @Override
    public void method_6269() { // start
        field_6660.method_5980(targetEntity);
        field_6664 = targetEntity;
        super.method_6269();
    }
}
