package com.sytabex.companionai.curios;

import java.util.Locale;

import net.minecraft.class_2561;

/**
 * Os sete tipos de encaixe de acessorio do Acompanhante.
 */
public enum CurioSlot {
    /**
     * Enum order sets the silhouette order in the screen's sheet and the slot order in
     * CuriosLayout; count is how many slots of this type the layout gets.
     */
    HAT("Chapéu", 1),
    NECKLACE("Colar", 1),
    HAND("Mão", 2),
    RING("Anel", 2),
    CAPE("Capa", 1),
    BACKPACK("Mochila", 1),
    FEET("Sapato", 2);

    private final String displayName;
    private final int count;

    CurioSlot(String displayName, int count) {
        this.displayName = displayName;
        this.count = count;
    }

    public String displayName() {
        return displayName;
    }

    /** Nome localizado; {@link #displayName} guarda o nome em PT-BR. */
    public class_2561 label() {
        // Key built from the lowercase constant name, e.g. HAND gives companionai.curio.slot.hand;
        // renaming a constant changes its key.
        return class_2561.method_43471("companionai.curio.slot." + name().toLowerCase(Locale.ROOT));
    }

    public int count() {
        return count;
    }
}
