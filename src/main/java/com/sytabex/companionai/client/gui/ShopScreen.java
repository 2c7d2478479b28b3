/*
 * Client view of a ShopMenu drawn on the generic_54 container texture, with four slot rows on top
 * and the player inventory below. A small refresh button in the top right sends menu button id 0.
 * Its enabled state and label are rebuilt every frame from hasMasterTrader and
 * getRemainingRefreshes.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.shop.ShopMenu;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

/** Loja sobre a textura de container vanilla, com botão de atualizar a vitrine. */
@Environment(EnvType.CLIENT)
public class ShopScreen extends class_465<ShopMenu> {

    private static final class_2960 TEXTURE = class_2960.method_60656("textures/gui/container/generic_54.png");

    private class_4185 refreshButton;

    public ShopScreen(ShopMenu menu, class_1661 playerInv, class_2561 title) {
        super(menu, playerInv, title);
        this.field_2779 = 187;
        // Inventory label sits 94 pixels above the bottom, at y 93.
        this.field_25270 = this.field_2779 - 94;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Botão "Atualizar vitrine" no topo direito da janela.
        int btnX = this.field_2776 + this.field_2792 - 8 - 70;
        int btnY = this.field_2800 + 3;
        this.refreshButton = class_4185.method_46430(
                class_2561.method_43471("companionai.shop.refresh"),
                b -> {
                    if (this.field_22787 != null && this.field_22787.field_1761 != null) {
                        this.field_22787.field_1761.method_2900(this.field_2797.field_7763, 0);
                    }
                })
                .method_46434(btnX, btnY, 70, 12)
                .method_46431();
        this.method_37063(this.refreshButton);
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        // Atualiza o label dinamicamente todo frame (sincroniza com remainingRefreshes).
        if (this.refreshButton != null) {
            boolean hasCapstone = this.field_2797.hasMasterTrader();
            int remaining = this.field_2797.getRemainingRefreshes();
            // Enabled only with hasMasterTrader and at least one refresh left; without
            // hasMasterTrader the label shows the locked text and no count.
            boolean active = hasCapstone && remaining > 0;
            this.refreshButton.field_22763 = active;
            class_2561 label = hasCapstone
                    ? class_2561.method_43469("companionai.shop.refresh_count", remaining)
                    : class_2561.method_43471("companionai.shop.refresh_locked");
            this.refreshButton.method_25355(label);
        }
        // Called last so what it draws lies above the rest of the screen.
        this.method_2380(gfx, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 gfx, float partialTick, int mouseX, int mouseY) {
        // The top piece is the texture's first 4*18+18 = 90 pixel rows; the bottom 96 rows come
        // from texture y 126 and are placed right below, skipping texture rows 90 to 125.
        int rows = 4;
        // Topo: vitrine (4 linhas)
        gfx.method_25302(TEXTURE, this.field_2776, this.field_2800, 0, 0, this.field_2792, rows * 18 + 18);
        // Bottom: inventário (3 linhas + 1 linha da hotbar)
        gfx.method_25302(TEXTURE, this.field_2776, this.field_2800 + rows * 18 + 18, 0, 126, this.field_2792, 96);
    }
}
