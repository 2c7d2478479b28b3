// Stand-in for Minecraft's potion/Potions, only what CompanionAI calls.
package net.minecraft;


/** The vanilla potions brewing reaches, registered under their ids in the potion registry. */
public class class_1847 {
    /**
     * Only the potions that the mixes here reach are registered, and each carries just a base name
     * with no status effects; the game's list also holds mundane, thick, poison, harming,
     * weakness, slowness, invisibility, turtle master, luck and their long and strong forms.
     */
    public static final class_6880<class_1842> field_8991 = register("water", "water"); // WATER
    public static final class_6880<class_1842> AWKWARD = register("awkward", "awkward");
    public static final class_6880<class_1842> field_8963 = register("healing", "healing"); // HEALING
    public static final class_6880<class_1842> STRONG_HEALING = register("strong_healing", "healing");
    public static final class_6880<class_1842> field_8986 = register("regeneration", "regeneration"); // REGENERATION
    public static final class_6880<class_1842> LONG_REGENERATION = register("long_regeneration", "regeneration");
    public static final class_6880<class_1842> STRONG_REGENERATION = register("strong_regeneration", "regeneration");
    public static final class_6880<class_1842> field_8978 = register("strength", "strength"); // STRENGTH
    public static final class_6880<class_1842> LONG_STRENGTH = register("long_strength", "strength");
    public static final class_6880<class_1842> STRONG_STRENGTH = register("strong_strength", "strength");
    public static final class_6880<class_1842> field_9005 = register("swiftness", "swiftness"); // SWIFTNESS
    public static final class_6880<class_1842> LONG_SWIFTNESS = register("long_swiftness", "swiftness");
    public static final class_6880<class_1842> STRONG_SWIFTNESS = register("strong_swiftness", "swiftness");
    public static final class_6880<class_1842> field_8987 = register("fire_resistance", "fire_resistance"); // FIRE_RESISTANCE
    public static final class_6880<class_1842> LONG_FIRE_RESISTANCE = register("long_fire_resistance", "fire_resistance");
    public static final class_6880<class_1842> field_8968 = register("night_vision", "night_vision"); // NIGHT_VISION
    public static final class_6880<class_1842> LONG_NIGHT_VISION = register("long_night_vision", "night_vision");
    public static final class_6880<class_1842> field_8994 = register("water_breathing", "water_breathing"); // WATER_BREATHING
    public static final class_6880<class_1842> LONG_WATER_BREATHING = register("long_water_breathing", "water_breathing");
    public static final class_6880<class_1842> field_8979 = register("leaping", "leaping"); // LEAPING
    public static final class_6880<class_1842> LONG_LEAPING = register("long_leaping", "leaping");
    public static final class_6880<class_1842> STRONG_LEAPING = register("strong_leaping", "leaping");
    public static final class_6880<class_1842> field_8974 = register("slow_falling", "slow_falling"); // SLOW_FALLING
    public static final class_6880<class_1842> LONG_SLOW_FALLING = register("long_slow_falling", "slow_falling");
    public static final class_6880<class_1842> field_50153 = register("wind_charged", "wind_charged"); // WIND_CHARGED
    public static final class_6880<class_1842> field_50154 = register("weaving", "weaving"); // WEAVING
    public static final class_6880<class_1842> field_50155 = register("oozing", "oozing"); // OOZING
    public static final class_6880<class_1842> field_50156 = register("infested", "infested"); // INFESTED

    private static class_6880<class_1842> register(String id, String baseName) {
        class_2378<class_1842> registry = class_7923.registry(class_5321.method_29180(class_2960.method_60656("potion")));
        return class_2378.method_47985(registry, class_2960.method_60656(id), new class_1842(baseName));
    }
}
