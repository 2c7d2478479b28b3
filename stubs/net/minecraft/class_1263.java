// Stand-in for Minecraft's inventory/Inventory, only what CompanionAI calls.
package net.minecraft;


public interface class_1263 extends class_3829 {
    void method_5431(); // markDirty
    class_1799 method_5434(int slot, int amount); // removeStack
    default boolean method_5437(int slot, class_1799 stack) { return true; } // isValid
    class_1799 method_5438(int slot); // getStack
    int method_5439(); // size
    class_1799 method_5441(int slot); // removeStack
    boolean method_5442(); // isEmpty
    boolean method_5443(class_1657 player); // canPlayerUse
    default int method_5444() { return 99; } // getMaxCountPerStack
    void method_5447(int slot, class_1799 stack); // setStack
}
