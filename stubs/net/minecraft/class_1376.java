// Stand-in for Minecraft's entity/ai/goal/LookAroundGoal, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumSet;

/** Now and then (2% of ticks) looks in a random direction for 20 to 40 ticks. */
public class class_1376 extends class_1352 {
    private final class_1308 mob;
    private double deltaX;
    private double deltaZ;
    private int lookTime;

    public class_1376(class_1308 mob) {
        this.mob = mob;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() { return mob.method_59922().method_43057() < 0.02f; } // canStart

    @Override
    public boolean method_6266() { return lookTime >= 0; } // shouldContinue

    @Override
    public void method_6269() { // start
        double angle = Math.PI * 2.0 * mob.method_59922().method_43058();
        deltaX = Math.cos(angle);
        deltaZ = Math.sin(angle);
        lookTime = 20 + mob.method_59922().method_43048(20);
    }

    @Override
    public void method_6268() { // tick
        lookTime--;
        mob.method_5988().method_20248(mob.method_23317() + deltaX, mob.method_23320(), mob.method_23321() + deltaZ);
    }
}
