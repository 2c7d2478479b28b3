// Stand-in for Minecraft's block/LeavesBlock, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;


/** Leaves: broken, they drop their sapling one time in twenty and a stick one time in fifty. */
public class class_2397 extends class_2248 {
    private final Supplier<class_1792> sapling;

    class_2397(class_4970.class_2251 settings, Supplier<class_1792> sapling) {
        super(settings);
        this.sapling = sapling;
    }

    @Override
    List<class_1799> getDrops(class_2680 state, class_5819 random) {
        List<class_1799> drops = new ArrayList<>();
        if (random.method_43048(20) == 0) drops.add(new class_1799(sapling.get()));
        // Always one stick; vanilla loot tables give one or two.
        if (random.method_43048(50) == 0) drops.add(new class_1799(class_1802.field_8600));
        return drops;
    }
}
