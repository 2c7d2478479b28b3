// Stand-in for Minecraft's enchantment/Enchantments, only what CompanionAI calls.
package net.minecraft;

import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Predicate;


/** Keys of the vanilla enchantments the mod names; loading this class registers their definitions and the in_enchanting_table tag. */
public class class_1893 {
    /**
     * Only these 22 enchantments exist here; the game also defines others such as respiration,
     * blast and projectile protection, silk touch, power, infinity, riptide, channeling and the
     * curses, so the armor and damage groups hold fewer members than the game's exclusive sets.
     */
    public static final class_5321<class_1887> field_9111 = of("protection"); // PROTECTION
    public static final class_5321<class_1887> field_9095 = of("fire_protection"); // FIRE_PROTECTION
    public static final class_5321<class_1887> field_9129 = of("feather_falling"); // FEATHER_FALLING
    public static final class_5321<class_1887> field_9105 = of("aqua_affinity"); // AQUA_AFFINITY
    public static final class_5321<class_1887> field_9097 = of("thorns"); // THORNS
    public static final class_5321<class_1887> field_9128 = of("depth_strider"); // DEPTH_STRIDER
    public static final class_5321<class_1887> field_9122 = of("frost_walker"); // FROST_WALKER
    public static final class_5321<class_1887> field_23071 = of("soul_speed"); // SOUL_SPEED
    public static final class_5321<class_1887> field_9118 = of("sharpness"); // SHARPNESS
    public static final class_5321<class_1887> field_9123 = of("smite"); // SMITE
    public static final class_5321<class_1887> field_9112 = of("bane_of_arthropods"); // BANE_OF_ARTHROPODS
    public static final class_5321<class_1887> field_9121 = of("knockback"); // KNOCKBACK
    public static final class_5321<class_1887> field_9124 = of("fire_aspect"); // FIRE_ASPECT
    public static final class_5321<class_1887> field_9110 = of("looting"); // LOOTING
    public static final class_5321<class_1887> field_9115 = of("sweeping_edge"); // SWEEPING_EDGE
    public static final class_5321<class_1887> field_9131 = of("efficiency"); // EFFICIENCY
    public static final class_5321<class_1887> field_9119 = of("unbreaking"); // UNBREAKING
    public static final class_5321<class_1887> field_9130 = of("fortune"); // FORTUNE
    public static final class_5321<class_1887> field_9114 = of("luck_of_the_sea"); // LUCK_OF_THE_SEA
    public static final class_5321<class_1887> field_9120 = of("loyalty"); // LOYALTY
    public static final class_5321<class_1887> field_9106 = of("impaling"); // IMPALING
    public static final class_5321<class_1887> field_9101 = of("mending"); // MENDING

    /** Found as loot or trades only, never at an enchanting table. */
    private static final Set<class_5321<class_1887>> TREASURE = Set.of(field_9122, field_23071, field_9101);

    static {
        class_2378<class_1887> registry = class_5455.INSTANCE.method_30530(class_7924.field_41265);
        class_6862<class_1887> inTable = class_6862.method_40092(class_7924.field_41265, class_2960.method_60656("in_enchanting_table"));
        bootstrap((key, enchantment) -> {
            class_2378.method_10230(registry, key.method_29177(), enchantment);
            if (!TREASURE.contains(key)) class_6862.add(inTable, key.method_29177().toString());
        });
    }

    private static class_5321<class_1887> of(String id) {
        return class_5321.method_29179(class_7924.field_41265, class_2960.method_60656(id));
    }

    /** Hands every enchantment above, with its definition, to {@code register}. */
    private static void bootstrap(BiConsumer<class_5321<class_1887>, class_1887> register) {
        // Fitting items are decided by item class here; the game reads each enchantment's
        // supported and primary items from item tags, which data packs can change.
        Predicate<class_1799> armor = s -> s.method_7909() instanceof class_1738;
        Predicate<class_1799> feet = armorOf(class_1738.class_8051.field_41937);
        Predicate<class_1799> head = armorOf(class_1738.class_8051.field_41934);
        Predicate<class_1799> sword = s -> s.method_7909() instanceof class_1829;
        Predicate<class_1799> sharp = sword.or(s -> s.method_7909() instanceof class_1743);
        Predicate<class_1799> mining = s -> s.method_7909() instanceof class_1831 && !(s.method_7909() instanceof class_1829);
        Predicate<class_1799> durability = class_1799::method_7963;
        Predicate<class_1799> trident = s -> s.method_31574(class_1802.field_8547);
        Predicate<class_1799> rod = s -> s.method_7909() instanceof class_1787;
        register.accept(field_9111, new class_1887(armor, 10, 4, 1, 11, 12, 11, "armor"));
        register.accept(field_9095, new class_1887(armor, 5, 4, 10, 8, 18, 8, "armor"));
        register.accept(field_9129, new class_1887(feet, 5, 4, 5, 6, 11, 6, null));
        register.accept(field_9105, new class_1887(head, 2, 1, 1, 0, 41, 0, null));
        register.accept(field_9097, new class_1887(armor, 1, 3, 10, 20, 60, 20, null));
        register.accept(field_9128, new class_1887(feet, 2, 3, 10, 10, 25, 10, "boots"));
        register.accept(field_9122, new class_1887(feet, 2, 2, 10, 10, 25, 10, "boots"));
        register.accept(field_23071, new class_1887(feet, 1, 3, 10, 10, 25, 10, null));
        register.accept(field_9118, new class_1887(sharp, 10, 5, 1, 11, 21, 11, "damage"));
        register.accept(field_9123, new class_1887(sharp, 5, 5, 5, 8, 25, 8, "damage"));
        register.accept(field_9112, new class_1887(sharp, 5, 5, 5, 8, 25, 8, "damage"));
        register.accept(field_9121, new class_1887(sword, 5, 2, 5, 20, 55, 20, null));
        register.accept(field_9124, new class_1887(sword, 2, 2, 10, 20, 60, 20, null));
        register.accept(field_9110, new class_1887(sword, 2, 3, 15, 9, 65, 9, null));
        register.accept(field_9115, new class_1887(sword, 2, 3, 5, 9, 20, 9, null));
        register.accept(field_9131, new class_1887(mining, 10, 5, 1, 10, 51, 10, null));
        register.accept(field_9119, new class_1887(durability, 5, 3, 5, 8, 55, 8, null));
        register.accept(field_9130, new class_1887(mining, 2, 3, 15, 9, 65, 9, null));
        register.accept(field_9114, new class_1887(rod, 2, 3, 15, 9, 65, 9, null));
        register.accept(field_9120, new class_1887(trident, 5, 3, 12, 7, 50, 0, null));
        register.accept(field_9106, new class_1887(trident, 2, 5, 1, 8, 21, 8, null));
        register.accept(field_9101, new class_1887(durability, 2, 1, 25, 25, 75, 25, null));
    }

    private static Predicate<class_1799> armorOf(class_1738.class_8051 type) {
        return s -> s.method_7909() instanceof class_1738 a && a.method_48398() == type;
    }
}
