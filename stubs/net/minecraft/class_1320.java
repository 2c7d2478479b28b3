// Stand-in for Minecraft's entity/attribute/EntityAttribute, only what CompanionAI calls.
package net.minecraft;

/** A kind of attribute: its name, the value it has when an entity lacks it, and the range its values are kept in. */
public class class_1320 {
    private final String translationKey;
    private final double fallback;
    private final double min;
    private final double max;

    public class_1320(String translationKey, double fallback, double min, double max) {
        this.translationKey = translationKey;
        this.fallback = fallback;
        this.min = min;
        this.max = max;
    }

    public String method_26830() { return translationKey; } // getTranslationKey

    public double getDefaultValue() { return fallback; }

    public double clamp(double value) { return Math.max(min, Math.min(max, value)); }
}
