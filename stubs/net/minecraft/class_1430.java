// Stand-in for Minecraft's entity/passive/CowEntity, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumSet;

/** A cow: it wanders about. */
public class class_1430 extends class_1429 {
    public class_1430(class_1299<? extends class_1430> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected class_5132.class_5133 defaultAttributes() {
        return class_1308.method_26828().method_26868(class_5134.field_23716, 10.0).method_26868(class_5134.field_23719, 0.2);
    }

    @Override
    protected void method_5959() { // initGoals
        // Wandering is the only goal here; Minecraft's cow also panics, breeds, follows food and
        // looks around.
        field_6201.method_6277(6, new Wander(this));
    }

    /** Now and then (1 in 120 ticks, when idle) walks to a spot up to 10 blocks away. */
    private static final class Wander extends class_1352 {
        private final class_1314 mob;

        Wander(class_1314 mob) {
            this.mob = mob;
            method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        @Override
        public boolean method_6264() { return mob.method_59922().method_43048(120) == 0; }

        @Override
        public boolean method_6266() { return !mob.method_5942().method_6357(); }

        @Override
        public void method_6269() {
            class_5819 r = mob.method_59922();
            mob.method_5942().method_6337(mob.method_23317() + r.method_43048(21) - 10, mob.method_23318(),
                    mob.method_23321() + r.method_43048(21) - 10, 1.0);
        }
    }
}
