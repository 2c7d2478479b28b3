// Stand-in for Minecraft's world/biome/BiomeKeys, only what CompanionAI calls.
package net.minecraft;


/** Keys of the biomes the mod names; each is registered in the biome registry (every world is plains). */
public class class_1972 {
    public static final class_5321<class_1959> field_9451 = register("plains"); // PLAINS
    public static final class_5321<class_1959> field_9455 = register("sunflower_plains"); // SUNFLOWER_PLAINS
    public static final class_5321<class_1959> field_9449 = register("savanna"); // SAVANNA
    public static final class_5321<class_1959> field_35117 = register("snowy_plains"); // SNOWY_PLAINS
    public static final class_5321<class_1959> field_9420 = register("taiga"); // TAIGA
    public static final class_5321<class_1959> field_9424 = register("desert"); // DESERT

    private static class_5321<class_1959> register(String id) {
        class_5321<class_1959> key = class_5321.method_29179(class_7924.field_41236, class_2960.method_60656(id));
        // Loading registers empty biomes; the game's key class registers none.
        class_2378.method_10230(class_5455.INSTANCE.method_30530(class_7924.field_41236), key.method_29177(), new class_1959());
        return key;
    }
}
