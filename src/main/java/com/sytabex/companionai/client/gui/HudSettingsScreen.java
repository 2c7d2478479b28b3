/*
 * Edits the client HUD settings held in HudSettings. Three buttons each cycle one setting and then
 * relabel themselves from its new value. A small box drawn in the chosen corner previews the
 * placement. The label helpers read HudSettings on every call, so the labels and the preview
 * follow its current state.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.client.hud.HudSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Client-only HUD settings: one button per setting cycles it, and a
 * preview box shows the chosen corner.
 */
@Environment(EnvType.CLIENT)
public class HudSettingsScreen extends class_437 {

    private final class_437 parent;

    public HudSettingsScreen(class_437 parent) {
        super(class_2561.method_43471("companionai.hud.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int y = this.field_22790 / 2 - 40;

        this.method_37063(new ThemedButton(cx - 100, y, 200, 20, cornerLabel(), b -> {
            HudSettings.cycleCorner();
            // The label is rebuilt after cycling so it shows the new value without rebuilding the
            // screen.
            b.method_25355(cornerLabel());
        }));

        this.method_37063(new ThemedButton(cx - 100, y + 24, 200, 20, durationLabel(), b -> {
            HudSettings.cycleDuration();
            b.method_25355(durationLabel());
        }));

        this.method_37063(new ThemedButton(cx - 100, y + 48, 200, 20, linesLabel(), b -> {
            HudSettings.cycleLines();
            b.method_25355(linesLabel());
        }));

        this.method_37063(new ThemedButton(cx - 40, y + 80, 80, 20,
                class_2561.method_43471("companionai.gui.back"), b -> this.method_25419()));
    }

    private class_2561 cornerLabel() {
        return class_2561.method_43469("companionai.hud.settings.corner",
                class_2561.method_43471("companionai.hud.corner."
                        + HudSettings.corner().name().toLowerCase()));
    }

    private class_2561 durationLabel() {
        return class_2561.method_43469("companionai.hud.settings.duration",
                HudSettings.durationMs() / 1000);
    }

    private class_2561 linesLabel() {
        return class_2561.method_43469("companionai.hud.settings.lines", HudSettings.lines());
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        gfx.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101018);
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        // The title sits 62 pixels above centre, 22 pixels above the first button.
        gfx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 62, 0xFFFFD050);

        // Placement preview in the chosen corner.
        HudSettings.Corner c = HudSettings.corner();
        int pw = 70;
        int ph = 12;
        int m = 6;
        // A 70 by 12 box is inset 6 pixels from the corner's edges. On a screen 320 pixels wide, a
        // right-hand corner puts it at x 244.
        int x = c.right() ? this.field_22789 - m - pw : m;
        int y = c.bottom() ? this.field_22790 - m - ph : m;
        gfx.method_25294(x, y, x + pw, y + ph, 0x996A55C0);
        // The section-sign code 7 turns the preview text grey.
        gfx.method_51433(this.field_22793, "\u00a77" + class_1074.method_4662("companionai.hud.settings.preview"), x + 3, y + 2, 0xFFFFFFFF, false);
    }

    @Override
    public void method_25419() {
        // Returns to the screen that opened this one.
        this.field_22787.method_1507(parent);
    }

    @Override
    public void method_25420(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // The dimmed backdrop is drawn first in method_25394.
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
