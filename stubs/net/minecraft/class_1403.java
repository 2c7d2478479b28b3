// Stand-in for Minecraft's entity/ai/goal/TrackOwnerAttackerGoal, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumSet;

/** A tamed mob that is not sitting targets whoever last hurt its owner. */
public class class_1403 extends class_1405 {
    private final class_1321 tameable;
    private class_1309 attacker;
    private int lastAttackedTime;

    public class_1403(class_1321 tameable) {
        super(tameable, false);
        this.tameable = tameable;
        method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    @Override
    public boolean method_6264() { // canStart
        if (!tameable.method_6181() || tameable.method_24345()) return false;
        class_1309 owner = tameable.method_35057();
        if (owner == null) return false;
        attacker = owner.method_6065();
        return owner.method_6117() != lastAttackedTime && method_6328(attacker, class_4051.field_18092)
                && tameable.method_6178(attacker, owner);
    }

    @Override
    public void method_6269() { // start
        field_6660.method_5980(attacker);
        field_6664 = attacker;
        class_1309 owner = tameable.method_35057();
        if (owner != null) lastAttackedTime = owner.method_6117();
        super.method_6269();
    }
}
