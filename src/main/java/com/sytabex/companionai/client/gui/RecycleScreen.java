/*
 * Draws the client view of a RecycleMenu: a themed panel with framed slots, a progress bar under
 * the piece slot, a fuel bar under the coal slot and a wrapped notice above the player inventory.
 * Progress and fuel are read from the menu's totalTicks, progressTicks and burnTicks on every
 * frame. The disenchant button only sends a button click with id 1 for this menu; this screen does
 * no recycling work itself.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.station.RecycleMenu;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
public class RecycleScreen extends class_465<RecycleMenu> {

    /**
     * Slot x positions used both for the bars and to centre the labels above each slot.
     */
    private static final int PIECE_X = 26;
    private static final int COAL_X = 80;
    private static final int BOOK_X = 134;
    /**
     * Top of the work row; labels go 12 pixels above it and the bars from 20 to 24 pixels below.
     */
    private static final int WORK_Y = 60;

    private static final int QUEUE_X = 62;
    private static final int QUEUE_Y = 28;

    public RecycleScreen(RecycleMenu menu, class_1661 playerInv, class_2561 title) {
        super(menu, playerInv, title);
        // Panel is 176 wide and 262 tall.
        this.field_2792 = 176;
        // Inventário começa mais baixo.
        this.field_2779 = 262;
        // Inventory label sits 94 pixels above the bottom, here at y 168.
        this.field_25270 = this.field_2779 - 94;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Botão de desencantar: envia o clique do botão 1 do menu ao servidor.
        ThemedButton clean = new ThemedButton(this.field_2776 + 108, this.field_2800 + 84, 60, 16,
                class_2561.method_43471("companionai.recycle.disenchant"),
                press -> {
                    // Both checks skip the click when the client or its field_1761 is not set.
                    if (this.field_22787 != null && this.field_22787.field_1761 != null) {
                        this.field_22787.field_1761.method_2900(this.field_2797.field_7763, 1);
                    }
                });
        clean.method_47400(class_7919.method_47407(class_2561.method_43471("companionai.recycle.disenchant.tip")));
        this.method_37063(clean);
    }

    @Override
    protected void method_2389(class_332 gfx, float partialTick, int mouseX, int mouseY) {
        int x = this.field_2776;
        int y = this.field_2800;
        UiTheme.panel(gfx, x, y, this.field_2792, this.field_2779, -4681684);

        for (class_1735 slot : this.field_2797.field_7761) {
            gfx.method_25294(x + slot.field_7873 - 1, y + slot.field_7872 - 1, x + slot.field_7873 + 17,
                    y + slot.field_7872 + 17, -7631989);
            gfx.method_25294(x + slot.field_7873, y + slot.field_7872, x + slot.field_7873 + 16,
                    y + slot.field_7872 + 16, -13158601);
        }

        // Seta de progresso sob a peça (Y=80).
        int total = this.field_2797.totalTicks();
        // Progress is scaled to 16 pixels and capped there; 30 of 120 ticks gives 4 pixels. A
        // total of 0 draws nothing and avoids dividing by zero.
        int done = total > 0 ? Math.min(this.field_2797.progressTicks() * 16 / total, 16) : 0;
        gfx.method_25294(x + PIECE_X, y + WORK_Y + 20, x + PIECE_X + 16, y + WORK_Y + 24, 0xFF1A1A1A);
        if (done > 0) gfx.method_25294(x + PIECE_X, y + WORK_Y + 20, x + PIECE_X + done, y + WORK_Y + 24, 0xFF6ABF4B);

        // Barra de combustível sob o carvão (Y=80).
        int burn = this.field_2797.burnTicks();
        // Fuel is scaled against one coal's BURN_PER_COAL and capped at 16, but kept at 1 pixel or
        // more while any burn time remains so the last ticks still show.
        int flame = burn <= 0 ? 0 : Math.max(1, Math.min(16, burn * 16 / RecycleMenu.BURN_PER_COAL));
        gfx.method_25294(x + COAL_X, y + WORK_Y + 20, x + COAL_X + 16, y + WORK_Y + 24, 0xFF1A1A1A);
        if (flame > 0) gfx.method_25294(x + COAL_X, y + WORK_Y + 20, x + COAL_X + flame, y + WORK_Y + 24, 0xFFE0A020);

        // Fundo do aviso de tags.
        gfx.method_25294(x + 7, y + 104, x + this.field_2792 - 7, y + 162, 0x50000000);
    }

    @Override
    protected void method_2388(class_332 gfx, int mouseX, int mouseY) {
        gfx.method_51439(this.field_22793, this.field_22785, this.field_25267, this.field_25268, 0xFFFFD050, false);
        gfx.method_51439(this.field_22793, this.field_29347, this.field_25269, this.field_25270, 0xFFE0E0E0, false);

        centered(gfx, class_1074.method_4662("companionai.recycle.queue"), 80, QUEUE_Y - 12);
        centered(gfx, class_1074.method_4662("companionai.recycle.slot_piece"), PIECE_X, WORK_Y - 12);
        centered(gfx, class_1074.method_4662("companionai.recycle.slot_coal"), COAL_X, WORK_Y - 12);
        centered(gfx, class_1074.method_4662("companionai.recycle.slot_book"), BOOK_X, WORK_Y - 12);

        // Aviso largo limitado à área do painel — quebra em linhas e não invade o inventário.
        int ty = 108;
        // Lines stop 10 pixels above the inventory label, so a long translation cannot overlap it;
        // with the label at 168 no line starts below 158.
        int limit = this.field_25270 - 10;
        // Wraps to the panel width minus 22, leaving 11 pixels on each side to match the x of 11.
        for (var line : this.field_22793.method_1728(class_2561.method_43471("companionai.recycle.tag_notice"),
                this.field_2792 - 22)) {
            if (ty > limit) break;
            gfx.method_51430(this.field_22793, line, 11, ty, 0xFFC8C8C8, false);
            ty += 9;
        }
    }

    private void centered(class_332 gfx, String text, int slotX, int y) {
        // Centres text over a 16-pixel slot by subtracting half its width from the slot centre
        // slotX + 8.
        gfx.method_51433(this.field_22793, text, slotX + 8 - this.field_22793.method_1727(text) / 2, y, 0xFFE0E0E0,
                false);
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        // method_2380 is called last so what it draws lies above the rest of the screen.
        this.method_2380(gfx, mouseX, mouseY);
    }
}
