// Stand-in for Minecraft's entity/ai/goal/SwimGoal, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumSet;

/** Keeps a mob that is deeper in water than it can swim at jumping up, mostly. */
public class class_1347 extends class_1352 {
    private final class_1308 mob;

    public class_1347(class_1308 mob) {
        this.mob = mob;
        method_6265(EnumSet.of(class_1352.class_4134.field_18407));
        mob.method_5942().method_6354(true);
    }

    @Override
    public boolean method_6264() { // canStart
        // Unlike Minecraft's SwimGoal, lava never starts this.
        return mob.method_5799() && mob.method_5861(class_3486.field_15517) > mob.method_29241();
    }

    @Override
    public void method_6268() { // tick
        if (mob.method_59922().method_43057() < 0.8f) mob.method_5993().method_6233();
    }
}
