// Stand-in for Minecraft's block/BedBlock, only what CompanionAI calls.
package net.minecraft;


/** A bed (one block, no head and foot): used at night, the player lies down in it; by day it says it cannot sleep. */
public class class_2244 extends class_2248 {
    class_2244(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        if (world.field_9236) return class_1269.field_21466;
        // Skips vanilla's distance and monster checks.
        if (!world.method_23886()) player.method_7353(class_2561.method_43471("block.minecraft.bed.no_sleep"), true);
        else if (!player.isSleeping()) player.sleep();
        return class_1269.field_5812;
    }
}
