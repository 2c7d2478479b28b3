/*
 * Shows a centred panel of companion settings that edits a copy of the stored config and writes
 * the copy back only when Save is pressed; Back discards it. Initialisation makes the copy,
 * rebuilds the rows and stores the list geometry. Rendering and click handling both reuse that
 * geometry, so the hover box and the hit box match. Each row pairs a translation key with a state
 * reader and a toggle action. The one numeric row cycles the experience multiplier instead of
 * flipping a flag.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.config.CompanionConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;

/**
 * One-screen configuration for {@link CompanionConfig}. Edits work on a
 * local draft; only "Save" applies them.
 */
@Environment(EnvType.CLIENT)
public class ConfigScreen extends class_437 {

    private static final int PANEL_W = 300;
    private static final int ROW_H = 22;
    private static final int COLOR_ON = 0xFF55DD55;
    private static final int COLOR_OFF = 0xFF8A8A8A;
    private static final int COLOR_HOVER = 0x33FFFFFF;

    /**
     * A row reads its value through state and changes it through toggle; isNumber switches
     * rendering to the multiplier text.
     */
    @Environment(EnvType.CLIENT)
    private record Row(String key, BooleanSupplier state,
                       Runnable toggle, boolean isNumber) {}

    private final class_437 parent;
    private CompanionConfig draft;
    private final List<Row> rows = new ArrayList<>();

    private int listX;
    private int listY;
    private int listW;

    public ConfigScreen(class_437 parent) {
        super(class_2561.method_43471("companionai.config.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        this.draft = CompanionConfig.get().copy();
        // Clearing first keeps rows from being added twice when initialisation runs again.
        rows.clear();

        bool("stamina", () -> draft.staminaEnabled, v -> draft.staminaEnabled = v);
        bool("auto_equip", () -> draft.autoEquipEnabled, v -> draft.autoEquipEnabled = v);
        bool("cross_dimension", () -> draft.crossDimensionFollow, v -> draft.crossDimensionFollow = v);
        bool("aoe_protects", () -> draft.aoeProtectsPassives, v -> draft.aoeProtectsPassives = v);
        // For the multiplier row, state is true whenever the value differs from 1.0.
        rows.add(new Row("xp", () -> draft.xpMultiplier != 1.0, this::cycleXp, true));

        int panelH = panelH();
        int left = (this.field_22789 - PANEL_W) / 2;
        int top = (this.field_22790 - panelH) / 2;
        listX = left + 8;
        listY = top + 30;
        listW = PANEL_W - 16;

        // Both buttons sit 24 pixels above the panel's bottom edge, inside the footer space that
        // panelH reserves.
        int by = top + panelH - 24;
        this.method_37063(new ThemedButton(left + 8, by, 80, 18,
                class_2561.method_43471("companionai.config.save"), b -> {
            CompanionConfig.apply(draft);
            this.method_25419();
        }));
        this.method_37063(new ThemedButton(left + PANEL_W - 8 - 80, by, 80, 18,
                class_2561.method_43471("companionai.gui.back"), b -> this.method_25419()));
    }

    private void bool(String key, BooleanSupplier get,
                      Consumer<Boolean> set) {
        // The toggle reads the current draft value and writes back its negation.
        rows.add(new Row(key, get, () -> set.accept(!get.getAsBoolean()), false));
    }

    private void cycleXp() {
        double[] steps = {0.5, 1.0, 1.5, 2.0, 3.0};
        int i = 0;
        for (int k = 0; k < steps.length; k++) {
            // A value that matches no step within 0.001 leaves i at 0, so it advances to 1.0. A
            // value of 1.5 advances to 2.0, and 3.0 wraps round to 0.5.
            if (Math.abs(steps[k] - draft.xpMultiplier) < 0.001) { i = k; break; }
        }
        draft.xpMultiplier = steps[(i + 1) % steps.length];
    }

    private int panelH() {
        // The height is 30 pixels of header, one row height per row and 30 pixels of footer, so
        // five rows give 170.
        return 30 + rows.size() * ROW_H + 30;
    }

    @Override
    public void method_25419() {
        // Save and Back both end here, so either one returns to the screen that opened this one.
        this.field_22787.method_1507(parent);
    }

    @Override
    public void method_25420(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // The background is drawn in method_25394 before the panel.
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        gfx.method_25294(0, 0, this.field_22789, this.field_22790, 0x66000000);
        int panelH = panelH();
        int left = (this.field_22789 - PANEL_W) / 2;
        int top = (this.field_22790 - panelH) / 2;

        UiTheme.panel(gfx, left, top, PANEL_W, panelH, 0xFFB8902C);
        gfx.method_51439(this.field_22793, this.field_22785, left + 10, top + 9, 0xFFFFD050, false);
        gfx.method_51433(this.field_22793, class_1074.method_4662("companionai.config.scope"), left + 10, top + 20, 0xFF8A8A8A, false);

        super.method_25394(gfx, mouseX, mouseY, partialTick);

        List<class_2561> tip = null;
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            int ry = listY + i * ROW_H;
            // These are the same bounds as the click test, so the highlighted row is the one a
            // click toggles.
            boolean hover = mouseX >= listX && mouseX < listX + listW
                    && mouseY >= ry && mouseY < ry + ROW_H;
            if (hover) gfx.method_25294(listX, ry, listX + listW, ry + ROW_H, COLOR_HOVER);

            gfx.method_51433(this.field_22793, class_1074.method_4662("companionai.config." + row.key()),
                    listX + 4, ry + 7, 0xFFFFFFFF, false);
            String value;
            int color;
            if (row.isNumber()) {
                // The root locale keeps the decimal point fixed, so 1.5 shows as 1.5x. A value of
                // 1.0 is drawn in a muted colour and any other value in gold.
                value = String.format(Locale.ROOT, "%.1fx", draft.xpMultiplier);
                color = draft.xpMultiplier == 1.0 ? 0xFFCFCFCF : 0xFFFFD050;
            } else {
                boolean on = row.state().getAsBoolean();
                value = class_1074.method_4662(on ? "companionai.gui.behavior.on" : "companionai.gui.behavior.off");
                color = on ? COLOR_ON : COLOR_OFF;
            }
            int vw = this.field_22793.method_1727(value);
            // Values are right-aligned 6 pixels from the row's right edge.
            gfx.method_51433(this.field_22793, value, listX + listW - vw - 6, ry + 7, color, false);
            if (hover) tip = List.of(class_2561.method_43471("companionai.config." + row.key() + ".desc"));
        }
        // The tooltip is drawn after every row so no later row covers it.
        if (tip != null) gfx.method_51434(this.field_22793, tip, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only the left button toggles rows. A hit plays the click sound and consumes the event;
        // any other click reaches the buttons through super.
        if (button == 0) {
            for (int i = 0; i < rows.size(); i++) {
                int ry = listY + i * ROW_H;
                if (mx >= listX && mx < listX + listW && my >= ry && my < ry + ROW_H) {
                    rows.get(i).toggle().run();
                    this.field_22787.method_1483()
                            .method_4873(class_1109.method_47978(class_3417.field_15015, 1f));
                    return true;
                }
            }
        }
        return super.method_25402(mx, my, button);
    }
}
