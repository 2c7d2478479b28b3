/*
 * Client screen for BrewMenu in a fixed 176x166 frame. It draws a themed panel, a dark well under
 * each menu slot, and a narrow vertical bar showing brew progress, which is read from the menu
 * every frame. The player inventory label is placed 94 px above the bottom, at y 72. Tooltips are
 * drawn last.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.station.BrewMenu;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_465;

/**
 * The brewing screen: slot wells, a vertical brewing progress bar and the player
 * inventory below, drawn with flat panels.
 */
@Environment(EnvType.CLIENT)
public class BrewScreen extends class_465<BrewMenu> {

    public BrewScreen(BrewMenu menu, class_1661 playerInv, class_2561 title) {
        super(menu, playerInv, title);
        this.field_2792 = 176;
        this.field_2779 = 166;
        this.field_25270 = this.field_2779 - 94;
    }

    @Override
    protected void method_2389(class_332 gfx, float partialTick, int mouseX, int mouseY) {
        int x = this.field_2776;
        int y = this.field_2800;
        UiTheme.panel(gfx, x, y, this.field_2792, this.field_2779, 0xFF6A55C0);

        // Slot wells.
        for (class_1735 s : this.field_2797.field_7761) {
            // An 18x18 gray square behind a 16x16 dark fill leaves a 1 px light border around each
            // slot.
            gfx.method_25294(x + s.field_7873 - 1, y + s.field_7872 - 1,
                x + s.field_7873 + 17, y + s.field_7872 + 17, 0xFF8B8B8B);
            gfx.method_25294(x + s.field_7873, y + s.field_7872,
                x + s.field_7873 + 16, y + s.field_7872 + 16, 0xFF373737);
        }

        // Vertical brewing progress bar, filling from the top.
        int barX = x + 97, barTop = y + 35, barH = 14;
        // The total is kept at least 1 so the division can't be by zero before brew data arrives.
        // filled = progress * 14 / total, clamped to 0..14; for example, progress 100 of 400 gives
        // 1400/400 = 3 px after integer division.
        int total = Math.max(1, this.field_2797.brewTotal());
        int filled = class_3532.method_15340(this.field_2797.brewProgress() * barH / total,
            0, barH);
        gfx.method_25294(barX, barTop, barX + 4, barTop + barH, 0xFF1A1A1A);
        if (filled > 0) {
            gfx.method_25294(barX, barTop, barX + 4, barTop + filled, 0xFFB070E0);
        }
    }

    @Override
    protected void method_2388(class_332 gfx, int mouseX, int mouseY) {
        super.method_2388(gfx, mouseX, mouseY);
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        // The tooltip is drawn after the slots so it appears on top.
        method_2380(gfx, mouseX, mouseY);
    }
}
