// Stand-in for Minecraft's client/gui/screen/ingame/CreativeInventoryScreen, only what CompanionAI calls.
package net.minecraft;


public abstract class class_481 extends class_465<class_1703> {
    protected class_481(class_1703 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }
}
