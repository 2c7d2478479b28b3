package com.sytabex.companionai.curios;

import java.util.Locale;

import net.minecraft.class_2561;

/** As tres tiers de acessorio. */
public enum CurioTier {
    IRON("Ferro"),
    DIAMOND("Diamante"),
    NETHERITE("Netherita");

    private final String displayName;

    CurioTier(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }

    /** Nome localizado; {@link #displayName} guarda o nome em PT-BR. */
    public class_2561 label() {
        // Key from the lowercase constant name, e.g. NETHERITE gives
        // companionai.curio.tier.netherite.
        return class_2561.method_43471("companionai.curio.tier." + name().toLowerCase(Locale.ROOT));
    }
}
