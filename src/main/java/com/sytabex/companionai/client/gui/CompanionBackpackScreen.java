/*
 * Client screen for CompanionBackpackMenu drawn without any texture. It shows a themed panel, a
 * beveled well under each slot, the title in gold and the inventory label in gray. The frame size
 * and label positions are fixed in the constructor, so the menu's slot positions must fit inside
 * the 176x174 area.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.menu.CompanionBackpackMenu;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

/** Backpack screen drawn with flat panels instead of a container texture. */
@Environment(EnvType.CLIENT)
public class CompanionBackpackScreen extends class_465<CompanionBackpackMenu> {

    public CompanionBackpackScreen(CompanionBackpackMenu menu, class_1661 playerInv, class_2561 title) {
        super(menu, playerInv, title);
        this.field_2792 = 176;
        this.field_2779 = 174;
        // Puts the title at (8,6) and the inventory label at (8,80), measured from the screen's
        // corner.
        this.field_25267 = 8;
        this.field_25268 = 6;
        this.field_25269 = 8;
        this.field_25270 = 80;
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        method_2380(gfx, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 gfx, float partialTick, int mouseX, int mouseY) {
        UiTheme.panel(gfx, this.field_2776, this.field_2800,
            this.field_2792, this.field_2779, 0xFF6A6A6A);
        // Slot wells: flat fill with a dark top-left edge and a light bottom-right edge.
        for (class_1735 slot : this.field_2797.field_7761) {
            int x = this.field_2776 + slot.field_7873;
            int y = this.field_2800 + slot.field_7872;
            // Each well covers exactly the 16x16 slot area. Dark top and left edges with light
            // bottom and right edges make it look sunken.
            gfx.method_25294(x, y, x + 16, y + 16, 0xFF8B8B8B);
            gfx.method_25294(x, y, x + 16, y + 1, 0xFF565656);
            gfx.method_25294(x, y, x + 1, y + 16, 0xFF565656);
            gfx.method_25294(x, y + 15, x + 16, y + 16, 0xFFD0D0D0);
            gfx.method_25294(x + 15, y, x + 16, y + 16, 0xFFD0D0D0);
        }
    }

    @Override
    protected void method_2388(class_332 gfx, int mouseX, int mouseY) {
        // Replaces the default label drawing with the theme colors; both colors carry full alpha
        // and the text has no shadow.
        gfx.method_51439(this.field_22793, this.field_22785, this.field_25267, this.field_25268, 0xFFFFD050, false);
        gfx.method_51439(this.field_22793, this.field_29347, this.field_25269, this.field_25270, 0xFFBFBFBF, false);
    }
}
