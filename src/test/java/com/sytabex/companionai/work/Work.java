package com.sytabex.companionai.work;

import com.sytabex.companionai.component.ModComponents;

import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/** What the work tests share: the produce in the companions' chests. */
final class Work {
    private Work() {
    }

    /** How many of {@code item} the chest holds among the companion's produce, or among the rest. */
    static int stored(class_1277 chest, class_1792 item, boolean produced) {
        // Adds up every matching slot, so split stacks are counted together.
        int n = 0;
        for (int i = 0; i < chest.method_5439(); i++) {
            class_1799 s = chest.method_5438(i);
            // A stack without the component counts as not produced, because Boolean.TRUE.equals
            // gives false for null.
            if (s.method_31574(item) && Boolean.TRUE.equals(s.method_57824(ModComponents.PRODUCED_BY_COMPANION)) == produced) {
                n += s.method_7947();
            }
        }
        return n;
    }
}
