/*
 * Shows one button per entry in the ResurrectionMenu's label list; pressing row i sends a menu
 * button click with id i, so the server receives only the index. The panel height grows with the
 * number of labels, and two inherited label positions are moved far outside the panel so only the
 * custom header shows.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.menu.ResurrectionMenu;
import com.sytabex.companionai.progression.CompanionClass;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class ResurrectionScreen extends class_465<ResurrectionMenu> {

    private static final int ROW_H = 24;

    public ResurrectionScreen(ResurrectionMenu menu, class_1661 playerInv, class_2561 title) {
        super(menu, playerInv, title);
        this.field_2792 = 220;
        // A 28-pixel header, one 24-pixel row per label with at least one row, and 8 pixels
        // padding; 3 labels give 108.
        this.field_2779 = 28 + Math.max(1, menu.getLabels().size()) * ROW_H + 8;
        // Both positions at -1000 put the text drawn there outside the panel.
        this.field_25267 = -1000;
        this.field_25270 = -1000;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        List<String> labels = this.field_2797.getLabels();
        for (int i = 0; i < labels.size(); i++) {
            // Copied into a final local so each lambda captures its own row index.
            final int id = i;
            // Formato "classe|nivel|nome"; fora disso, só o nome.
            String[] parts = labels.get(i).split("\\|", 3);
            class_2561 label;
            // Structured entries show name, level and the class name from CompanionClass; anything
            // else shows the raw label.
            if (parts.length == 3) {
                label = class_2561.method_43470("§a+ §r" + parts[2] + " · "
                        + class_1074.method_4662("companionai.gui.lv", parts[1]) + " ")
                        .method_10852(class_2561.method_43471(CompanionClass.fromId(parts[0]).translationKey()));
            } else {
                label = class_2561.method_43470("§a+ §r" + labels.get(i));
            }
            class_4185 button = new ThemedButton(this.field_2776 + 10, this.field_2800 + 24 + i * ROW_H,
                    this.field_2792 - 20, 20, label,
                    press -> {
                        if (this.field_22787 != null && this.field_22787.field_1761 != null) {
                            // The button id is the row's index into getLabels.
                            this.field_22787.field_1761.method_2900(this.field_2797.field_7763, id);
                        }
                    });
            this.method_37063(button);
        }
    }

    @Override
    protected void method_2389(class_332 gfx, float partialTick, int mouseX, int mouseY) {
        UiTheme.panel(gfx, this.field_2776, this.field_2800, this.field_2792, this.field_2779, -9808448);
    }

    @Override
    protected void method_2388(class_332 gfx, int mouseX, int mouseY) {
        gfx.method_51433(this.field_22793,
                class_1074.method_4662("companionai.resurrect.bring_back"), 10, 9, 0xFFFFFFFF, false);
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        this.method_2380(gfx, mouseX, mouseY);
    }
}
