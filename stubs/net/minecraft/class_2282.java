// Stand-in for Minecraft's block/CocoaBlock, only what CompanionAI calls.
package net.minecraft;

import java.util.List;


/** Cocoa on the side of a jungle log it faces; grows through ages 0..2, dropping 3 beans when grown, else 1. */
public class class_2282 extends class_2248 implements class_2256 {
    public static final class_2769<class_2350> field_11177 = class_2769.of("facing", // FACING
            List.of(class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034));
    public static final class_2758 field_10779 = class_2758.of("age", 0, 2); // AGE

    /**
     * Inherits placement anywhere; vanilla cocoa needs a jungle log behind it.
     */
    class_2282(class_4970.class_2251 settings) {
        super(settings);
        setProperties(field_11177, field_10779);
    }

    @Override
    List<class_1799> getDrops(class_2680 state, class_5819 random) {
        return List.of(new class_1799(class_1802.field_8116, state.method_11654(field_10779) >= 2 ? 3 : 1));
    }

    @Override
    public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) { return state.method_11654(field_10779) < 2; } // isFertilizable

    @Override
    public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) { return true; } // canGrow

    @Override
    public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) { // grow
        world.method_8652(pos, state.method_11657(field_10779, state.method_11654(field_10779) + 1), 2);
    }
}
