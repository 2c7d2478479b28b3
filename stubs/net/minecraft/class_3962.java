// Stand-in for Minecraft's block/ComposterBlock, only what CompanionAI calls.
package net.minecraft;

import java.util.Map;


/** Fills level by level (0..7) as compostable items go in; at 8 it holds bone meal to take out. */
public class class_3962 extends class_2248 {
    public static final class_2758 field_17565 = class_2758.of("level", 0, 8); // LEVEL

    /** The chance each compostable item raises the level (made on first use: the items are made after the blocks). */
    private static Map<class_1792, Float> chances;

    private static Map<class_1792, Float> chances() {
        if (chances == null) chances = Map.ofEntries(
            Map.entry(class_1802.field_8317, 0.3f), Map.entry(class_1802.field_8309, 0.3f),
            Map.entry(class_1802.field_46249, 0.3f), Map.entry(class_1802.field_46250, 0.3f),
            Map.entry(class_1802.field_42711, 0.3f), Map.entry(class_1802.field_16998, 0.3f),
            Map.entry(class_1802.field_17535, 0.3f), Map.entry(class_1802.field_17536, 0.3f),
            Map.entry(class_1802.field_17537, 0.3f), Map.entry(class_1802.field_17538, 0.3f),
            Map.entry(class_1802.field_17539, 0.3f), Map.entry(class_1802.field_17540, 0.3f),
            Map.entry(class_1802.field_42688, 0.3f), Map.entry(class_1802.field_37508, 0.3f),
            Map.entry(class_1802.field_8179, 0.65f), Map.entry(class_1802.field_8567, 0.65f),
            Map.entry(class_1802.field_8186, 0.65f), Map.entry(class_1802.field_8861, 0.65f),
            Map.entry(class_1802.field_8279, 0.65f), Map.entry(class_1802.field_8116, 0.65f),
            Map.entry(class_1802.field_8491, 0.65f), Map.entry(class_1802.field_8880, 0.65f),
            Map.entry(class_1802.field_17499, 0.65f), Map.entry(class_1802.field_17500, 0.65f),
            Map.entry(class_1802.field_17509, 0.65f), Map.entry(class_1802.field_17512, 0.65f),
            Map.entry(class_1802.field_17513, 0.65f), Map.entry(class_1802.field_42695, 0.65f),
            Map.entry(class_1802.field_8512, 0.85f), Map.entry(class_1802.field_8229, 0.85f),
            Map.entry(class_1802.field_8423, 0.85f), Map.entry(class_1802.field_8741, 1.0f));
        return chances;
    }

    class_3962(class_4970.class_2251 settings) {
        super(settings);
        setProperties(field_17565);
    }

    /** Puts one of the stack in; with its chance the level rises, reaching 8 (ready) when it passes 7. */
    public static class_2680 method_26373(class_1297 user, class_2680 composterState, class_3218 world, class_1799 stack, class_2338 pos) { // compost
        int level = composterState.method_11654(field_17565);
        Float chance = chances().get(stack.method_7909());
        if (level >= 7 || chance == null) return composterState;
        stack.method_7934(1);
        if ((level != 0 || chance <= 0) && world.field_9229.method_43058() >= chance) return composterState;
        int next = level + 1;
        // Vanilla stops at 7 and a scheduled tick 20 ticks later raises it to 8; here it becomes 8
        // at once.
        class_2680 state = composterState.method_11657(field_17565, next == 7 ? 8 : next);
        world.method_8652(pos, state, 3);
        return state;
    }

    /** Takes the bone meal out of a full composter, dropping it above, and empties it. */
    public static class_2680 method_26374(class_1297 user, class_2680 composterState, class_1937 world, class_2338 pos) { // emptyFullComposter
        if (!world.field_9236) class_2248.method_9577(world, pos.method_10084(), new class_1799(class_1802.field_8324));
        class_2680 empty = composterState.method_11657(field_17565, 0);
        world.method_8652(pos, empty, 3);
        return empty;
    }
}
