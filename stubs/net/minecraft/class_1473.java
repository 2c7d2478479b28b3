// Stand-in for Minecraft's entity/passive/SnowGolemEntity, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumSet;

/** A snow golem: it targets the nearest monster and throws snowballs at it from within 10 blocks. */
public class class_1473 extends class_1314 implements class_5147, class_1603 {
    public class_1473(class_1299<? extends class_1473> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected class_5132.class_5133 defaultAttributes() {
        return method_26894();
    }

    public static class_5132.class_5133 method_26894() { // createSnowGolemAttributes
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 4.0)
                .method_26868(class_5134.field_23719, 0.2);
    }

    @Override
    protected void method_5959() { // initGoals
        field_6201.method_6277(1, new Shoot(this));
        // Only shooting and targeting are set up; Minecraft's snow golem also wanders and looks at
        // players and around.
        field_6185.method_6277(1, new class_1400<>(this, class_1308.class, 10, true, false, e -> e instanceof class_1569));
    }

    /**
     * A missing pumpkin does not stop shearing here, unlike Minecraft.
     */
    @Override
    public boolean method_27072() { return method_5805(); } // isShearable

    /** Throws a snowball at the target. */
    @Override
    public void method_7105(class_1309 target, float pullProgress) { // shootAt
        class_1680 snowball = class_1299.SNOWBALL.method_5883(method_37908());
        snowball.method_7432(this);
        snowball.method_5814(method_23317(), method_23320() - 0.1, method_23321());
        double dx = target.method_23317() - method_23317(), dz = target.method_23321() - method_23321();
        double dy = target.method_23320() - 1.1 - snowball.method_23318() + Math.sqrt(dx * dx + dz * dz) * 0.2;
        snowball.method_7485(dx, dy, dz, 1.6f, 12.0f);
        // No throw sound is played, unlike Minecraft.
        method_37908().method_8649(snowball);
    }

    /** Walks towards its target until within 10 blocks and in sight, then shoots at it once every 20 ticks. */
    private static final class Shoot extends class_1352 {
        private final class_1473 golem;
        private int cooldown;

        Shoot(class_1473 golem) {
            this.golem = golem;
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            class_1309 target = golem.method_5968();
            return target != null && target.method_5805();
        }

        @Override
        public void method_6269() { cooldown = 20; }

        @Override
        public void method_6270() { golem.method_5942().method_6340(); }

        @Override
        public void method_6268() {
            class_1309 target = golem.method_5968();
            boolean inRange = golem.method_5858(target) <= 10 * 10 && golem.method_5985().method_6369(target);
            if (inRange) golem.method_5942().method_6340();
            else golem.method_5942().method_6335(target, 1.25);
            golem.method_5988().method_6226(target, 30.0f, 30.0f);
            if (inRange && --cooldown <= 0) {
                cooldown = 20;
                golem.method_7105(target, 1.0f);
            }
        }
    }
}
