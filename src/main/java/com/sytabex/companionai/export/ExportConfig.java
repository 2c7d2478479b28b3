/*
 * Holds the per-item export rules (how many items to keep and how many of the excess buy one
 * emerald) and the daily emerald ceiling. The rules are filled once in the static initializer and
 * then read through getRule and hasRule. getDailyCap derives the ceiling from the companion's
 * level tier and two skill multipliers.
 */
package com.sytabex.companionai.export;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1802;

/**
 * Threshold e taxa de conversão de exportação por item. Items com registro têm
 * excesso acima do {@code threshold} trocado por {@code itemsPerEmerald} → 1
 * esmeralda no depósito convertido pelo Aldeão.
 */
public final class ExportConfig {

    /**
     * @param threshold qtd mínima a manter; só o excesso é exportado
     * @param itemsPerEmerald itens do excesso por 1 esmeralda
     */
    public record ExportRule(int threshold, int itemsPerEmerald) {}

    /**
     * Written only during class initialization through register; afterwards the map is only read.
     */
    private static final Map<class_1792, ExportRule> RULES = new HashMap<>();

    static {
        register(class_1802.field_8861, 64, 16);
        register(class_1802.field_8179, 32, 12);
        register(class_1802.field_8567, 32, 12);
        register(class_1802.field_8186, 16, 12);
        register(class_1802.field_8429, 16, 8);
        register(class_1802.field_8209, 16, 6);
        register(class_1802.field_8846, 8, 4);
        register(class_1802.field_8323, 8, 4);

        // Each item in a group gets the same rule, so changing the group's numbers changes all of
        // them at once.
        for (class_1792 i : new class_1792[]{
                class_1802.field_8046, class_1802.field_8389, class_1802.field_8726,
                class_1802.field_8748, class_1802.field_8504
        }) register(i, 16, 4);

        for (class_1792 i : new class_1792[]{
                class_1802.field_19044, class_1802.field_19045, class_1802.field_19046, class_1802.field_19047,
                class_1802.field_19048, class_1802.field_19049, class_1802.field_19050, class_1802.field_19051,
                class_1802.field_19052, class_1802.field_19053, class_1802.field_19054, class_1802.field_19055,
                class_1802.field_19056, class_1802.field_19057, class_1802.field_19058, class_1802.field_19059
        }) register(i, 8, 6);

        // With a threshold of 0 the whole count is excess, so 70 items at 32 per emerald give 2
        // emeralds and leave 6 over.
        for (class_1792 i : new class_1792[]{
                class_1802.field_8317, class_1802.field_8309, class_1802.field_46250,
                class_1802.field_46249, class_1802.field_42711, class_1802.field_43195
        }) register(i, 0, 32); // thr 0, 32 por esmeralda

        register(class_1802.field_8803, 8, 4);
        register(class_1802.field_20417, 8, 3);
        register(class_1802.field_20414, 8, 3);

        for (class_1792 i : new class_1792[]{
                class_1802.field_8583, class_1802.field_8170, class_1802.field_8684,
                class_1802.field_8125, class_1802.field_8820, class_1802.field_8652,
                class_1802.field_37512, class_1802.field_42692,
                class_1802.field_21981, class_1802.field_21982
        }) register(i, 32, 8);

        for (class_1792 i : new class_1792[]{
                class_1802.field_17535, class_1802.field_17537, class_1802.field_17536, class_1802.field_17538,
                class_1802.field_17539, class_1802.field_17540, class_1802.field_42688,
                class_1802.field_37508
        }) register(i, 8, 16);

        register(class_1802.field_8324, 32, 16);

        register(class_1802.field_8103, 4, 2);
    }

    /**
     * Returns null for an item with no rule, so callers should check hasRule first.
     */
    public static ExportRule getRule(class_1792 item) {
        return RULES.get(item);
    }

    public static boolean hasRule(class_1792 item) {
        return RULES.containsKey(item);
    }

    /** Teto diário de esmeraldas geradas via EXPORT, escalado pelo nível. */
    public static int getDailyCap(CompanionEntity c) {
        // The tiers are checked in ascending order, so the highest one reached wins: level 120
        // passes 50 and 100 but not 150, giving 24.
        int cap = 4;
        int lv = c.getLevel();
        if (lv >= 50) cap = 12;
        if (lv >= 100) cap = 24;
        if (lv >= 150) cap = 36;
        // The two multipliers compound and truncate after each step: level 100 with both skills
        // gives 24 × 1.5 = 36, then 36 × 1.25 = 45; level 0 with both gives 6, then 7.
        if (c.hasSkill(Skill.VILLAGER_EXPORT_BONUS)) cap = (int) (cap * 1.5);
        if (c.hasSkill(Skill.VILLAGER_MASTER_TRADER)) cap = (int) (cap * 1.25);
        return cap;
    }

    /**
     * HashMap.put replaces any earlier rule for the same item, so if an item is registered twice
     * the later call wins.
     */
    private static void register(class_1792 item, int threshold, int itemsPerEmerald) {
        RULES.put(item, new ExportRule(threshold, itemsPerEmerald));
    }

    private ExportConfig() {}
}
