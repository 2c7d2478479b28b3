// Stand-in for Minecraft's block/SweetBerryBushBlock, only what CompanionAI calls.
package net.minecraft;

import java.util.List;


/** A bush through ages 0..3; from age 2 it bears berries (1-2, then 2-3 at age 3). */
public class class_3830 extends class_2248 implements class_2256 {
    public static final class_2758 field_17000 = class_2758.of("age", 0, 3); // AGE

    class_3830(class_4970.class_2251 settings) {
        super(settings);
        setProperties(field_17000);
    }

    @Override
    List<class_1799> getDrops(class_2680 state, class_5819 random) {
        int age = state.method_11654(field_17000);
        if (age < 2) return List.of();
        return List.of(new class_1799(class_1802.field_16998, age == 3 ? 2 + random.method_43048(2) : 1 + random.method_43048(2)));
    }

    @Override
    public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) { return state.method_11654(field_17000) < 3; } // isFertilizable

    @Override
    public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) { return true; } // canGrow

    @Override
    public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) { // grow
        world.method_8652(pos, state.method_11657(field_17000, Math.min(3, state.method_11654(field_17000) + 1)), 2);
    }
}
