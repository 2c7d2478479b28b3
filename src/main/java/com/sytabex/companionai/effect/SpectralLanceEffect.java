/*
 * Mob effect whose constructor attaches one +0.3 attribute modifier, identified as
 * companionai:spectral_lance_aura, so the bonus applies only while the effect is active; 0x8FA8FF
 * is its color.
 */
package com.sytabex.companionai.effect;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_5134;

/** Modificador de atributo de +0.3 enquanto o efeito está ativo. */
public class SpectralLanceEffect extends class_1291 {

    public SpectralLanceEffect() {
        super(class_4081.field_18271, 0x8FA8FF);
        this.method_5566(class_5134.field_23721,
                class_2960.method_60655("companionai", "spectral_lance_aura"),
                0.3, class_1322.class_1323.field_6330);
    }
}
