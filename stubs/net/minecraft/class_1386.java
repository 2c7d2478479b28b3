// Stand-in for Minecraft's entity/ai/goal/SitGoal, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumSet;

/** Keeps a tamed mob that was told to sit sitting (stopped), unless it is in water or its owner is under attack nearby. */
public class class_1386 extends class_1352 {
    private final class_1321 tameable;

    public class_1386(class_1321 tameable) {
        this.tameable = tameable;
        method_6265(EnumSet.of(class_1352.class_4134.field_18407, class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6266() { return tameable.method_24345(); } // shouldContinue

    @Override
    public boolean method_6264() { // canStart
        if (!tameable.method_6181() || tameable.method_5799() || !tameable.method_24828()) return false;
        class_1309 owner = tameable.method_35057();
        if (owner == null) return true;
        if (tameable.method_5858(owner) < 144.0 && owner.method_6065() != null) return false;
        return tameable.method_24345();
    }

    @Override
    public void method_6269() { // start
        tameable.method_5942().method_6340();
        tameable.method_6179(true);
    }

    @Override
    public void method_6270() { // stop
        tameable.method_6179(false);
    }
}
