// Stand-in for Minecraft's block/BeehiveBlock, only what CompanionAI calls.
package net.minecraft;


/** A hive whose honey level (0..5) rises as bees work; taking the honey empties it. */
public class class_4481 extends class_2248 {
    public static final class_2758 field_20420 = class_2758.of("honey_level", 0, 5); // HONEY_LEVEL

    class_4481(class_4970.class_2251 settings) {
        super(settings);
        setProperties(field_20420);
    }

    public void method_23754(class_1937 world, class_2680 state, class_2338 pos) { // takeHoney
        world.method_8652(pos, state.method_11657(field_20420, 0), 3);
    }
}
