package com.sytabex.companionai.item;

import com.sytabex.companionai.block.ModBlocks;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.excursion.ExcursionGrade;
import com.sytabex.companionai.platform.services.Services;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;

public final class ModItems {
    private ModItems() {}

    /**
     * Must be declared before any reg call: static fields run top to bottom, and ALL would still
     * be null otherwise.
     */
    public static final List<Item> ALL = new ArrayList<>();

    public static final Item COMPANION_BACKPACK = reg("companion_backpack", new BackpackItem(27));

    /**
     * The two hex values are the spawn egg's base and spot colours.
     */
    public static final Item COMPANION_SPAWN_EGG = reg("companion_spawn_egg",
            new SpawnEggItem(ModEntities.COMPANION_ENTITY_TYPE,
                    0x88ccff, 0xffcc44,
                    new Properties()));

    public static final Item RESURRECTION_STONE = reg("resurrection_stone",
            new ResurrectionStoneItem(new Properties().stacksTo(1).rarity(Rarity.EPIC)));

    /** Suprimento básico de excursão. */
    public static final Item SUPPLIES_WALK = reg("supplies_walk",
            new ExcursionSuppliesItem(ExcursionGrade.WALK,
                    new Properties().stacksTo(16)));

    /** Suprimento de excursão de jornada longa. */
    public static final Item SUPPLIES_JOURNEY = reg("supplies_journey",
            new ExcursionSuppliesItem(ExcursionGrade.JOURNEY,
                    new Properties().stacksTo(16)));

    /** BlockItem da mesa de excursão do ModBlocks. */
    public static final Item EXCURSION_TABLE = reg("excursion_table",
            new BlockItem(
                    ModBlocks.EXCURSION_TABLE,
                    new Properties()));

    /**
     * Stores and returns the instance that the platform registry gives back, so fields and ALL
     * hold the registered object.
     */
    private static Item reg(String id, Item item) {
        Item registered = Services.PLATFORM.register(BuiltInRegistries.ITEM,
                ResourceLocation.fromNamespaceAndPath("companionai", id),
                item);
        // ALL keeps declaration order.
        ALL.add(registered);
        return registered;
    }

    /**
     * Calling this loads the class, which runs every static reg above exactly once.
     */
    public static void register() { /* classloading triggers registrations */ }
}
