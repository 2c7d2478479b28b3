// Stand-in for Minecraft's block/CropBlock, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;


/**
 * A crop on farmland that grows through its ages. Mature, it drops its produce (2 to 5 for produce that is also
 * the seed, else one and 1 to 4 seeds); unripe, one seed.
 */
public class class_2302 extends class_2248 implements class_2256 {
    static final class_2758 AGE_7 = class_2758.of("age", 0, 7);
    static final class_2758 AGE_3 = class_2758.of("age", 0, 3);

    private final class_2758 age;
    private final Supplier<class_1792> produce;
    private final Supplier<class_1792> seeds;

    class_2302(class_4970.class_2251 settings, class_2758 age, Supplier<class_1792> produce, Supplier<class_1792> seeds) {
        super(settings);
        this.age = age;
        this.produce = produce;
        this.seeds = seeds;
        setProperties(age);
    }

    public boolean method_9825(class_2680 state) { return state.method_11654(age) >= age.max; } // isMature

    @Override
    List<class_1799> getDrops(class_2680 state, class_5819 random) {
        List<class_1799> drops = new ArrayList<>();
        if (!method_9825(state)) {
            drops.add(new class_1799(seeds.get()));
        } else if (produce.get() == seeds.get()) {
            drops.add(new class_1799(produce.get(), 2 + random.method_43048(4)));
        } else {
            drops.add(new class_1799(produce.get()));
            drops.add(new class_1799(seeds.get(), 1 + random.method_43048(4)));
        }
        return drops;
    }

    @Override
    boolean canPlaceAt(class_2680 state, class_4538 world, class_2338 pos) {
        // Vanilla also needs light 8 or open sky.
        return world.method_8320(pos.method_10074()).method_27852(class_2246.FARMLAND);
    }

    @Override
    public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) { return !method_9825(state); } // isFertilizable

    @Override
    public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) { return true; } // canGrow

    /** Bone meal adds 2 to 5 ages. */
    @Override
    public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) { // grow
        // Vanilla beetroots grow a third as much.
        int next = Math.min(age.max, state.method_11654(age) + 2 + random.method_43048(4));
        world.method_8652(pos, state.method_11657(age, next), 2);
    }
}
