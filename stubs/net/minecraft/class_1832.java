// Stand-in for Minecraft's item/ToolMaterial, only what CompanionAI calls.
package net.minecraft;


public interface class_1832 {
    class_1856 method_8023(); // getRepairIngredient
    float method_8027(); // getMiningSpeedMultiplier
}
