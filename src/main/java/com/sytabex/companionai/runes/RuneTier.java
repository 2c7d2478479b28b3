/*
 * Rune rarity tiers in ascending order. Each has an index into RuneFamily's per-tier value arrays
 * and a translatable label.
 */
package com.sytabex.companionai.runes;

import java.util.Locale;

import net.minecraft.class_2561;

public enum RuneTier {
    COMMON   ("Comum",    0),
    RARE     ("Raro",     1),
    EPIC     ("Épico",    2),
    LEGENDARY("Lendária", 3);

    private final String displayName;
    private final int index;

    RuneTier(String displayName, int index) {
        this.displayName = displayName;
        this.index = index;
    }

    public String displayName() { return displayName; }

    public class_2561 label() {
        // The constant name is lowercased with a locale-independent rule, so LEGENDARY gives the
        // key companionai.rune.tier.legendary.
        return class_2561.method_43471("companionai.rune.tier." + name().toLowerCase(Locale.ROOT));
    }

    public int index() { return index; }
}
