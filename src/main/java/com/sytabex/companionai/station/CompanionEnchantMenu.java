/*
 * Extends the vanilla enchanting menu so it never closes for being out of range. With a power of 0
 * or more, it recomputes the three offers from that fixed power instead of the surroundings. When
 * the item slot changes, costs are rolled from the menu's enchantment seed. For each nonzero cost,
 * a random enchantment from the in_enchanting_table tag list is chosen as the displayed clue.
 * Results go into the inherited cost, clue id and clue level arrays and are then broadcast.
 * powerFromLevel turns a level into such a power.
 */
package com.sytabex.companionai.station;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1718;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1889;
import net.minecraft.class_1890;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3914;
import net.minecraft.class_5455;
import net.minecraft.class_5819;
import net.minecraft.class_6862;
import net.minecraft.class_6885;
import net.minecraft.class_7924;

/**
 * Vanilla enchanting table that always stays valid. With a known power (>= 0) the offers are
 * computed from that power instead of the surrounding bookshelves:
 *   - stillValid always returns true;
 *   - the three costs and clues are recomputed with the fixed power when the slots change.
 */
public class CompanionEnchantMenu extends class_1718 {
    /**
     * Tag key on the enchantment registry; enchantList draws its candidates only from this tag's
     * entries.
     */
    private static final class_6862<class_1887> IN_TABLE =
            class_6862.method_40092(class_7924.field_41265,
                    class_2960.method_60656("in_enchanting_table"));

    /** Enchanting power; &lt; 0 = vanilla behaviour. */
    private final int power;
    /**
     * Taken from the player's level, and used to reach the enchantment registry for the tag and
     * for numeric ids.
     */
    private final class_5455 registryAccess;

    /** Without a known power: vanilla behaviour. */
    public CompanionEnchantMenu(int id, class_1661 inv) {
        super(id, inv);
        // -1 sends every slot change down the vanilla path.
        this.power = -1;
        this.registryAccess = inv.field_7546.method_37908().method_30349();
    }

    public CompanionEnchantMenu(int id, class_1661 inv, class_3914 access, int power) {
        super(id, inv, access);
        this.power = power;
        this.registryAccess = inv.field_7546.method_37908().method_30349();
    }

    /** Maps a level to an enchanting power in 0..15. */
    public static int powerFromLevel(int level) {
        // Examples: level 30 gives 7, level 70 gives 17 clamped to 15, level 2 gives 0.
        return class_3532.method_15340(level / 4, 0, 15);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public void method_7609(class_1263 container) {
        // A negative power leaves the offer calculation to vanilla.
        if (power < 0) {
            super.method_7609(container);
            return;
        }
        class_1799 item = this.method_7611(0).method_7677();
        // If the item is empty or fails method_7923, all three costs become 0 and the clue id and
        // level -1, then a broadcast hides every offer.
        if (item.method_7960() || !item.method_7923()) {
            for (int j = 0; j < 3; j++) {
                this.field_7808[j] = 0;
                this.field_7812[j] = -1;
                this.field_7810[j] = -1;
            }
            this.method_7623();
            return;
        }
        class_2378<class_1887> registry =
                this.registryAccess.method_30530(class_7924.field_41265);
        class_5819 rng = class_5819.method_43047();
        // Seeding from the menu's seed makes the same item roll the same costs on each slot
        // change.
        rng.method_43052(this.method_17413());
        for (int i = 0; i < 3; i++) {
            field_7808[i] = class_1890.method_8227(rng, i, power, item);
            field_7812[i] = -1;
            field_7810[i] = -1;
            // Offer i needs a cost of at least i+1 (1, 2 and 3); a smaller roll disables it with
            // cost 0.
            if (field_7808[i] < i + 1) {
                field_7808[i] = 0;
            }
        }
        for (int i = 0; i < 3; i++) {
            if (field_7808[i] > 0) {
                // enchantList reseeds rng with seed + i, so the clue pick below draws from that
                // reseeded sequence.
                List<class_1889> list = this.enchantList(item, i, field_7808[i], rng);
                if (!list.isEmpty()) {
                    class_1889 display = list.get(rng.method_43048(list.size()));
                    // Clue is the number the registry's id map gives the chosen enchantment, plus
                    // its level; both stay -1 when the list is empty.
                    field_7812[i] = registry.method_40295().method_10206(display.field_9093);
                    field_7810[i] = display.field_9094;
                }
            }
        }
        this.method_7623();
    }

    private List<class_1889> enchantList(class_1799 item, int slot, int cost, class_5819 rng) {
        rng.method_43052(this.method_17413() + slot);
        class_6885<class_1887> set = this.registryAccess
                .method_46762(class_7924.field_41265)
                .method_46735(IN_TABLE);
        List<class_1889> list = class_1890.method_8230(rng, item, cost, set.method_40239());
        // When the item is class_1802.field_8529 and more than one entry was rolled, one random
        // entry is dropped.
        if (item.method_31574(class_1802.field_8529) && list.size() > 1) {
            list.remove(rng.method_43048(list.size()));
        }
        return list;
    }
}
