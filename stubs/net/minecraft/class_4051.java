// Stand-in for Minecraft's entity/ai/TargetPredicate, only what CompanionAI calls.
package net.minecraft;

import java.util.function.Predicate;

/**
 * Whether one living entity may target another: the target must be alive, another entity, attackable (not a
 * creative or invulnerable player), not a teammate, within the base distance (if any) and, unless ignored,
 * visible to a mob tester; and it must pass the extra predicate.
 */
public class class_4051 {
    public static final class_4051 field_18092 = new class_4051(); // DEFAULT

    private double baseMaxDistance = -1.0;
    private boolean respectsVisibility = true;
    private Predicate<class_1309> predicate;

    public class_4051 copy() {
        class_4051 copy = new class_4051();
        copy.baseMaxDistance = baseMaxDistance;
        copy.respectsVisibility = respectsVisibility;
        copy.predicate = predicate;
        return copy;
    }

    public class_4051 setBaseMaxDistance(double distance) {
        this.baseMaxDistance = distance;
        return this;
    }

    public class_4051 ignoreVisibility() {
        this.respectsVisibility = false;
        return this;
    }

    public class_4051 setPredicate(Predicate<class_1309> predicate) {
        this.predicate = predicate;
        return this;
    }

    public boolean test(class_1309 tester, class_1309 target) {
        if (target == null || tester == target || !target.method_5805() || target.method_7325()) return false;
        if (target instanceof class_1657 player && (player.method_31549().field_7477 || player.method_31549().invulnerable)) return false;
        if (predicate != null && !predicate.test(target)) return false;
        if (tester == null) return true;
        if (!tester.method_5973(target.method_5864()) || tester.method_5722(target)) return false;
        // Vanilla scales this distance by the target's attack distance factor, with a floor of 2
        // blocks; here it is unscaled.
        if (baseMaxDistance > 0.0 && tester.method_5858(target) > baseMaxDistance * baseMaxDistance) return false;
        return !respectsVisibility || !(tester instanceof class_1308 mob) || mob.method_5985().method_6369(target);
    }
}
