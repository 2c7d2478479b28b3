/*
 * Holds a slot count fixed at construction and exposes it through backpackSlots(). The tooltip
 * method adds one line built from the companionai.backpack.storage key, with that count as its
 * argument.
 */
package com.sytabex.companionai.item;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * Mochila do companheiro. O numero de slots define o tamanho do inventario.
 */
public class BackpackItem extends class_1792 {
    /**
     * Fixed per instance; ModItems creates its backpack with 27.
     */
    private final int slots;

    public BackpackItem(int slots) {
        super(new class_1792.class_1793().method_7889(1));
        this.slots = slots;
    }

    public int backpackSlots() { return slots; }

    @Override
    public void method_7851(class_1799 stack,
                                class_1792.class_9635 context,
                                List<class_2561> tooltip,
                                class_1836 flag) {
        tooltip.add(class_2561.method_43469("companionai.backpack.storage", slots)
                .method_27692(class_124.field_1075));
    }
}
