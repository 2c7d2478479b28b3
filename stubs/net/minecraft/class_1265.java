// Stand-in for Minecraft's inventory/InventoryChangedListener (inferred), only what CompanionAI calls.
package net.minecraft;


@FunctionalInterface
public interface class_1265 {
    void method_5453(class_1263 sender); // onInventoryChanged
}
