// Stand-in for Minecraft's particle/ParticleTypes, only what CompanionAI calls.
package net.minecraft;

/** The vanilla particle types the mod spawns, by their ids. */
public class class_2398 {
    /**
     * These types only hold their id and are not registered anywhere, unlike vanilla, which
     * registers each one under its id in the particle-type registry and gives it an always-show
     * flag, and gives the block and item types a codec.
     */
    public static final class_2400 field_11201 = new class_2400(class_2960.method_60656("heart"));
    public static final class_2400 field_11202 = new class_2400(class_2960.method_60656("firework"));
    public static final class_2400 field_11203 = new class_2400(class_2960.method_60656("sweep_attack"));
    public static final class_2400 field_11204 = new class_2400(class_2960.method_60656("cloud"));
    public static final class_2400 field_11205 = new class_2400(class_2960.method_60656("crit"));
    public static final class_2400 field_11207 = new class_2400(class_2960.method_60656("end_rod"));
    public static final class_2400 field_11208 = new class_2400(class_2960.method_60656("enchanted_hit"));
    public static final class_2400 field_11209 = new class_2400(class_2960.method_60656("damage_indicator"));
    public static final class_2400 field_11211 = new class_2400(class_2960.method_60656("happy_villager"));
    public static final class_2400 field_11214 = new class_2400(class_2960.method_60656("portal"));
    public static final class_2400 field_11215 = new class_2400(class_2960.method_60656("enchant"));
    public static final class_2396<class_2388> field_11217 = new class_2396<>(class_2960.method_60656("block"));
    public static final class_2396<class_2392> field_11218 = new class_2396<>(class_2960.method_60656("item"));
    public static final class_2400 field_11220 = new class_2400(class_2960.method_60656("totem_of_undying"));
    public static final class_2400 field_11221 = new class_2400(class_2960.method_60656("explosion_emitter"));
    public static final class_2400 field_11224 = new class_2400(class_2960.method_60656("note"));
    public static final class_2400 field_11227 = new class_2400(class_2960.method_60656("poof"));
    public static final class_2400 field_11230 = new class_2400(class_2960.method_60656("item_snowball"));
    public static final class_2400 field_11231 = new class_2400(class_2960.method_60656("angry_villager"));
    public static final class_2400 field_11236 = new class_2400(class_2960.method_60656("explosion"));
    public static final class_2400 field_11237 = new class_2400(class_2960.method_60656("large_smoke"));
    public static final class_2400 field_11239 = new class_2400(class_2960.method_60656("lava"));
    public static final class_2400 field_11240 = new class_2400(class_2960.method_60656("flame"));
    public static final class_2400 field_11241 = new class_2400(class_2960.method_60656("falling_water"));
    public static final class_2400 field_11244 = new class_2400(class_2960.method_60656("splash"));
    public static final class_2400 field_11247 = new class_2400(class_2960.method_60656("bubble"));
    public static final class_2400 field_11249 = new class_2400(class_2960.method_60656("composter"));
    public static final class_2400 field_11251 = new class_2400(class_2960.method_60656("smoke"));
    public static final class_2400 field_18306 = new class_2400(class_2960.method_60656("rain"));
    public static final class_2400 field_22246 = new class_2400(class_2960.method_60656("soul_fire_flame"));
    public static final class_2400 field_23114 = new class_2400(class_2960.method_60656("wax_on"));
    public static final class_2400 field_23190 = new class_2400(class_2960.method_60656("reverse_portal"));
    public static final class_2400 field_28013 = new class_2400(class_2960.method_60656("snowflake"));
    public static final class_2400 field_29644 = new class_2400(class_2960.method_60656("electric_spark"));
    public static final class_2400 field_43379 = new class_2400(class_2960.method_60656("cherry_leaves"));
}
