package com.sytabex.companionai.effect;

import net.minecraft.class_1291;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Mob effects do mod. Por ora só o Spectral Lance.
 */
public final class ModMobEffects {

    private ModMobEffects() {}

    /** Efeito com modificador de atributo de +0.3 enquanto ativo. */
    public static final class_6880<class_1291> SPECTRAL_LANCE = class_2378.method_47985(
            class_7923.field_41174,
            class_2960.method_60655("companionai", "spectral_lance"),
            new SpectralLanceEffect());

    /**
     * Empty on purpose; calling it forces the static init that registers SPECTRAL_LANCE.
     */
    public static void register() {
        // Dispara o static init acima, que registra os efeitos.
    }
}
