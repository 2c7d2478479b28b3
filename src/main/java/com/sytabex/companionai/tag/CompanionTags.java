package com.sytabex.companionai.tag;

import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Our own tag keys for configurable block, item and entity lists, so the lists can be
 * edited through data packs without code changes.
 */
public final class CompanionTags {

    /**
     * Holds only constants and is never instantiated.
     */
    private CompanionTags() {
    }

    /**
     * Every entity tag lives in the companionai namespace, so data packs list its entries under
     * that namespace's entity_type tags.
     */
    private static class_6862<class_1299<?>> entityTag(String name) {
        return class_6862.method_40092(class_7924.field_41266, class_2960.method_60655("companionai", name));
    }

    // Cross-mod convention tag: anything registered under c:ores is picked up.
    public static final class_6862<class_2248> COMMON_ORES =
            class_6862.method_40092(class_7924.field_41254, class_2960.method_60655("c", "ores"));
    /**
     * Block tag in the companionai namespace; its contents come only from data packs, so an absent
     * tag file leaves it empty.
     */
    public static final class_6862<class_2248> SWITCHES =
            class_6862.method_40092(class_7924.field_41254, class_2960.method_60655("companionai", "switches"));

    /**
     * Item tag; the key name must match the data pack file name exactly, including the
     * produce_aldeao spelling.
     */
    public static final class_6862<class_1792> PRODUCE_ALDEAO =
            class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("companionai", "produce_aldeao"));

    public static final class_6862<class_1299<?>> BOSSES = entityTag("bosses");
    // Legendary-rune entity lists, split into high, mid and low tiers.
    public static final class_6862<class_1299<?>> LEGENDARY_RUNE_HIGH = entityTag("legendary_rune_high");
    public static final class_6862<class_1299<?>> LEGENDARY_RUNE_MID = entityTag("legendary_rune_mid");
    public static final class_6862<class_1299<?>> LEGENDARY_RUNE_LOW = entityTag("legendary_rune_low");
    public static final class_6862<class_1299<?>> XP_BOSS = entityTag("xp_boss");
    public static final class_6862<class_1299<?>> XP_STRONG = entityTag("xp_strong");
    public static final class_6862<class_1299<?>> RARE_ANIMALS = entityTag("rare_animals");
    public static final class_6862<class_1299<?>> FOOD_ANIMALS = entityTag("food_animals");

}
