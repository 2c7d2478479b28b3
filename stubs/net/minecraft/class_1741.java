// Stand-in for Minecraft's item/ArmorMaterial (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.function.Supplier;


/** Defense per armor type (helmet, chestplate, leggings, boots), toughness, enchantability, durability and repair material. */
public final class class_1741 {
    static final class_6880<class_1741> LEATHER = of(new int[]{1, 3, 2, 1}, 0, 0, 15, 5, () -> class_1856.ofItems(class_1802.field_8745));
    static final class_6880<class_1741> CHAIN = of(new int[]{2, 5, 4, 1}, 0, 0, 12, 15, () -> class_1856.ofItems(class_1802.field_8620));
    static final class_6880<class_1741> IRON = of(new int[]{2, 6, 5, 2}, 0, 0, 9, 15, () -> class_1856.ofItems(class_1802.field_8620));
    static final class_6880<class_1741> GOLD = of(new int[]{2, 5, 3, 1}, 0, 0, 25, 7, () -> class_1856.ofItems(class_1802.field_8695));
    static final class_6880<class_1741> DIAMOND = of(new int[]{3, 8, 6, 3}, 2, 0, 10, 33, () -> class_1856.ofItems(class_1802.field_8477));
    static final class_6880<class_1741> NETHERITE = of(new int[]{3, 8, 6, 3}, 3, 0.1f, 15, 37, () -> class_1856.ofItems(class_1802.field_22020));

    final int[] defense;
    final float toughness;
    final float knockbackResistance;
    final int enchantability;
    /**
     * The durability multiplier sits in the material here, whereas Minecraft's armor material has
     * no such field. Minecraft's also has an equip sound and texture layers, which this stub
     * lacks.
     */
    final int durabilityMultiplier;
    private final Supplier<class_1856> repairIngredient;

    private class_1741(int[] defense, float toughness, float knockbackResistance, int enchantability,
                       int durabilityMultiplier, Supplier<class_1856> repairIngredient) {
        this.defense = defense;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.enchantability = enchantability;
        this.durabilityMultiplier = durabilityMultiplier;
        this.repairIngredient = repairIngredient;
    }

    private static class_6880<class_1741> of(int[] defense, float toughness, float knockbackResistance, int enchantability,
                                             int durabilityMultiplier, Supplier<class_1856> repairIngredient) {
        // Each material is a direct holder that sits in no registry, whereas Minecraft registers
        // its armor materials.
        return class_6880.method_40223(new class_1741(defense, toughness, knockbackResistance, enchantability,
                durabilityMultiplier, repairIngredient));
    }

    public Supplier<class_1856> comp_2301() { return repairIngredient; } // repairIngredient
}
