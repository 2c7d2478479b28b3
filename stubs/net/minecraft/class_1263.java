// Stand-in for Minecraft's inventory/Inventory, only what CompanionAI calls.
package net.minecraft;


public interface class_1263 extends class_3829 {
    void method_5431(); // markDirty
    class_1799 method_5434(int p0, int p1); // removeStack
    default boolean method_5437(int p0, class_1799 p1) { return true; } // isValid
    class_1799 method_5438(int p0); // getStack
    int method_5439(); // size
    class_1799 method_5441(int p0); // removeStack
    boolean method_5442(); // isEmpty
    boolean method_5443(class_1657 p0); // canPlayerUse
    default int method_5444() { return 99; } // getMaxCountPerStack
    void method_5447(int p0, class_1799 p1); // setStack
}
