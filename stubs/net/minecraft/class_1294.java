// Stand-in for Minecraft's entity/effect/StatusEffects, only what CompanionAI calls.
package net.minecraft;

public class class_1294 {
    public static final class_6880<class_1291> field_5904 = register("speed", new class_1291(class_4081.field_18271, 0x33EBFF)
            .method_5566(class_5134.field_23719, class_2960.method_60656("effect.speed"), 0.2, class_1322.class_1323.field_6330)); // SPEED
    public static final class_6880<class_1291> field_5909 = register("slowness", new class_1291(class_4081.HARMFUL, 0x8BAFE0)
            .method_5566(class_5134.field_23719, class_2960.method_60656("effect.slowness"), -0.15, class_1322.class_1323.field_6330)); // SLOWNESS
    public static final class_6880<class_1291> field_5917 = register("haste", new class_1291(class_4081.field_18271, 0xD9C043)
            .method_5566(class_5134.field_23723, class_2960.method_60656("effect.haste"), 0.1, class_1322.class_1323.field_6330)); // HASTE
    public static final class_6880<class_1291> field_5910 = register("strength", new class_1291(class_4081.field_18271, 0xFFC700)
            .method_5566(class_5134.field_23721, class_2960.method_60656("effect.strength"), 3.0, class_1322.class_1323.field_6328)); // STRENGTH
    /**
     * A bare effect, like wither below, so neither heals nor hurts in this stub, while Minecraft's
     * regeneration heals and its wither deals damage at intervals that shorten as the amplifier
     * rises.
     */
    public static final class_6880<class_1291> field_5924 = register("regeneration", new class_1291(class_4081.field_18271, 0xCD5CAB)); // REGENERATION
    public static final class_6880<class_1291> field_5907 = register("resistance", new class_1291(class_4081.field_18271, 0x9146F0)); // RESISTANCE
    public static final class_6880<class_1291> field_5918 = register("fire_resistance", new class_1291(class_4081.field_18271, 0xFF9900)); // FIRE_RESISTANCE
    public static final class_6880<class_1291> field_5919 = register("blindness", new class_1291(class_4081.HARMFUL, 0x1F1F23)); // BLINDNESS
    public static final class_6880<class_1291> field_5911 = register("weakness", new class_1291(class_4081.HARMFUL, 0x484D48)
            .method_5566(class_5134.field_23721, class_2960.method_60656("effect.weakness"), -4.0, class_1322.class_1323.field_6328)); // WEAKNESS
    public static final class_6880<class_1291> field_5920 = register("wither", new class_1291(class_4081.HARMFUL, 0x736156)); // WITHER
    /**
     * Carries no modifier here, whereas Minecraft's absorption also raises the maximum absorption
     * attribute by 4 per level.
     */
    public static final class_6880<class_1291> field_5898 = register("absorption", new class_1291(class_4081.field_18271, 0x2552A5)); // ABSORPTION
    public static final class_6880<class_1291> field_5902 = register("levitation", new class_1291(class_4081.HARMFUL, 0xCEFFFF)); // LEVITATION

    private static class_6880<class_1291> register(String id, class_1291 effect) {
        return class_2378.method_47985(class_7923.field_41174, class_2960.method_60656(id), effect);
    }
}
