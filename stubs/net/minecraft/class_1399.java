// Stand-in for Minecraft's entity/ai/goal/RevengeGoal, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumSet;

/** Targets whoever last hurt the mob, unless it is of one of the classes to leave alone. */
public class class_1399 extends class_1405 {
    private final Class<?>[] noRevengeTypes;
    private int lastAttackedTime;

    public class_1399(class_1314 mob, Class<?>... noRevengeTypes) {
        super(mob, true);
        this.noRevengeTypes = noRevengeTypes;
        method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    @Override
    public boolean method_6264() { // canStart
        class_1309 attacker = field_6660.method_6065();
        if (attacker == null || field_6660.method_6117() == lastAttackedTime) return false;
        for (Class<?> type : noRevengeTypes) {
            if (type.isInstance(attacker)) return false;
        }
        return method_6328(attacker, class_4051.field_18092.copy().ignoreVisibility());
    }

    @Override
    public void method_6269() { // start
        field_6660.method_5980(field_6660.method_6065());
        field_6664 = field_6660.method_5968();
        lastAttackedTime = field_6660.method_6117();
        // Minecraft raises the out-of-sight limit to 300 ticks here; this keeps 60.
        super.method_6269();
    }
}
