/*
 * Client view of an RngSlotMenu with a single bet button that sends menu button id 0. Each tick
 * the button's enabled state is taken from canBetNow, and while lastResult is 4 a counter drives a
 * rising-pitch sound every fourth tick and a cycling icon after the status text. The foreground
 * shows three fixed icons with fixed percentage labels, a tooltip over that row read from a
 * translation key, and a status line chosen from lastResult.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.station.RngSlotMenu;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_465;

/** Slot machine: aposta única — a máquina define 50/30/20. */
@Environment(EnvType.CLIENT)
public class RngSlotScreen extends class_465<RngSlotMenu> {

    private class_4185 betButton;
    /**
     * Shared by the odds row and the spinning animation; the order matches the 50/30/20 labels.
     */
    private static final class_1799[] SPIN_ICONS = {
            new class_1799(class_1802.field_8598),
            new class_1799(class_1802.field_22020),
            new class_1799(class_1802.field_8077)};
    /**
     * Ticks spent while lastResult is 4; reset to 0 on any tick with another result.
     */
    private int spinTicks = 0;

    public RngSlotScreen(RngSlotMenu menu, class_1661 playerInv, class_2561 title) {
        super(menu, playerInv, title);
        this.field_2792 = 220;
        this.field_2779 = 184;
        // Moves the inventory label to x 30, y 88.
        this.field_25269 = 30;
        this.field_25270 = 88;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Botão único de aposta.
        this.betButton = new ThemedButton(this.field_2776 + 92, this.field_2800 + 22,
                64, 20, class_2561.method_43471("companionai.rng.bet"),
                b -> {
                    if (this.field_22787 != null && this.field_22787.field_1761 != null) {
                        this.field_22787.field_1761.method_2900(this.field_2797.field_7763, 0);
                    }
                });
        this.method_37063(this.betButton);
    }

    @Override
    protected void method_37432() {
        super.method_37432();
        // Refreshed every tick so the button follows the menu's current canBetNow.
        if (this.betButton != null) this.betButton.field_22763 = this.field_2797.canBetNow();
        if (this.field_2797.lastResult() == 4) {
            this.spinTicks++;
            // Pitch rises 0.02 per tick: tick 4 plays at 0.68, tick 20 at 1.0.
            if (this.spinTicks % 4 == 0 && this.field_22787 != null) {
                this.field_22787.method_1483().method_4873(
                        class_1109.method_4758(class_3417.field_14627, 0.6F + this.spinTicks * 0.02F));
            }
        } else {
            this.spinTicks = 0;
        }
    }

    @Override
    protected void method_2389(class_332 gfx, float partialTick, int mouseX, int mouseY) {
        int x = this.field_2776;
        int y = this.field_2800;
        UiTheme.panel(gfx, x, y, this.field_2792, this.field_2779, -4681684);
        for (class_1735 slot : this.field_2797.field_7761) {
            int sx = x + slot.field_7873 - 1;
            int sy = y + slot.field_7872 - 1;
            gfx.method_25294(sx, sy, sx + 18, sy + 18, -13158601);
            gfx.method_25294(sx + 1, sy + 1, sx + 18, sy + 18, 0xFFFFFFFF);
            gfx.method_25294(sx + 1, sy + 1, sx + 17, sy + 17, -7631989);
        }
    }

    @Override
    protected void method_2388(class_332 gfx, int mouseX, int mouseY) {
        // The inherited foreground is drawn first so the custom text lies above it.
        super.method_2388(gfx, mouseX, mouseY);
        // Ícone + % por resultado (50/30/20). Probabilidades vêm no tooltip ao passar o mouse.
        gfx.method_51427(SPIN_ICONS[0], 20, 48);
        gfx.method_51433(this.field_22793, "50%", 39, 52, -9445265, false);
        gfx.method_51427(SPIN_ICONS[1], 92, 48);
        gfx.method_51433(this.field_22793, "30%", 111, 52, -10172176, false);
        gfx.method_51427(SPIN_ICONS[2], 158, 48);
        gfx.method_51433(this.field_22793, "20%", 177, 52, -2072480, false);
        // Hover area covers the odds row, 16 pixels in from each side and from y 46 to 66 of the
        // panel.
        if (mouseX >= this.field_2776 + 16 && mouseX < this.field_2776 + this.field_2792 - 16
                && mouseY >= this.field_2800 + 46 && mouseY < this.field_2800 + 66) {
            // Mouse position is made panel-relative to match the coordinates used for the rest of
            // this method.
            gfx.method_51438(this.field_22793, class_2561.method_43470(raw("companionai.rng.odds")),
                    mouseX - this.field_2776, mouseY - this.field_2800);
        }
        String status;
        // Results 1 to 3 name the outcome and 4 means spinning; any other value shows the prompt
        // or the used message depending on canBetNow.
        switch (this.field_2797.lastResult()) {
            case 1 -> status = raw("companionai.rng.enchanted");
            case 2 -> status = raw("companionai.rng.upgraded");
            case 3 -> status = raw("companionai.rng.destroyed");
            case 4 -> status = raw("companionai.rng.spinning");
            default -> status = raw(this.field_2797.canBetNow() ? "companionai.rng.prompt" : "companionai.rng.used");
        }
        gfx.method_51433(this.field_22793, status, 8, 74, 0xFFFFFF, false);
        if (this.field_2797.lastResult() == 4) {
            int w = this.field_22793.method_1727(status);
            // The icon changes every third tick, cycling through all three, 6 pixels right of the
            // status text; spinTicks 7 shows index 7 / 3 % 3 = 2.
            gfx.method_51427(SPIN_ICONS[(this.spinTicks / 3) % SPIN_ICONS.length], 8 + w + 6, 70);
        }
    }

    private static String raw(String key) {
        // Returns the translated text as a plain string, which the drawing calls above take
        // directly.
        return class_2477.method_10517().method_48307(key);
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        this.method_2380(gfx, mouseX, mouseY);
    }
}
