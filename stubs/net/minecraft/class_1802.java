// Stand-in for Minecraft's item/Items, only what CompanionAI calls.
package net.minecraft;

import java.util.List;


/**
 * The vanilla items the mod names (and the few its blocks drop), registered under their ids in the item registry.
 * Tools, armor and food carry vanilla's durability, attribute modifiers and food values.
 */
public class class_1802 {
    private static final class_2960 BASE_ATTACK_DAMAGE = class_2960.method_60656("base_attack_damage");
    private static final class_2960 BASE_ATTACK_SPEED = class_2960.method_60656("base_attack_speed");

    public static final class_1792 field_8162 = register("air", new class_1792(settings())); // AIR
    /**
     * The empty bucket is a plain item, so using it picks up no fluid, unlike Minecraft's bucket.
     */
    public static final class_1792 field_8550 = register("bucket", new class_1792(settings().method_7889(16))); // BUCKET
    public static final class_1792 field_8469 = register("glass_bottle", new class_1792(settings())); // GLASS_BOTTLE
    public static final class_1792 field_8046 = register("beef", new class_1792(food(settings(), 3, 1.8f))); // BEEF
    public static final class_1792 field_8058 = register("diamond_chestplate", new class_1738(class_1741.DIAMOND, class_1738.class_8051.field_41935, settings())); // DIAMOND_CHESTPLATE
    public static final class_1792 field_8062 = register("stone_axe", new class_1743(class_1834.field_8927, weapon(settings(), 8, -3.2))); // STONE_AXE
    /**
     * Soul sand, flower pot, hopper, anvil and the other blocks registered as plain class_1792
     * items are not class_1747 block items, unlike in Minecraft, where they are block items. So
     * they place nothing, get no BLOCK_ITEMS entry and take an "item." translation key.
     */
    public static final class_1792 field_8067 = register("soul_sand", new class_1792(settings())); // SOUL_SAND
    public static final class_1792 field_8070 = register("ghast_tear", new class_1792(settings())); // GHAST_TEAR
    public static final class_1792 field_8071 = register("golden_carrot", new class_1792(food(settings(), 6, 14.4f))); // GOLDEN_CARROT
    public static final class_1792 field_8073 = register("rabbit_foot", new class_1792(settings())); // RABBIT_FOOT
    public static final class_1792 field_8074 = register("flower_pot", new class_1792(settings())); // FLOWER_POT
    public static final class_1792 field_8077 = register("barrier", new class_1792(settings())); // BARRIER
    public static final class_1792 field_8081 = register("packed_ice", new class_1792(settings())); // PACKED_ICE
    public static final class_1792 field_8091 = register("wooden_sword", new class_1829(class_1834.field_8922, weapon(settings(), 3, -2.4))); // WOODEN_SWORD
    /**
     * Milk, lava and water buckets are plain items, so using one drinks or places nothing, unlike
     * Minecraft's buckets; only the bucket left behind by a recipe is kept.
     */
    public static final class_1792 field_8103 = register("milk_bucket", new class_1792(settings().method_7889(1).recipeRemainder(field_8550))); // MILK_BUCKET
    public static final class_1792 field_8106 = register("chest", new class_1747(class_2246.CHEST, settings())); // CHEST
    public static final class_1792 field_8110 = register("gravel", new class_1747(class_2246.field_10255, settings())); // GRAVEL
    /**
     * Crop and seed items such as cocoa beans, carrot, potato, wheat seeds, beetroot seeds and
     * sweet berries are class_1747 items here and take the "block." key of their block, while
     * Minecraft gives them their own item names.
     */
    public static final class_1792 field_8116 = register("cocoa_beans", new class_1747(class_2246.field_10302, settings())); // COCOA_BEANS
    public static final class_1792 field_8118 = register("oak_planks", new class_1747(class_2246.OAK_PLANKS, settings())); // OAK_PLANKS
    public static final class_1792 field_8125 = register("jungle_log", new class_1747(class_2246.JUNGLE_LOG, settings())); // JUNGLE_LOG
    public static final class_1792 field_8135 = register("magma_cream", new class_1792(settings())); // MAGMA_CREAM
    public static final class_1792 field_8137 = register("nether_star", new class_1792(settings())); // NETHER_STAR
    public static final class_1792 field_8153 = register("feather", new class_1792(settings())); // FEATHER
    public static final class_1792 field_8167 = register("wooden_hoe", new class_1794(class_1834.field_8922, weapon(settings(), 0, -3.0))); // WOODEN_HOE
    public static final class_1792 field_8170 = register("birch_log", new class_1747(class_2246.BIRCH_LOG, settings())); // BIRCH_LOG
    public static final class_1792 field_8176 = register("cooked_beef", new class_1792(food(settings(), 8, 12.8f))); // COOKED_BEEF
    public static final class_1792 field_8178 = register("blue_ice", new class_1792(settings())); // BLUE_ICE
    public static final class_1792 field_8179 = register("carrot", new class_1747(class_2246.field_10609, food(settings(), 3, 3.6f))); // CARROT
    public static final class_1792 field_8183 = register("blaze_powder", new class_1792(settings())); // BLAZE_POWDER
    public static final class_1792 field_8186 = register("beetroot", new class_1792(food(settings(), 1, 1.2f))); // BEETROOT
    public static final class_1792 field_8187 = register("lava_bucket", new class_1792(settings().method_7889(1).recipeRemainder(field_8550))); // LAVA_BUCKET
    public static final class_1792 field_8209 = register("salmon", new class_1792(food(settings(), 2, 0.4f))); // SALMON
    public static final class_1792 field_8218 = register("chainmail_leggings", new class_1738(class_1741.CHAIN, class_1738.class_8051.field_41936, settings())); // CHAINMAIL_LEGGINGS
    public static final class_1792 field_8229 = register("bread", new class_1792(food(settings(), 5, 6.0f))); // BREAD
    public static final class_1792 field_8239 = register("hopper", new class_1792(settings())); // HOPPER
    public static final class_1792 field_8250 = register("diamond_shovel", new class_1821(class_1834.field_8930, weapon(settings(), 4.5, -3.0))); // DIAMOND_SHOVEL
    public static final class_1792 field_8251 = register("compass", new class_1792(settings())); // COMPASS
    public static final class_1792 field_8255 = register("shield", new class_1819(settings().maxDamage(336))); // SHIELD
    public static final class_1792 field_8261 = register("cooked_porkchop", new class_1792(food(settings(), 8, 12.8f))); // COOKED_PORKCHOP
    public static final class_1792 field_8267 = register("leather_helmet", new class_1738(class_1741.LEATHER, class_1738.class_8051.field_41934, settings())); // LEATHER_HELMET
    public static final class_1792 field_8276 = register("string", new class_1792(settings())); // STRING
    public static final class_1792 field_8279 = register("apple", new class_1792(food(settings(), 4, 2.4f))); // APPLE
    public static final class_1792 field_8281 = register("obsidian", new class_1747(class_2246.OBSIDIAN, settings())); // OBSIDIAN
    public static final class_1792 field_8283 = register("chainmail_helmet", new class_1738(class_1741.CHAIN, class_1738.class_8051.field_41934, settings())); // CHAINMAIL_HELMET
    public static final class_1792 field_8285 = register("diamond_boots", new class_1738(class_1741.DIAMOND, class_1738.class_8051.field_41937, settings())); // DIAMOND_BOOTS
    public static final class_1792 field_8288 = register("totem_of_undying", new class_1792(settings().method_7889(1))); // TOTEM_OF_UNDYING
    public static final class_1792 field_8309 = register("beetroot_seeds", new class_1747(class_2246.field_10341, settings())); // BEETROOT_SEEDS
    public static final class_1792 field_8313 = register("chainmail_boots", new class_1738(class_1741.CHAIN, class_1738.class_8051.field_41937, settings())); // CHAINMAIL_BOOTS
    public static final class_1792 field_8317 = register("wheat_seeds", new class_1747(class_2246.field_10293, settings())); // WHEAT_SEEDS
    /**
     * Pufferfish food carries no status effects here, whereas Minecraft's pufferfish gives poison,
     * hunger and nausea to whoever eats it.
     */
    public static final class_1792 field_8323 = register("pufferfish", new class_1792(food(settings(), 1, 0.2f))); // PUFFERFISH
    public static final class_1792 field_8324 = register("bone_meal", new class_1752(settings())); // BONE_MEAL
    public static final class_1792 field_8335 = register("golden_pickaxe", new class_1810(class_1834.field_8929, weapon(settings(), 1, -2.8))); // GOLDEN_PICKAXE
    public static final class_1792 field_8347 = register("cooked_mutton", new class_1792(food(settings(), 6, 9.6f))); // COOKED_MUTTON
    public static final class_1792 field_8348 = register("diamond_leggings", new class_1738(class_1741.DIAMOND, class_1738.class_8051.field_41936, settings())); // DIAMOND_LEGGINGS
    public static final class_1792 field_8354 = register("magma_block", new class_1792(settings())); // MAGMA_BLOCK
    public static final class_1792 field_8360 = register("written_book", new class_1792(settings().method_7889(16))); // WRITTEN_BOOK
    public static final class_1792 field_8370 = register("leather_boots", new class_1738(class_1741.LEATHER, class_1738.class_8051.field_41937, settings())); // LEATHER_BOOTS
    public static final class_1792 field_8371 = register("iron_sword", new class_1829(class_1834.field_8923, weapon(settings(), 5, -2.4))); // IRON_SWORD
    public static final class_1792 field_8373 = register("cooked_cod", new class_1792(food(settings(), 5, 6.0f))); // COOKED_COD
    public static final class_1792 field_8377 = register("diamond_pickaxe", new class_1810(class_1834.field_8930, weapon(settings(), 4, -2.8))); // DIAMOND_PICKAXE
    /**
     * With no use override, using the rod casts nothing, unlike Minecraft's fishing rod, which
     * casts and reels in a bobber.
     */
    public static final class_1792 field_8378 = register("fishing_rod", new class_1787(settings().maxDamage(64).enchantability(1))); // FISHING_ROD
    public static final class_1792 field_8387 = register("stone_pickaxe", new class_1810(class_1834.field_8927, weapon(settings(), 2, -2.8))); // STONE_PICKAXE
    public static final class_1792 field_8389 = register("porkchop", new class_1792(food(settings(), 3, 1.8f))); // PORKCHOP
    public static final class_1792 field_8396 = register("iron_leggings", new class_1738(class_1741.IRON, class_1738.class_8051.field_41936, settings())); // IRON_LEGGINGS
    public static final class_1792 field_8403 = register("iron_pickaxe", new class_1810(class_1834.field_8923, weapon(settings(), 3, -2.8))); // IRON_PICKAXE
    public static final class_1792 field_8406 = register("wooden_axe", new class_1743(class_1834.field_8922, weapon(settings(), 6, -3.2))); // WOODEN_AXE
    public static final class_1792 field_8407 = register("paper", new class_1792(settings())); // PAPER
    public static final class_1792 field_8416 = register("golden_leggings", new class_1738(class_1741.GOLD, class_1738.class_8051.field_41936, settings())); // GOLDEN_LEGGINGS
    public static final class_1792 field_8423 = register("cookie", new class_1792(food(settings(), 2, 0.4f))); // COOKIE
    public static final class_1792 field_8428 = register("bowl", new class_1792(settings())); // BOWL
    public static final class_1792 field_8429 = register("cod", new class_1792(food(settings(), 2, 0.4f))); // COD
    public static final class_1792 field_8431 = register("stone_hoe", new class_1794(class_1834.field_8927, weapon(settings(), 0, -2.0))); // STONE_HOE
    public static final class_1792 field_8448 = register("name_tag", new class_1792(settings())); // NAME_TAG
    public static final class_1792 field_8463 = register("golden_apple", new class_1792(settings().component(class_9334.field_50075,
            new class_4174(4, 9.6f, true, List.of(new class_4174.StatusEffectEntry(new class_1293(class_1294.field_5924, 100, 1), 1.0f),
                    new class_4174.StatusEffectEntry(new class_1293(class_1294.field_5898, 2400, 0), 1.0f)))))); // GOLDEN_APPLE
    public static final class_1792 field_8465 = register("crafting_table", new class_1747(class_2246.CRAFTING_TABLE, settings())); // CRAFTING_TABLE
    public static final class_1792 field_8475 = register("iron_axe", new class_1743(class_1834.field_8923, weapon(settings(), 8, -3.1))); // IRON_AXE
    public static final class_1792 field_8477 = register("diamond", new class_1792(settings())); // DIAMOND
    public static final class_1792 field_8479 = register("sugar", new class_1792(settings())); // SUGAR
    public static final class_1792 field_8491 = register("dandelion", new class_1792(settings())); // DANDELION
    public static final class_1792 field_8504 = register("rabbit", new class_1792(food(settings(), 3, 1.8f))); // RABBIT
    public static final class_1792 field_8509 = register("cooked_salmon", new class_1792(food(settings(), 6, 9.6f))); // COOKED_SALMON
    public static final class_1792 field_8512 = register("baked_potato", new class_1792(food(settings(), 5, 6.0f))); // BAKED_POTATO
    public static final class_1792 field_8523 = register("iron_chestplate", new class_1738(class_1741.IRON, class_1738.class_8051.field_41935, settings())); // IRON_CHESTPLATE
    public static final class_1792 field_8527 = register("diamond_hoe", new class_1794(class_1834.field_8930, weapon(settings(), 0, 0.0))); // DIAMOND_HOE
    public static final class_1792 field_8528 = register("stone_sword", new class_1829(class_1834.field_8927, weapon(settings(), 4, -2.4))); // STONE_SWORD
    public static final class_1792 field_8529 = register("book", new class_1792(settings().enchantability(1))); // BOOK
    public static final class_1792 field_8544 = register("cooked_chicken", new class_1792(food(settings(), 6, 7.2f))); // COOKED_CHICKEN
    /**
     * The trident is a plain item with weapon modifiers, so using it throws nothing, unlike
     * Minecraft's trident.
     */
    public static final class_1792 field_8547 = register("trident", new class_1792(weapon(settings().maxDamage(250).enchantability(1), 8, -2.9))); // TRIDENT
    public static final class_1792 field_8556 = register("diamond_axe", new class_1743(class_1834.field_8930, weapon(settings(), 8, -3.0))); // DIAMOND_AXE
    public static final class_1792 field_8567 = register("potato", new class_1747(class_2246.field_10247, food(settings(), 1, 0.6f))); // POTATO
    public static final class_1792 field_8570 = register("leather_leggings", new class_1738(class_1741.LEATHER, class_1738.class_8051.field_41936, settings())); // LEATHER_LEGGINGS
    public static final class_1792 field_8574 = register("potion", new class_1812(settings().method_7889(1))); // POTION
    public static final class_1792 field_8575 = register("player_head", new class_1792(settings())); // PLAYER_HEAD
    public static final class_1792 field_8577 = register("leather_chestplate", new class_1738(class_1741.LEATHER, class_1738.class_8051.field_41935, settings())); // LEATHER_CHESTPLATE
    public static final class_1792 field_8583 = register("oak_log", new class_1747(class_2246.OAK_LOG, settings())); // OAK_LOG
    public static final class_1792 field_8597 = register("glistering_melon_slice", new class_1792(settings())); // GLISTERING_MELON_SLICE
    public static final class_1792 field_8598 = register("enchanted_book", new class_1792(settings().method_7889(1))); // ENCHANTED_BOOK
    public static final class_1792 field_8599 = register("iron_ore", new class_1747(class_2246.IRON_ORE, settings())); // IRON_ORE
    public static final class_1792 field_8600 = register("stick", new class_1792(settings())); // STICK
    public static final class_1792 field_8601 = register("glowstone_dust", new class_1792(settings())); // GLOWSTONE_DUST
    public static final class_1792 field_8609 = register("iron_hoe", new class_1794(class_1834.field_8923, weapon(settings(), 0, -1.0))); // IRON_HOE
    public static final class_1792 field_8614 = register("phantom_membrane", new class_1792(settings())); // PHANTOM_MEMBRANE
    public static final class_1792 field_8620 = register("iron_ingot", new class_1792(settings())); // IRON_INGOT
    /**
     * Ender pearls, eggs, fire and wind charges, compasses, spyglasses and bundles are plain items
     * here, so right-clicking one does nothing, unlike in Minecraft.
     */
    public static final class_1792 field_8634 = register("ender_pearl", new class_1792(settings().method_7889(16))); // ENDER_PEARL
    public static final class_1792 field_8647 = register("wooden_pickaxe", new class_1810(class_1834.field_8922, weapon(settings(), 1, -2.8))); // WOODEN_PICKAXE
    public static final class_1792 field_8652 = register("dark_oak_log", new class_1747(class_2246.DARK_OAK_LOG, settings())); // DARK_OAK_LOG
    public static final class_1792 field_8660 = register("iron_boots", new class_1738(class_1741.IRON, class_1738.class_8051.field_41937, settings())); // IRON_BOOTS
    public static final class_1792 field_8665 = register("charcoal", new class_1792(settings())); // CHARCOAL
    public static final class_1792 field_8674 = register("writable_book", new class_1792(settings().method_7889(1))); // WRITABLE_BOOK
    public static final class_1792 field_8675 = register("iron_nugget", new class_1792(settings())); // IRON_NUGGET
    public static final class_1792 field_8678 = register("golden_chestplate", new class_1738(class_1741.GOLD, class_1738.class_8051.field_41935, settings())); // GOLDEN_CHESTPLATE
    public static final class_1792 field_8684 = register("spruce_log", new class_1747(class_2246.SPRUCE_LOG, settings())); // SPRUCE_LOG
    public static final class_1792 field_8687 = register("emerald", new class_1792(settings())); // EMERALD
    public static final class_1792 field_8695 = register("gold_ingot", new class_1792(settings())); // GOLD_INGOT
    public static final class_1792 field_8699 = register("iron_shovel", new class_1821(class_1834.field_8923, weapon(settings(), 3.5, -3.0))); // IRON_SHOVEL
    public static final class_1792 field_8705 = register("water_bucket", new class_1792(settings().method_7889(1).recipeRemainder(field_8550))); // WATER_BUCKET
    public static final class_1792 field_8713 = register("coal", new class_1792(settings())); // COAL
    public static final class_1792 field_8725 = register("redstone", new class_1792(settings())); // REDSTONE
    /**
     * Raw chicken carries no chance of a hunger effect here, unlike in Minecraft.
     */
    public static final class_1792 field_8726 = register("chicken", new class_1792(food(settings(), 2, 1.2f))); // CHICKEN
    public static final class_1792 field_8732 = register("furnace", new class_1747(class_2246.FURNACE, settings())); // FURNACE
    public static final class_1792 field_8740 = register("brewing_stand", new class_1792(settings())); // BREWING_STAND
    public static final class_1792 field_8741 = register("pumpkin_pie", new class_1792(food(settings(), 8, 4.8f))); // PUMPKIN_PIE
    public static final class_1792 field_8743 = register("iron_helmet", new class_1738(class_1741.IRON, class_1738.class_8051.field_41934, settings())); // IRON_HELMET
    public static final class_1792 field_8745 = register("leather", new class_1792(settings())); // LEATHER
    public static final class_1792 field_8748 = register("mutton", new class_1792(food(settings(), 2, 1.2f))); // MUTTON
    public static final class_1792 field_8753 = register("golden_boots", new class_1738(class_1741.GOLD, class_1738.class_8051.field_41937, settings())); // GOLDEN_BOOTS
    public static final class_1792 field_8759 = register("lapis_lazuli", new class_1792(settings())); // LAPIS_LAZULI
    public static final class_1792 field_8773 = register("iron_block", new class_1792(settings())); // IRON_BLOCK
    public static final class_1792 field_8776 = register("stone_shovel", new class_1821(class_1834.field_8927, weapon(settings(), 2.5, -3.0))); // STONE_SHOVEL
    public static final class_1792 field_8782 = register("anvil", new class_1792(settings())); // ANVIL
    public static final class_1792 field_8786 = register("cobweb", new class_1747(class_2246.COBWEB, settings())); // COBWEB
    public static final class_1792 field_8790 = register("nether_wart", new class_1792(settings())); // NETHER_WART
    public static final class_1792 field_8791 = register("wither_skeleton_skull", new class_1792(settings())); // WITHER_SKELETON_SKULL
    public static final class_1792 field_8802 = register("diamond_sword", new class_1829(class_1834.field_8930, weapon(settings(), 6, -2.4))); // DIAMOND_SWORD
    public static final class_1792 field_8803 = register("egg", new class_1792(settings().method_7889(16))); // EGG
    public static final class_1792 field_8805 = register("diamond_helmet", new class_1738(class_1741.DIAMOND, class_1738.class_8051.field_41934, settings())); // DIAMOND_HELMET
    public static final class_1792 field_8810 = register("torch", new class_1747(class_2246.field_10336, settings())); // TORCH
    public static final class_1792 field_8814 = register("fire_charge", new class_1792(settings())); // FIRE_CHARGE
    public static final class_1792 field_8815 = register("shulker_shell", new class_1792(settings())); // SHULKER_SHELL
    public static final class_1792 field_8820 = register("acacia_log", new class_1747(class_2246.ACACIA_LOG, settings())); // ACACIA_LOG
    public static final class_1792 field_8828 = register("slime_block", new class_1792(settings())); // SLIME_BLOCK
    public static final class_1792 field_8836 = register("comparator", new class_1792(settings())); // COMPARATOR
    public static final class_1792 field_8846 = register("tropical_fish", new class_1792(food(settings(), 1, 0.2f))); // TROPICAL_FISH
    public static final class_1792 field_8861 = register("wheat", new class_1792(settings())); // WHEAT
    public static final class_1792 field_8862 = register("golden_helmet", new class_1738(class_1741.GOLD, class_1738.class_8051.field_41934, settings())); // GOLDEN_HELMET
    /**
     * Shears are a plain item, not a class_1831 tool, so class_1799.method_7924 gives them a speed
     * of 1 on every block, whereas Minecraft's shears cut cobwebs, leaves and wool faster.
     */
    public static final class_1792 field_8868 = register("shears", new class_1792(settings().maxDamage(238))); // SHEARS
    public static final class_1792 field_8873 = register("chainmail_chestplate", new class_1738(class_1741.CHAIN, class_1738.class_8051.field_41935, settings())); // CHAINMAIL_CHESTPLATE
    public static final class_1792 field_8876 = register("wooden_shovel", new class_1821(class_1834.field_8922, weapon(settings(), 1.5, -3.0))); // WOODEN_SHOVEL
    public static final class_1792 field_8880 = register("poppy", new class_1792(settings())); // POPPY
    public static final class_1792 field_8894 = register("blaze_rod", new class_1792(settings())); // BLAZE_ROD
    public static final class_1792 field_16315 = register("bell", new class_1792(settings())); // BELL
    public static final class_1792 field_16998 = register("sweet_berries", new class_1747(class_2246.field_16999, food(settings(), 2, 0.4f))); // SWEET_BERRIES
    public static final class_1792 field_17499 = register("blue_orchid", new class_1792(settings())); // BLUE_ORCHID
    public static final class_1792 field_17500 = register("allium", new class_1792(settings())); // ALLIUM
    public static final class_1792 field_17509 = register("orange_tulip", new class_1792(settings())); // ORANGE_TULIP
    public static final class_1792 field_17512 = register("oxeye_daisy", new class_1792(settings())); // OXEYE_DAISY
    public static final class_1792 field_17513 = register("cornflower", new class_1792(settings())); // CORNFLOWER
    public static final class_1792 field_17515 = register("wither_rose", new class_1792(settings())); // WITHER_ROSE
    public static final class_1792 field_17535 = register("oak_sapling", new class_1747(class_2246.OAK_SAPLING, settings())); // OAK_SAPLING
    public static final class_1792 field_17536 = register("spruce_sapling", new class_1747(class_2246.SPRUCE_SAPLING, settings())); // SPRUCE_SAPLING
    public static final class_1792 field_17537 = register("birch_sapling", new class_1747(class_2246.BIRCH_SAPLING, settings())); // BIRCH_SAPLING
    public static final class_1792 field_17538 = register("jungle_sapling", new class_1747(class_2246.JUNGLE_SAPLING, settings())); // JUNGLE_SAPLING
    public static final class_1792 field_17539 = register("acacia_sapling", new class_1747(class_2246.ACACIA_SAPLING, settings())); // ACACIA_SAPLING
    public static final class_1792 field_17540 = register("dark_oak_sapling", new class_1747(class_2246.DARK_OAK_SAPLING, settings())); // DARK_OAK_SAPLING
    /**
     * Wool here is a plain item too, so white wool's name key is "item.minecraft.white_wool",
     * where Minecraft uses "block.minecraft.white_wool".
     */
    public static final class_1792 field_19044 = register("white_wool", new class_1792(settings())); // WHITE_WOOL
    public static final class_1792 field_19045 = register("orange_wool", new class_1792(settings())); // ORANGE_WOOL
    public static final class_1792 field_19046 = register("magenta_wool", new class_1792(settings())); // MAGENTA_WOOL
    public static final class_1792 field_19047 = register("light_blue_wool", new class_1792(settings())); // LIGHT_BLUE_WOOL
    public static final class_1792 field_19048 = register("yellow_wool", new class_1792(settings())); // YELLOW_WOOL
    public static final class_1792 field_19049 = register("lime_wool", new class_1792(settings())); // LIME_WOOL
    public static final class_1792 field_19050 = register("pink_wool", new class_1792(settings())); // PINK_WOOL
    public static final class_1792 field_19051 = register("gray_wool", new class_1792(settings())); // GRAY_WOOL
    public static final class_1792 field_19052 = register("light_gray_wool", new class_1792(settings())); // LIGHT_GRAY_WOOL
    public static final class_1792 field_19053 = register("cyan_wool", new class_1792(settings())); // CYAN_WOOL
    public static final class_1792 field_19054 = register("purple_wool", new class_1792(settings())); // PURPLE_WOOL
    public static final class_1792 field_19055 = register("blue_wool", new class_1792(settings())); // BLUE_WOOL
    public static final class_1792 field_19056 = register("brown_wool", new class_1792(settings())); // BROWN_WOOL
    public static final class_1792 field_19057 = register("green_wool", new class_1792(settings())); // GREEN_WOOL
    public static final class_1792 field_19058 = register("red_wool", new class_1792(settings())); // RED_WOOL
    public static final class_1792 field_19059 = register("black_wool", new class_1792(settings())); // BLACK_WOOL
    public static final class_1792 field_20391 = register("stone", new class_1747(class_2246.STONE, settings())); // STONE
    public static final class_1792 field_20412 = register("cobblestone", new class_1747(class_2246.COBBLESTONE, settings())); // COBBLESTONE
    public static final class_1792 field_20414 = register("honeycomb", new class_1792(settings())); // HONEYCOMB
    public static final class_1792 field_20417 = register("honey_bottle", new class_1792(food(settings().method_7889(16).recipeRemainder(field_8469), 6, 1.2f))); // HONEY_BOTTLE
    public static final class_1792 field_21981 = register("crimson_stem", new class_1747(class_2246.CRIMSON_STEM, settings())); // CRIMSON_STEM
    public static final class_1792 field_21982 = register("warped_stem", new class_1747(class_2246.WARPED_STEM, settings())); // WARPED_STEM
    public static final class_1792 field_22019 = register("ancient_debris", new class_1747(class_2246.ANCIENT_DEBRIS, settings())); // ANCIENT_DEBRIS
    /**
     * No netherite item here is marked fire resistant, unlike in Minecraft, whose netherite ingot,
     * scrap, tools, armor and ancient debris items are.
     */
    public static final class_1792 field_22020 = register("netherite_ingot", new class_1792(settings())); // NETHERITE_INGOT
    public static final class_1792 field_22021 = register("netherite_scrap", new class_1792(settings())); // NETHERITE_SCRAP
    public static final class_1792 field_22022 = register("netherite_sword", new class_1829(class_1834.field_22033, weapon(settings(), 7, -2.4))); // NETHERITE_SWORD
    public static final class_1792 field_22023 = register("netherite_shovel", new class_1821(class_1834.field_22033, weapon(settings(), 5.5, -3.0))); // NETHERITE_SHOVEL
    public static final class_1792 field_22024 = register("netherite_pickaxe", new class_1810(class_1834.field_22033, weapon(settings(), 5, -2.8))); // NETHERITE_PICKAXE
    public static final class_1792 field_22025 = register("netherite_axe", new class_1743(class_1834.field_22033, weapon(settings(), 9, -3.0))); // NETHERITE_AXE
    public static final class_1792 field_22026 = register("netherite_hoe", new class_1794(class_1834.field_22033, weapon(settings(), 0, 0.0))); // NETHERITE_HOE
    public static final class_1792 field_22027 = register("netherite_helmet", new class_1738(class_1741.NETHERITE, class_1738.class_8051.field_41934, settings())); // NETHERITE_HELMET
    public static final class_1792 field_22028 = register("netherite_chestplate", new class_1738(class_1741.NETHERITE, class_1738.class_8051.field_41935, settings())); // NETHERITE_CHESTPLATE
    public static final class_1792 field_22029 = register("netherite_leggings", new class_1738(class_1741.NETHERITE, class_1738.class_8051.field_41936, settings())); // NETHERITE_LEGGINGS
    public static final class_1792 field_22030 = register("netherite_boots", new class_1738(class_1741.NETHERITE, class_1738.class_8051.field_41937, settings())); // NETHERITE_BOOTS
    public static final class_1792 field_27023 = register("bundle", new class_1792(settings().method_7889(1))); // BUNDLE
    public static final class_1792 field_27051 = register("lightning_rod", new class_1792(settings())); // LIGHTNING_ROD
    public static final class_1792 field_27063 = register("amethyst_shard", new class_1792(settings())); // AMETHYST_SHARD
    public static final class_1792 field_27070 = register("spyglass", new class_1792(settings().method_7889(1))); // SPYGLASS
    public static final class_1792 field_28866 = register("deepslate", new class_1792(settings())); // DEEPSLATE
    public static final class_1792 field_33400 = register("raw_iron", new class_1792(settings())); // RAW_IRON
    public static final class_1792 field_33401 = register("raw_copper", new class_1792(settings())); // RAW_COPPER
    public static final class_1792 field_33402 = register("raw_gold", new class_1792(settings())); // RAW_GOLD
    public static final class_1792 field_37508 = register("mangrove_propagule", new class_1747(class_2246.MANGROVE_PROPAGULE, settings())); // MANGROVE_PROPAGULE
    public static final class_1792 field_37512 = register("mangrove_log", new class_1747(class_2246.MANGROVE_LOG, settings())); // MANGROVE_LOG
    public static final class_1792 field_38746 = register("echo_shard", new class_1792(settings())); // ECHO_SHARD
    public static final class_1792 field_41946 = register("netherite_upgrade_smithing_template", new class_1792(settings())); // NETHERITE_UPGRADE_SMITHING_TEMPLATE
    public static final class_1792 field_42688 = register("cherry_sapling", new class_1747(class_2246.CHERRY_SAPLING, settings())); // CHERRY_SAPLING
    public static final class_1792 field_42692 = register("cherry_log", new class_1747(class_2246.CHERRY_LOG, settings())); // CHERRY_LOG
    public static final class_1792 field_42695 = register("torchflower", new class_1792(settings())); // TORCHFLOWER
    public static final class_1792 field_42711 = register("torchflower_seeds", new class_1792(settings())); // TORCHFLOWER_SEEDS
    public static final class_1792 field_43195 = register("pitcher_pod", new class_1792(settings())); // PITCHER_POD
    public static final class_1792 field_46249 = register("pumpkin_seeds", new class_1792(settings())); // PUMPKIN_SEEDS
    public static final class_1792 field_46250 = register("melon_seeds", new class_1792(settings())); // MELON_SEEDS
    public static final class_1792 field_49098 = register("wind_charge", new class_1792(settings())); // WIND_CHARGE
    public static final class_1792 field_49821 = register("breeze_rod", new class_1792(settings())); // BREEZE_ROD
    public static final class_1792 DIRT = register("dirt", new class_1747(class_2246.field_10566, settings()));
    public static final class_1792 SAND = register("sand", new class_1747(class_2246.SAND, settings()));
    public static final class_1792 QUARTZ = register("quartz", new class_1792(settings()));
    public static final class_1792 SUGAR_CANE = register("sugar_cane", new class_1747(class_2246.field_10424, settings()));
    public static final class_1792 BAMBOO = register("bamboo", new class_1747(class_2246.field_10211, settings()));
    public static final class_1792 BOW = register("bow", new class_1753(settings().maxDamage(384)));
    public static final class_1792 ARROW = register("arrow", new class_1792(settings()));

    static {
        // Each tag holds only the ids listed here. In Minecraft, tags come from data packs, so
        // minecraft:logs there also holds stripped logs and wood blocks, minecraft:planks every
        // kind of plank, and minecraft:flowers many more flowers.
        tag("minecraft", "saplings", "oak_sapling", "spruce_sapling", "birch_sapling", "jungle_sapling", "acacia_sapling",
                "dark_oak_sapling", "cherry_sapling", "mangrove_propagule");
        tag("minecraft", "logs", "oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log", "mangrove_log",
                "cherry_log", "crimson_stem", "warped_stem");
        tag("minecraft", "planks", "oak_planks");
        tag("minecraft", "arrows", "arrow", "tipped_arrow", "spectral_arrow");
        tag("minecraft", "flowers", "dandelion", "poppy", "blue_orchid", "allium", "orange_tulip", "oxeye_daisy", "cornflower",
                "wither_rose", "torchflower");
        // minecraft:swords and minecraft:axes lack the golden sword and golden axe that Minecraft
        // lists in them, and no golden sword or axe is registered here.
        tag("minecraft", "swords", "wooden_sword", "stone_sword", "iron_sword", "diamond_sword", "netherite_sword");
        tag("minecraft", "axes", "wooden_axe", "stone_axe", "iron_axe", "diamond_axe", "netherite_axe");
        tag("minecraft", "coals", "coal", "charcoal");
        tag("c", "tools/melee_weapon", "wooden_sword", "stone_sword", "iron_sword", "diamond_sword", "netherite_sword", "trident");
        tag("c", "ores", "iron_ore", "ancient_debris");
        tag("c", "raw_materials", "raw_iron", "raw_copper", "raw_gold");
        tag("c", "gems", "diamond", "emerald", "lapis_lazuli", "quartz", "amethyst_shard");
        tag("c", "dusts", "redstone", "glowstone_dust");
        tag("c", "nuggets", "iron_nugget");
    }

    /** Puts the vanilla items of these ids in the item tag. */
    private static void tag(String namespace, String path, String... items) {
        class_6862.add(class_6862.method_40092(class_7924.field_41197, class_2960.method_60655(namespace, path)),
                java.util.Arrays.stream(items).map(id -> "minecraft:" + id).toArray(String[]::new));
    }


    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), item);
    }

    private static class_1792.class_1793 settings() { return new class_1792.class_1793(); }

    private static class_1792.class_1793 food(class_1792.class_1793 settings, int nutrition, float saturation) {
        return settings.component(class_9334.field_50075, new class_4174(nutrition, saturation, false, List.of()));
    }

    /** Main-hand attack damage and speed modifiers, as a weapon or tool has. */
    private static class_1792.class_1793 weapon(class_1792.class_1793 settings, double damage, double speed) {
        return settings.component(class_9334.field_49636, new class_9285(List.of(
                new class_9285.class_9287(class_5134.field_23721, new class_1322(BASE_ATTACK_DAMAGE, damage, class_1322.class_1323.field_6328), class_9274.MAINHAND),
                new class_9285.class_9287(class_5134.field_23723, new class_1322(BASE_ATTACK_SPEED, speed, class_1322.class_1323.field_6328), class_9274.MAINHAND)),
                true));
    }
}
