/*
 * Holds a fixed, ordered list of thirteen brewable potions, each pairing a lookup key with a
 * potion holder and the ingredient item listed beside it. Callers read the whole list through
 * all() or find one entry by exact key through byKey(). Each entry can also build a potion item
 * stack for icons and take its name from that stack.
 */
package com.sytabex.companionai.alchemy;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_2561;
import net.minecraft.class_6880;

/**
 * Catalogue of brewable potions, each keyed by name and paired with the
 * ingredient used to brew it.
 */
public final class PotionCatalog {

    private PotionCatalog() {}

    /**
     * The key is the string byKey matches against; potion and ingredient are kept exactly as
     * passed in.
     */
    public record BrewablePotion(String key, class_6880<class_1842> potion, class_1792 ingredient) {
        /** An ItemStack rendering this potion with its real effect (for display/icons). */
        public class_1799 icon() {
            return class_1844.method_57400(class_1802.field_8574, potion);
        }

        /**
         * Builds a new icon stack on every call and reads that stack's name, so the shown name
         * comes from the potion itself, not from the key.
         */
        public class_2561 displayName() {
            return icon().method_7964();
        }
    }

    /**
     * List.of makes the catalogue unmodifiable, so callers of all() can't add or remove entries;
     * the order written here is the order all() returns.
     */
    private static final List<BrewablePotion> ALL = List.of(
        new BrewablePotion("healing", class_1847.field_8963, class_1802.field_8597),
        new BrewablePotion("regeneration", class_1847.field_8986, class_1802.field_8070),
        new BrewablePotion("strength", class_1847.field_8978, class_1802.field_8183),
        new BrewablePotion("swiftness", class_1847.field_9005, class_1802.field_8479),
        new BrewablePotion("fire_resistance", class_1847.field_8987, class_1802.field_8135),
        new BrewablePotion("night_vision", class_1847.field_8968, class_1802.field_8071),
        new BrewablePotion("water_breathing", class_1847.field_8994, class_1802.field_8323),
        new BrewablePotion("leaping", class_1847.field_8979, class_1802.field_8073),
        new BrewablePotion("slow_falling", class_1847.field_8974, class_1802.field_8614),
        new BrewablePotion("wind_charged", class_1847.field_50153, class_1802.field_49821),
        new BrewablePotion("oozing", class_1847.field_50155, class_1802.field_8828),
        new BrewablePotion("infested", class_1847.field_50156, class_1802.field_20391),
        new BrewablePotion("weaving", class_1847.field_50154, class_1802.field_8786)
    );

    public static List<BrewablePotion> all() {
        return ALL;
    }

    /**
     * Linear scan with an exact, case-sensitive match that returns the first hit. An unknown key,
     * or null, finds nothing and returns null, so callers must check for null.
     */
    public static BrewablePotion byKey(String key) {
        for (BrewablePotion p : ALL) {
            if (p.key().equals(key)) return p;
        }
        return null;
    }
}
