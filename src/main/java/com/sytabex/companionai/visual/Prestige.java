package com.sytabex.companionai.visual;

import net.minecraft.class_124;

import org.joml.Vector3f;

/**
 * Visual identity of a companion's prestige (reset count). Pure tier → text formatting /
 * particle-color / badge mappings.
 * Tiers: 0–1 resets (0), 2–3 (1), 4–5 (2), 6–7 (3), 8+ (4).
 */
public final class Prestige {

    private Prestige() {
    }

    public static int tier(int resetCount) {
        // Checks run from highest threshold down, so each return covers a two-reset band; negative
        // counts fall to tier 0.
        if (resetCount >= 8) return 4;
        if (resetCount >= 6) return 3;
        if (resetCount >= 4) return 2;
        if (resetCount >= 2) return 1;
        return 0;
    }

    /**
     * Indexed by tier, so it must keep exactly five entries matching the range tier returns.
     */
    private static final class_124[] NAME_COLORS = {
            class_124.field_1080, class_124.field_1065, class_124.field_1075,
            class_124.field_1076, class_124.field_1064};

    public static class_124 nameColor(int resetCount) {
        return NAME_COLORS[tier(resetCount)];
    }

    private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    /** Roman-numeral prestige badge, clamped to I..X. */
    public static String badge(int resetCount) {
        int i = Math.max(1, Math.min(resetCount, ROMAN.length));
        return ROMAN[i - 1];
    }

    /** RGB aura color (0–1 floats) per tier. */
    private static final Vector3f[] AURA_COLORS = {
            new Vector3f(0.67f, 0.67f, 0.67f), // tier 0 - gray
            new Vector3f(1.0f, 0.67f, 0.0f),   // tier 1
            new Vector3f(0.33f, 1.0f, 1.0f),   // tier 2
            new Vector3f(1.0f, 0.33f, 1.0f),   // tier 3
            new Vector3f(0.67f, 0.0f, 0.67f)}; // tier 4

    /**
     * Returns the shared array element, so a caller that mutates the vector changes the color for
     * every companion of that tier.
     */
    public static Vector3f auraColor(int resetCount) {
        return AURA_COLORS[tier(resetCount)];
    }
}
