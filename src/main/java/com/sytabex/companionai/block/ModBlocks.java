/*
 * Registers the mod's blocks in the game's block registry under the companionai namespace and
 * keeps each registered instance in a shared list. The work happens when the static fields
 * initialize, so the empty register() method exists only to load the class.
 */
package com.sytabex.companionai.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public final class ModBlocks {

    private ModBlocks() {}

    /**
     * This list must stay declared above every block field, because reg adds to it while those
     * fields initialize.
     */
    public static final List<class_2248> ALL = new ArrayList<>();

    private static class_2248 reg(String id, class_2248 block) {
        class_2248 registrado = class_2378.method_10230(class_7923.field_41175,
                class_2960.method_60655("companionai", id), block);
        ALL.add(registrado);
        return registrado;
    }

    public static final class_2248 EXCURSION_TABLE = reg("excursion_table", new ExcursionTableBlock(
            class_4970.class_2251.method_9637().method_31710(class_3620.field_15996).method_9632(2.5f)
                    .method_9626(class_2498.field_11547).method_50013()));

    public static void register() {
        // Carrega a classe; os campos se registram via class_2378.method_10230.
    }
}
