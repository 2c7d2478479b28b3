/*
 * Declares the mod's item constants. Four of them are registered through reg under the companionai
 * namespace as the class initializes; the spawn egg and resurrection stone are taken from
 * CompanionAI's fields. register() has an empty body, so calling it only forces the class to load,
 * which runs those static initializers in declaration order.
 */
package com.sytabex.companionai.item;

import com.sytabex.companionai.CompanionAI;
import com.sytabex.companionai.block.ModBlocks;
import com.sytabex.companionai.excursion.ExcursionGrade;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModItems {
    private ModItems() {}

    /**
     * Filled only by reg. It ends up holding the backpack, both supplies and the table, but not
     * the two items borrowed from CompanionAI.
     */
    public static final List<class_1792> ALL = new ArrayList<>();

    /**
     * The 27 becomes the backpack's slot count shown in its tooltip.
     */
    public static final class_1792 COMPANION_BACKPACK = reg("companion_backpack", new BackpackItem(27));

    /**
     * Registered once, by CompanionAI; this name refers to that item.
     */
    public static final class_1792 COMPANION_SPAWN_EGG = CompanionAI.COMPANION_SPAWN_EGG;

    public static final class_1792 RESURRECTION_STONE = CompanionAI.RESURRECTION_STONE;

    /** Suprimento básico de excursão. */
    public static final class_1792 SUPPLIES_WALK = reg("supplies_walk",
            new ExcursionSuppliesItem(ExcursionGrade.WALK,
                    new class_1792.class_1793().method_7889(16)));

    /** Suprimento de excursão de jornada longa. */
    public static final class_1792 SUPPLIES_JOURNEY = reg("supplies_journey",
            new ExcursionSuppliesItem(ExcursionGrade.JOURNEY,
                    new class_1792.class_1793().method_7889(16)));

    /** BlockItem da mesa de excursão do ModBlocks. */
    public static final class_1792 EXCURSION_TABLE = reg("excursion_table",
            new class_1747(
                    ModBlocks.EXCURSION_TABLE,
                    new class_1792.class_1793()));

    /**
     * Adds the value returned by the registry call to ALL, and returns that same value, so each
     * constant and ALL refer to the same object.
     */
    private static class_1792 reg(String id, class_1792 item) {
        class_1792 registered = class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("companionai", id),
                item);
        ALL.add(registered);
        return registered;
    }

    public static void register() { /* classloading triggers registrations */ }
}
