package com.sytabex.companionai.progression;

import net.minecraft.class_124;
import net.minecraft.class_5819;

/**
 * Raridade/rank do bicho. O {@link #spawnWeight} governa a raridade
 * (menor = mais raro). Cada tier dá um bônus de HP.
 */
public enum CompanionTier {
    /**
     * Constant order is the rank: isHigherThan and byIndex use the ordinal, so reordering changes
     * both.
     */
    COMMON("common", "Comum", "D", class_124.field_1080, 0.0, 55),
    UNCOMMON("uncommon", "Incomum", "C", class_124.field_1060, 2.0, 25),
    RARE("rare", "Raro", "B", class_124.field_1075, 4.0, 13),
    EPIC("epic", "Épico", "A", class_124.field_1076, 6.0, 5),
    LEGENDARY("legendary", "Lendário", "S", class_124.field_1065, 8.0, 2);

    private final String id;
    private final String displayName;
    private final String grade;
    private final class_124 color;
    private final double hpBonus;
    /** Peso no sorteio: 55/25/13/5/2 em 100. */
    private final int spawnWeight;

    CompanionTier(String id, String displayName, String grade, class_124 color, double hpBonus,
                  int spawnWeight) {
        this.id = id;
        this.displayName = displayName;
        this.grade = grade;
        this.color = color;
        this.hpBonus = hpBonus;
        this.spawnWeight = spawnWeight;
    }

    public String getId() {
        return id;
    }

    /** Nome do tier em português. */
    public String getDisplayName() {
        return displayName;
    }

    /** Letra de ranking (D / C / B / A / S). */
    public String getGrade() {
        return grade;
    }

    public class_124 getColor() {
        return color;
    }

    public double getHpBonus() {
        return hpBonus;
    }

    /** Chave de tradução: {@code companionai.tier.<id>}. */
    public String translationKey() {
        return "companionai.tier." + id;
    }

    /**
     * This compares declaration order, so LEGENDARY is higher than COMMON.
     */
    public boolean isHigherThan(CompanionTier other) {
        return this.ordinal() > other.ordinal();
    }

    /**
     * Out-of-range indexes are clamped, so -3 gives COMMON and 99 gives LEGENDARY.
     */
    public static CompanionTier byIndex(int i) {
        CompanionTier[] v = values();
        return v[Math.max(0, Math.min(i, v.length - 1))];
    }

    public static CompanionTier fromId(String id) {
        // Null, empty and unknown ids all fall back to COMMON.
        if (id == null || id.isEmpty()) return COMMON;
        for (CompanionTier t : values()) {
            if (t.id.equals(id)) return t;
        }
        return COMMON;
    }

    /** Sorteia um tier respeitando a raridade ({@link #spawnWeight}). */
    public static CompanionTier roll(class_5819 random) {
        int total = 0;
        for (CompanionTier t : values()) {
            total += t.spawnWeight;
        }
        // r is drawn from 0 to total minus 1; with the weights summing to 100, values 0 to 54 give
        // COMMON and 98 to 99 give LEGENDARY.
        int r = random.method_43048(total);
        for (CompanionTier t : values()) {
            r -= t.spawnWeight;
            if (r < 0) {
                return t;
            }
        }
        // This line is only reached if the loop exhausts r, which cannot happen while every weight
        // is positive.
        return COMMON;
    }
}
