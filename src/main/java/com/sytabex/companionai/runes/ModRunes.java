/*
 * Registers one RuneItem for every family and tier pair when the class initializes. It keeps the
 * items both in a flat list and in a family-then-tier lookup that get reads.
 */
package com.sytabex.companionai.runes;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModRunes {

    /**
     * Items are added in family order, and each family's tiers follow RuneTier order.
     */
    public static final List<class_1792> ALL = new ArrayList<>();
    private static final Map<RuneFamily, EnumMap<RuneTier, class_1792>> BY_FAMILY_TIER =
            new EnumMap<>(RuneFamily.class);

    static {
        for (RuneFamily family : RuneFamily.values()) {
            EnumMap<RuneTier, class_1792> tiers = new EnumMap<>(RuneTier.class);
            for (RuneTier tier : RuneTier.values()) {
                // LAMINA at LEGENDARY yields the id rune_lamina_legendary in the companionai
                // namespace.
                String id = "rune_" + family.id() + "_" + tier.name().toLowerCase(Locale.ROOT);
                class_1792 item = class_2378.method_10230(
                        class_7923.field_41178,
                        class_2960.method_60655("companionai", id),
                        new RuneItem(family, tier)
                );
                ALL.add(item);
                tiers.put(tier, item);
            }
            BY_FAMILY_TIER.put(family, tiers);
        }
    }

    private ModRunes() {}

    public static class_1792 get(RuneFamily family, RuneTier tier) {
        return BY_FAMILY_TIER.get(family).get(tier);
    }

    /**
     * The body is empty; calling it loads the class, which runs the static block that does the
     * registration.
     */
    public static void register() {
    }
}
