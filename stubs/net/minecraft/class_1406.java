// Stand-in for Minecraft's entity/ai/goal/AttackWithOwnerGoal, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumSet;

/** A tamed mob that is not sitting targets what its owner last attacked. */
public class class_1406 extends class_1405 {
    private final class_1321 tameable;
    private class_1309 attacking;
    private int lastAttackTime;

    public class_1406(class_1321 tameable) {
        super(tameable, false);
        this.tameable = tameable;
        method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    @Override
    public boolean method_6264() { // canStart
        if (!tameable.method_6181() || tameable.method_24345()) return false;
        class_1309 owner = tameable.method_35057();
        if (owner == null) return false;
        attacking = owner.method_6052();
        return owner.method_6083() != lastAttackTime && method_6328(attacking, class_4051.field_18092)
                && tameable.method_6178(attacking, owner);
    }

    @Override
    public void method_6269() { // start
        field_6660.method_5980(attacking);
        field_6664 = attacking;
        class_1309 owner = tameable.method_35057();
        if (owner != null) lastAttackTime = owner.method_6083();
        super.method_6269();
    }
}
