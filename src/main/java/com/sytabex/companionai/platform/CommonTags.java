/*
 * Builds tag keys in the shared "c" namespace for blocks, items and biomes, so callers can refer
 * to common tags through fixed constants. Each constant is created once, during class
 * initialization, by one of three private helpers. Each helper pairs a registry key with the id
 * "c:<path>".
 */
package com.sytabex.companionai.platform;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

/**
 * Convenience references to the cross-loader {@code c:} tag namespace, so modules don't hand-build tag ids.
 */
public final class CommonTags {
    /**
     * This is a compile-time constant, so it already holds its value when the static tag fields
     * below are initialized, even though some of those fields appear before the helpers.
     */
    private static final String C = "c";

    private CommonTags() {}

    /**
     * Builds a block tag key such as block("ores/coal"), which gives the id c:ores/coal in the
     * block registry.
     */
    private static TagKey<Block> block(String path) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath(C, path));
    }

    /**
     * Does the same as block, but for the item registry; item("ores") and the block ORES share the
     * path "ores" yet are distinct keys, one per registry.
     */
    private static TagKey<Item> item(String path) {
        return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(C, path));
    }

    // --- Block ore tags --- //

    /** All ores. */
    public static final TagKey<Block> ORES = block("ores");
    /**
     * Each sub-tag uses the path "ores/<material>", nested under the general "ores" tag.
     */
    public static final TagKey<Block> COAL_ORES = block("ores/coal");
    public static final TagKey<Block> COPPER_ORES = block("ores/copper");
    public static final TagKey<Block> IRON_ORES = block("ores/iron");
    public static final TagKey<Block> GOLD_ORES = block("ores/gold");
    public static final TagKey<Block> REDSTONE_ORES = block("ores/redstone");
    public static final TagKey<Block> LAPIS_ORES = block("ores/lapis");
    public static final TagKey<Block> DIAMOND_ORES = block("ores/diamond");
    public static final TagKey<Block> EMERALD_ORES = block("ores/emerald");
    public static final TagKey<Block> QUARTZ_ORES = block("ores/quartz");
    public static final TagKey<Block> NETHERITE_SCRAP_ORES = block("ores/netherite_scrap");

    // --- Item tags --- //

    public static final TagKey<Item> ITEM_ORES = item("ores");
    public static final TagKey<Item> RAW_MATERIALS = item("raw_materials");
    public static final TagKey<Item> GEMS = item("gems");

    /** The {@code c:tools/melee_weapon} item tag. */
    public static final TagKey<Item> MELEE_WEAPON_TOOLS = item("tools/melee_weapon");

    // --- Biome tags --- //

    private static TagKey<Biome> biome(String path) {
        // A tag key from this helper is used only for biome lookups; a block or item tag with the
        // same path is a separate key.
        return TagKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath(C, path));
    }

    /**
     * The "is_*" paths name biome category tags, for example c:is_plains.
     */
    public static final TagKey<Biome> IS_PLAINS = biome("is_plains");
    public static final TagKey<Biome> IS_SAVANNA = biome("is_savanna");
    public static final TagKey<Biome> IS_TAIGA = biome("is_taiga");
    public static final TagKey<Biome> IS_SNOWY = biome("is_snowy");
    public static final TagKey<Biome> IS_DESERT = biome("is_desert");
}
