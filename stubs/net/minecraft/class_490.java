// Stand-in for Minecraft's client/gui/screen/ingame/InventoryScreen, only what CompanionAI calls.
package net.minecraft;

/**
 * The player's inventory screen (key E). The player's own inventory menu is not stood in for, so it shows no slots;
 * the mod only asks whether it is open.
 */
public class class_490 extends class_465<class_1703> {
    public class_490(class_1657 player) {
        // Minecraft passes the player's own playerScreenHandler here, but this menu has no slots.
        super(new class_1703(null, 0) {
            @Override
            public boolean method_7597(class_1657 player) { return true; }

            @Override
            public class_1799 method_7601(class_1657 player, int slotIndex) { return class_1799.field_8037; }
        }, player.method_31548(), class_2561.method_43471("container.crafting"));
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) { } // drawBackground: draws nothing

    public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float yOffset, float mouseX, float mouseY, class_1309 entity) { } // drawEntity: draws nothing
}
