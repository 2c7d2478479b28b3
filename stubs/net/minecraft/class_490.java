// Stand-in for Minecraft's client/gui/screen/ingame/InventoryScreen, only what CompanionAI calls.
package net.minecraft;


public abstract class class_490 extends class_465<class_1703> {
    protected class_490(class_1703 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    public static void method_2486(class_332 p0, int p1, int p2, int p3, int p4, int p5, float p6, float p7, float p8, class_1309 p9) { } // drawEntity: draws nothing
}
