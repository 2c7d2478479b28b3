// Stand-in for Minecraft's block/entity/AbstractFurnaceBlockEntity, only what CompanionAI calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;


public abstract class class_2609 extends class_2586 {
    protected class_2609(class_2338 pos, class_2680 state) {
        super(pos, state);
    }

    /** Burn time in ticks of each fuel item. */
    public static Map<class_1792, Integer> method_11196() { // createFuelTimeMap
        // Only these items, each with a fixed burn time, are listed. Minecraft's map covers many
        // more fuels, such as planks and other wooden items, mostly through item tags.
        Map<class_1792, Integer> map = new LinkedHashMap<>();
        map.put(class_1802.field_8187, 20000);
        map.put(class_1802.field_8894, 2400);
        map.put(class_1802.field_8713, 1600);
        map.put(class_1802.field_8665, 1600);
        for (class_1792 log : new class_1792[]{class_1802.field_8583, class_1802.field_8684, class_1802.field_8170, class_1802.field_8125,
                class_1802.field_8820, class_1802.field_8652, class_1802.field_37512, class_1802.field_42692, class_1802.field_8118,
                class_1802.field_8465, class_1802.field_8106}) {
            map.put(log, 300);
        }
        for (class_1792 tool : new class_1792[]{class_1802.field_8091, class_1802.field_8647, class_1802.field_8406,
                class_1802.field_8876, class_1802.field_8167, class_1802.field_8378}) {
            map.put(tool, 200);
        }
        for (class_1792 small : new class_1792[]{class_1802.field_8600, class_1802.field_8428, class_1802.field_17535,
                class_1802.field_17536, class_1802.field_17537, class_1802.field_17538, class_1802.field_17539,
                class_1802.field_17540, class_1802.field_42688, class_1802.field_37508}) {
            map.put(small, 100);
        }
        for (class_1792 wool : new class_1792[]{class_1802.field_19044, class_1802.field_19045, class_1802.field_19046,
                class_1802.field_19047, class_1802.field_19048, class_1802.field_19049, class_1802.field_19050,
                class_1802.field_19051, class_1802.field_19052, class_1802.field_19053, class_1802.field_19054,
                class_1802.field_19055, class_1802.field_19056, class_1802.field_19057, class_1802.field_19058,
                class_1802.field_19059}) {
            map.put(wool, 100);
        }
        return map;
    }
}
