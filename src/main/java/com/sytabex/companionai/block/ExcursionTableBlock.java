package com.sytabex.companionai.block;

import net.minecraft.class_2248;
import net.minecraft.class_4970;

/** Mesa de excursão: o bloco registrado em {@link ModBlocks#EXCURSION_TABLE}. */
public class ExcursionTableBlock extends class_2248 {

    /**
     * Adds no behavior of its own; every setting comes from the caller.
     */
    public ExcursionTableBlock(class_4970.class_2251 settings) {
        super(settings);
    }
}
