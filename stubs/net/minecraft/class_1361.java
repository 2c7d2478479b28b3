// Stand-in for Minecraft's entity/ai/goal/LookAtEntityGoal, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumSet;

/** Now and then (2% of ticks) looks at the nearest entity of a class within range, for 40 to 80 ticks. */
public class class_1361 extends class_1352 {
    protected final class_1308 mob;
    protected final Class<? extends class_1309> targetType;
    protected final float range;
    protected class_1297 target;
    private int lookTime;

    public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range) {
        this.mob = mob;
        this.targetType = targetType;
        this.range = range;
        method_6265(EnumSet.of(class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() { // canStart
        if (mob.method_59922().method_43057() >= 0.02f) return false;
        if (mob.method_5968() != null) target = mob.method_5968();
        else {
            target = null;
            double best = range * range;
            // Candidates are filtered only by being alive and not the mob itself, so an unseen
            // entity can be picked, unlike Minecraft, which also requires the mob to see its look
            // target.
            for (class_1309 e : mob.method_37908().method_8390(targetType, mob.method_5829().method_1009(range, 3.0, range), e -> e != mob && e.method_5805())) {
                double d = mob.method_5858(e);
                if (d <= best) {
                    best = d;
                    target = e;
                }
            }
        }
        return target != null;
    }

    @Override
    public boolean method_6266() { // shouldContinue
        return target.method_5805() && mob.method_5858(target) <= range * range && lookTime > 0;
    }

    @Override
    public void method_6269() { lookTime = 40 + mob.method_59922().method_43048(40); } // start

    @Override
    public void method_6270() { target = null; } // stop

    @Override
    public void method_6268() { // tick
        if (!target.method_5805()) return;
        mob.method_5988().method_6230(target.method_23317(), target.method_23320(), target.method_23321(), 10.0f, mob.method_5978());
        lookTime--;
    }
}
