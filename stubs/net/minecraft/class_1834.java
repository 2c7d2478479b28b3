// Stand-in for Minecraft's item/ToolMaterials, only what CompanionAI calls.
package net.minecraft;

import java.util.function.Supplier;


public enum class_1834 implements class_1832 {
    /**
     * Each material repairs with a single item here, whereas the game's wood and stone materials
     * accept any item of an item tag.
     */
    field_8922(59, 2.0f, 15, () -> class_1856.ofItems(class_1802.field_8118)), // WOOD
    field_8927(131, 4.0f, 5, () -> class_1856.ofItems(class_1802.field_20412)), // STONE
    field_8923(250, 6.0f, 14, () -> class_1856.ofItems(class_1802.field_8620)), // IRON
    field_8930(1561, 8.0f, 10, () -> class_1856.ofItems(class_1802.field_8477)), // DIAMOND
    field_8929(32, 12.0f, 22, () -> class_1856.ofItems(class_1802.field_8695)), // GOLD
    field_22033(2031, 9.0f, 15, () -> class_1856.ofItems(class_1802.field_22020)); // NETHERITE

    final int durability;
    private final float miningSpeed;
    final int enchantability;
    private final Supplier<class_1856> repairIngredient;

    class_1834(int durability, float miningSpeed, int enchantability, Supplier<class_1856> repairIngredient) {
        this.durability = durability;
        this.miningSpeed = miningSpeed;
        this.enchantability = enchantability;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public class_1856 method_8023() { return repairIngredient.get(); } // getRepairIngredient

    @Override
    public float method_8027() { return miningSpeed; } // getMiningSpeedMultiplier
}
