/*
 * Defines each rune family's tuning: a set-bonus threshold, an optional attribute and operation to
 * modify, a per-tier individual value, a set bonus and an optional special effect, plus the text
 * and color shown for it. Tiers index the per-family value arrays through RuneTier.index.
 * setDescription and individualDescription format those numbers into translatable text through the
 * pct, fmt and stat helpers.
 */
package com.sytabex.companionai.runes;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_2561;
import net.minecraft.class_5134;
import net.minecraft.class_5250;
import net.minecraft.class_6880;

public enum RuneFamily {
    /**
     * The arguments are, in order: id, display name, threshold, attribute, operation, four
     * per-tier values from COMMON to LEGENDARY, set bonus and special. Attribute families pass a
     * null special, and the others pass a null attribute and operation.
     */
    ENERGIA   ("energia",    "Energia",   2, class_5134.field_23716,
            class_1322.class_1323.field_6328,
            new double[]{2, 3, 4, 10}, 6,
            null),
    GUARDA    ("guarda",     "Guarda",    2, class_5134.field_23724,
            class_1322.class_1323.field_6328,
            new double[]{1, 2, 3, 7}, 4,
            null),
    LAMINA    ("lamina",     "Lâmina",    2, class_5134.field_23721,
            class_1322.class_1323.field_6328,
            new double[]{0.5, 1, 1.5, 4}, 2,
            null),
    TENACIDADE("tenacidade", "Tenacidade", 2, class_5134.field_23718,
            class_1322.class_1323.field_6328,
            new double[]{0.1, 0.15, 0.2, 0.5}, 0.4,
            null),
    /**
     * Its tier values are all zero, so individualDescription returns null and runes of this family
     * show no individual line.
     */
    SOMBRIA   ("sombria",    "Sombria",   2, null, null,
            new double[]{0, 0, 0, 0}, 0.2,
            Special.BLIND),

    /**
     * Unlike SOMBRIA and VAMPIRICA, this special family has nonzero tier values, and they are
     * shown as a pickup stat.
     */
    COLETOR   ("coletor",    "Coletor",   2, null, null,
            new double[]{1, 2, 3, 8}, 6,
            Special.COLLECT),

    VELOZ     ("veloz",      "Veloz",     4, class_5134.field_23719,
            class_1322.class_1323.field_6330,
            new double[]{0.02, 0.03, 0.04, 0.20}, 0.20,
            null),
    FURIA     ("furia",      "Fúria",     4, class_5134.field_23721,
            class_1322.class_1323.field_6328,
            new double[]{0.5, 1, 1.5, 6}, 6,
            null),
    VAMPIRICA ("vampirica",  "Vampírica", 4, null, null,
            new double[]{0, 0, 0, 0}, 0.15,
            Special.VAMPIRE),
    ESPINHO   ("espinho",    "Espinho",   4, null, null,
            new double[]{0.03, 0.05, 0.07, 0.30}, 0.30,
            Special.REFLECT);

    public enum Special { BLIND, VAMPIRE, REFLECT, COLLECT }

    private final String id;
    private final String displayName;
    private final int threshold;
    private final class_6880<class_1320> attribute;
    private final class_1322.class_1323 op;
    private final double[] individualByTier;
    private final double setBonus;
    private final Special special;

    RuneFamily(String id, String displayName, int threshold,
               class_6880<class_1320> attribute, class_1322.class_1323 op,
               double[] individualByTier, double setBonus, Special special) {
        this.id = id;
        this.displayName = displayName;
        this.threshold = threshold;
        this.attribute = attribute;
        this.op = op;
        this.individualByTier = individualByTier;
        this.setBonus = setBonus;
        this.special = special;
    }

    public String id() { return id; }
    public String displayName() { return displayName; }
    public int threshold() { return threshold; }
    public class_6880<class_1320> attribute() { return attribute; }
    public class_1322.class_1323 op() { return op; }
    public double setBonus() { return setBonus; }
    public Special special() { return special; }
    /**
     * False for the four special families, whose attribute and op are null.
     */
    public boolean isAttribute() { return attribute != null; }

    /**
     * Each array has four entries and RuneTier indices run from 0 to 3, so every tier maps to
     * exactly one slot.
     */
    public double individual(RuneTier tier) {
        return individualByTier[tier.index()];
    }

    public String translationKey() {
        return "companionai.rune.family." + id;
    }

    public class_5250 label() {
        return class_2561.method_43471(translationKey());
    }

    public int color() {
        return switch (this) {
            case ENERGIA    -> 0xE04040;
            case GUARDA     -> 0x4080E0;
            case LAMINA     -> 0xD0D0D8;
            case TENACIDADE -> 0x9C6B3C;
            case SOMBRIA    -> 0x9040C0;
            case COLETOR    -> 0xE0C040;
            case VELOZ      -> 0x40D0D0;
            case FURIA      -> 0xE07020;
            case VAMPIRICA  -> 0x8C1818;
            case ESPINHO    -> 0x40C040;
        };
    }

    /**
     * Whole-number bonuses are cast to int and fractions become percentages: ENERGIA's 6 reads 6,
     * and TENACIDADE's 0.4 reads 40%.
     */
    public class_5250 setDescription() {
        return switch (this) {
            case ENERGIA    -> stat("health",    (int) setBonus);
            case GUARDA     -> stat("armor",     (int) setBonus);
            case LAMINA     -> stat("damage",    fmt(setBonus));
            case TENACIDADE -> stat("knockback", pct(setBonus));
            case SOMBRIA    -> stat("blind",     pct(setBonus));
            case COLETOR    -> stat("pickup",    (int) setBonus);
            case VELOZ      -> stat("speed",     pct(setBonus));
            case FURIA      -> stat("damage",    (int) setBonus);
            case VAMPIRICA  -> stat("vampire",   pct(setBonus));
            case ESPINHO    -> stat("reflect",   pct(setBonus));
        };
    }

    /**
     * Returns null when the tier value is not positive or the family has no individual stat, so
     * callers must check for null.
     */
    public class_5250 individualDescription(RuneTier tier) {
        double v = individual(tier);
        if (v <= 0) return null;
        return switch (this) {
            case ENERGIA    -> stat("health",    (int) v);
            case GUARDA     -> stat("armor",     (int) v);
            // fmt keeps fractional values: LAMINA COMMON 0.5 reads 0.5, and RARE 1.0 reads 1.
            case LAMINA, FURIA -> stat("damage", fmt(v));
            case TENACIDADE -> stat("knockback", pct(v));
            case COLETOR    -> stat("pickup",    (int) v);
            case VELOZ      -> stat("speed",     pct(v));
            case ESPINHO    -> stat("reflect",   pct(v));
            default -> null;
        };
    }

    /**
     * The value is converted to a string and passed as the only argument of the stat's translation
     * key.
     */
    private static class_5250 stat(String statKey, Object value) {
        return class_2561.method_43469("companionai.rune.stat." + statKey,
                String.valueOf(value));
    }

    /**
     * Rounding absorbs floating-point error: 0.15 * 100 comes out slightly above 15, and it rounds
     * to 15%.
     */
    private static String pct(double frac) {
        return (int) Math.round(frac * 100) + "%";
    }

    /**
     * Prints whole values with no decimal part, so 2.0 prints as 2 and 1.5 prints as 1.5.
     */
    private static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((int) v) : String.valueOf(v);
    }
}
