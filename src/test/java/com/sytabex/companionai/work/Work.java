package com.sytabex.companionai.work;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.component.ModComponents;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.CompanionClass;

import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/** What the work tests share: class companions and the produce in their chests. */
final class Work {
    private Work() {
    }

    /** An owned companion {@code dx} blocks east of the spawn, of class {@code cls} at {@code level}. */
    static CompanionEntity owned(double dx, CompanionClass cls, int level) {
        return owned(dx, 0, cls, level);
    }

    /** The same, {@code dz} blocks south of the spawn. */
    static CompanionEntity owned(double dx, double dz, CompanionClass cls, int level) {
        CompanionEntity c = TestGame.ownedCompanion(dx, dz);
        c.setCompanionClass(cls);
        c.setLevel(level);
        return c;
    }

    /** How many of {@code item} the chest holds among the companion's produce, or among the rest. */
    static int stored(class_1277 chest, class_1792 item, boolean produced) {
        int n = 0;
        for (int i = 0; i < chest.method_5439(); i++) {
            class_1799 s = chest.method_5438(i);
            if (s.method_31574(item) && Boolean.TRUE.equals(s.method_57824(ModComponents.PRODUCED_BY_COMPANION)) == produced) {
                n += s.method_7947();
            }
        }
        return n;
    }
}
