// Stand-in for Minecraft's block/Blocks, only what CompanionAI calls.
package net.minecraft;

import java.util.function.Supplier;


/** The vanilla blocks the mod and its goals meet, registered under their ids in the block registry. */
public class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(settings().air())); // AIR
    public static final class_2248 STONE = register("stone", new class_2248(settings().method_9632(1.5f).tool("pickaxe")) {
        @Override
        java.util.List<class_1799> getDrops(class_2680 state, class_5819 random) { return java.util.List.of(new class_1799(class_1802.field_20412)); }
    });
    public static final class_2248 COBBLESTONE = register("cobblestone", new class_2248(settings().method_9632(2.0f).tool("pickaxe")));
    public static final class_2248 GRASS_BLOCK = register("grass_block", new class_2248(settings().method_9632(0.6f).tool("shovel")) {
        @Override
        java.util.List<class_1799> getDrops(class_2680 state, class_5819 random) { return java.util.List.of(new class_1799(class_1802.DIRT)); }
    });
    public static final class_2248 field_10566 = register("dirt", new class_2248(settings().method_9632(0.5f).tool("shovel"))); // DIRT
    public static final class_2248 FARMLAND = register("farmland", new class_2248(settings().method_9632(0.6f).tool("shovel")) {
        @Override
        java.util.List<class_1799> getDrops(class_2680 state, class_5819 random) { return java.util.List.of(new class_1799(class_1802.DIRT)); }
    });
    public static final class_2248 SAND = register("sand", new class_2346(settings().method_9632(0.5f).tool("shovel")) { });
    public static final class_2248 field_10255 = register("gravel", new class_2346(settings().method_9632(0.6f).tool("shovel")) { }); // GRAVEL
    public static final class_2248 OBSIDIAN = register("obsidian", new class_2248(settings().method_9632(50.0f).tool("pickaxe")));
    public static final class_2248 WATER = register("water", fluid(() -> class_3612.field_15910, 0));
    public static final class_2248 field_10164 = register("lava", fluid(() -> class_3612.LAVA, 15)); // LAVA
    public static final class_2248 field_10036 = register("fire", new class_2248(settings().noCollision().replaceable().luminance(15)) { // FIRE
        @Override
        java.util.List<class_1799> getDrops(class_2680 state, class_5819 random) { return java.util.List.of(); }
    });
    public static final class_2248 field_10336 = register("torch", new class_2248(settings().noCollision().luminance(14))); // TORCH

    public static final class_2248 COAL_ORE = register("coal_ore", ore(() -> class_1802.field_8713, 1, 1));
    public static final class_2248 IRON_ORE = register("iron_ore", ore(() -> class_1802.field_33400, 1, 1));
    public static final class_2248 COPPER_ORE = register("copper_ore", ore(() -> class_1802.field_33401, 2, 5));
    public static final class_2248 GOLD_ORE = register("gold_ore", ore(() -> class_1802.field_33402, 1, 1));
    /**
     * There is no lit state and no light here; in the game redstone ore glows at light level 9
     * when touched or stepped on.
     */
    public static final class_2248 REDSTONE_ORE = register("redstone_ore", ore(() -> class_1802.field_8725, 4, 5));
    public static final class_2248 LAPIS_ORE = register("lapis_ore", ore(() -> class_1802.field_8759, 4, 9));
    public static final class_2248 DIAMOND_ORE = register("diamond_ore", ore(() -> class_1802.field_8477, 1, 1));
    public static final class_2248 EMERALD_ORE = register("emerald_ore", ore(() -> class_1802.field_8687, 1, 1));
    public static final class_2248 NETHER_QUARTZ_ORE = register("nether_quartz_ore", ore(() -> class_1802.QUARTZ, 1, 1));
    public static final class_2248 ANCIENT_DEBRIS = register("ancient_debris", new class_2248(settings().method_9632(30.0f).tool("pickaxe")));

    public static final class_2248 OAK_LOG = register("oak_log", log());
    public static final class_2248 SPRUCE_LOG = register("spruce_log", log());
    public static final class_2248 BIRCH_LOG = register("birch_log", log());
    public static final class_2248 JUNGLE_LOG = register("jungle_log", log());
    public static final class_2248 ACACIA_LOG = register("acacia_log", log());
    public static final class_2248 DARK_OAK_LOG = register("dark_oak_log", log());
    public static final class_2248 MANGROVE_LOG = register("mangrove_log", log());
    public static final class_2248 CHERRY_LOG = register("cherry_log", log());
    public static final class_2248 CRIMSON_STEM = register("crimson_stem", log());
    public static final class_2248 WARPED_STEM = register("warped_stem", log());
    public static final class_2248 OAK_PLANKS = register("oak_planks", new class_2248(settings().method_9632(2.0f).tool("axe")));

    public static final class_2248 OAK_LEAVES = register("oak_leaves", leaves(() -> class_1802.field_17535));
    public static final class_2248 SPRUCE_LEAVES = register("spruce_leaves", leaves(() -> class_1802.field_17536));
    public static final class_2248 BIRCH_LEAVES = register("birch_leaves", leaves(() -> class_1802.field_17537));
    public static final class_2248 JUNGLE_LEAVES = register("jungle_leaves", leaves(() -> class_1802.field_17538));
    public static final class_2248 ACACIA_LEAVES = register("acacia_leaves", leaves(() -> class_1802.field_17539));
    public static final class_2248 DARK_OAK_LEAVES = register("dark_oak_leaves", leaves(() -> class_1802.field_17540));
    public static final class_2248 MANGROVE_LEAVES = register("mangrove_leaves", leaves(() -> class_1802.field_37508));
    public static final class_2248 CHERRY_LEAVES = register("cherry_leaves", leaves(() -> class_1802.field_42688));

    public static final class_2248 OAK_SAPLING = register("oak_sapling", sapling());
    public static final class_2248 SPRUCE_SAPLING = register("spruce_sapling", sapling());
    public static final class_2248 BIRCH_SAPLING = register("birch_sapling", sapling());
    public static final class_2248 JUNGLE_SAPLING = register("jungle_sapling", sapling());
    public static final class_2248 ACACIA_SAPLING = register("acacia_sapling", sapling());
    public static final class_2248 DARK_OAK_SAPLING = register("dark_oak_sapling", sapling());
    public static final class_2248 CHERRY_SAPLING = register("cherry_sapling", sapling());
    public static final class_2248 MANGROVE_PROPAGULE = register("mangrove_propagule", sapling());

    public static final class_2248 field_10293 = register("wheat", // WHEAT
            new class_2302(plant(), class_2302.AGE_7, () -> class_1802.field_8861, () -> class_1802.field_8317));
    public static final class_2248 field_10609 = register("carrots", // CARROTS
            new class_2302(plant(), class_2302.AGE_7, () -> class_1802.field_8179, () -> class_1802.field_8179));
    public static final class_2248 field_10247 = register("potatoes", // POTATOES
            new class_2302(plant(), class_2302.AGE_7, () -> class_1802.field_8567, () -> class_1802.field_8567));
    public static final class_2248 field_10341 = register("beetroots", // BEETROOTS
            new class_2302(plant(), class_2302.AGE_3, () -> class_1802.field_8186, () -> class_1802.field_8309));
    public static final class_2248 field_10302 = register("cocoa", new class_2282(settings().method_9632(0.2f).tool("axe").nonOpaque())); // COCOA
    public static final class_2248 field_10424 = register("sugar_cane", new class_2248(plant())); // SUGAR_CANE
    public static final class_2248 field_10211 = register("bamboo", new class_2248(settings().method_9632(1.0f).tool("axe").nonOpaque())); // BAMBOO
    public static final class_2248 field_16999 = register("sweet_berry_bush", new class_3830(plant())); // SWEET_BERRY_BUSH

    public static final class_2248 CHEST = register("chest", new class_2281(settings().method_9632(2.5f).tool("axe").nonOpaque()));
    public static final class_2248 BARREL = register("barrel", new class_3708(settings().method_9632(2.5f).tool("axe")));
    public static final class_2248 SHULKER_BOX = register("shulker_box", new class_2480(settings().method_9632(2.0f).tool("pickaxe").nonOpaque()));
    public static final class_2248 COMPOSTER = register("composter", new class_3962(settings().method_9632(0.6f).tool("axe").nonOpaque()));
    public static final class_2248 CAMPFIRE = register("campfire", new class_3922(settings().method_9632(2.0f).tool("axe").nonOpaque().luminance(15)));
    public static final class_2248 BEEHIVE = register("beehive", new class_4481(settings().method_9632(0.6f).tool("axe")));
    public static final class_2248 STONE_BUTTON = register("stone_button", new class_2269(settings().method_9632(0.5f).noCollision()));
    public static final class_2248 LEVER = register("lever", new class_2401(settings().method_9632(0.5f).noCollision()));
    public static final class_2248 OAK_FENCE_GATE = register("oak_fence_gate", new class_2349(settings().method_9632(2.0f).tool("axe").nonOpaque()));
    public static final class_2248 field_10223 = register("jukebox", new class_2248(settings().method_9632(2.0f).tool("axe")) { // JUKEBOX
        @Override
        class_2586 createBlockEntity(class_2338 pos, class_2680 state) { return new class_2619(pos, state); }
    });
    public static final class_2248 field_22422 = register("target", new class_2248(settings().method_9632(0.5f).tool("hoe"))); // TARGET
    public static final class_2248 CRAFTING_TABLE = register("crafting_table", new class_2248(settings().method_9632(2.5f).tool("axe")));
    public static final class_2248 FURNACE = register("furnace", new class_2248(settings().method_9632(3.5f).tool("pickaxe")));
    public static final class_2248 RED_BED = register("red_bed", new class_2244(settings().method_9632(0.2f).tool("axe").nonOpaque()));
    public static final class_2248 COBWEB = register("cobweb", new class_2248(settings().method_9632(4.0f).noCollision()));

    static {
        // Each tag holds only blocks registered above; in the game these tags hold more, such as
        // deepslate ores in the c:ores tags, wood and stripped logs in minecraft:logs, and coarse
        // dirt and podzol in minecraft:dirt.
        tag("minecraft", "logs", "oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log", "mangrove_log",
                "cherry_log", "crimson_stem", "warped_stem");
        tag("minecraft", "jungle_logs", "jungle_log");
        tag("minecraft", "leaves", "oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves", "acacia_leaves", "dark_oak_leaves",
                "mangrove_leaves", "cherry_leaves");
        tag("minecraft", "saplings", "oak_sapling", "spruce_sapling", "birch_sapling", "jungle_sapling", "acacia_sapling",
                "dark_oak_sapling", "cherry_sapling", "mangrove_propagule");
        tag("minecraft", "dirt", "dirt", "grass_block");
        tag("minecraft", "base_stone_overworld", "stone");
        tag("minecraft", "crops", "wheat", "carrots", "potatoes", "beetroots");
        tag("minecraft", "buttons", "stone_button");
        tag("c", "ores/coal", "coal_ore");
        tag("c", "ores/iron", "iron_ore");
        tag("c", "ores/copper", "copper_ore");
        tag("c", "ores/gold", "gold_ore");
        tag("c", "ores/redstone", "redstone_ore");
        tag("c", "ores/lapis", "lapis_ore");
        tag("c", "ores/diamond", "diamond_ore");
        tag("c", "ores/emerald", "emerald_ore");
        tag("c", "ores/quartz", "nether_quartz_ore");
        tag("c", "ores/netherite_scrap", "ancient_debris");
        class_6862.add(class_6862.method_40092(class_7924.field_41254, class_2960.method_60655("c", "ores")), "#c:ores/coal",
                "#c:ores/iron", "#c:ores/copper", "#c:ores/gold", "#c:ores/redstone", "#c:ores/lapis", "#c:ores/diamond",
                "#c:ores/emerald", "#c:ores/quartz", "#c:ores/netherite_scrap");
    }

    /** Puts the vanilla blocks of these ids in the block tag. */
    private static void tag(String namespace, String path, String... blocks) {
        class_6862.add(class_6862.method_40092(class_7924.field_41254, class_2960.method_60655(namespace, path)),
                java.util.Arrays.stream(blocks).map(id -> "minecraft:" + id).toArray(String[]::new));
    }

    private static class_4970.class_2251 settings() { return class_4970.class_2251.method_9637(); }

    /** Small plants: no collision, broken at once. */
    private static class_4970.class_2251 plant() { return settings().noCollision(); }

    private static class_2248 register(String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), block);
    }

    /**
     * The fluid state is always the fluid's still source state, whatever the block state holds; in
     * the game a water or lava block's fluid state follows its level property, so flowing fluid
     * reads differently from a source.
     */
    private static class_2248 fluid(Supplier<class_3611> fluid, int luminance) {
        return new class_2248(settings().method_9632(100.0f).noCollision().replaceable().luminance(luminance)) {
            @Override
            class_3610 getFluidState(class_2680 state) { return fluid.get().stillState; }

            @Override
            java.util.List<class_1799> getDrops(class_2680 state, class_5819 random) { return java.util.List.of(); }
        };
    }

    /** An ore mined with a pickaxe, dropping min..max of its item. */
    private static class_2248 ore(Supplier<class_1792> drop, int min, int max) {
        return new class_2248(settings().method_9632(3.0f).tool("pickaxe")) {
            @Override
            java.util.List<class_1799> getDrops(class_2680 state, class_5819 random) {
                return java.util.List.of(new class_1799(drop.get(), min + random.method_43048(max - min + 1)));
            }
        };
    }

    private static class_2248 log() { return new class_2248(settings().method_9632(2.0f).tool("axe")); }

    private static class_2248 leaves(Supplier<class_1792> sapling) {
        return new class_2397(settings().method_9632(0.2f).tool("hoe").nonOpaque(), sapling);
    }

    /** A sapling, which stands on dirt. */
    private static class_2248 sapling() {
        return new class_2248(plant()) {
            @Override
            boolean canPlaceAt(class_2680 state, class_4538 world, class_2338 pos) {
                return world.method_8320(pos.method_10074()).method_26164(class_3481.field_29822);
            }
        };
    }
}
