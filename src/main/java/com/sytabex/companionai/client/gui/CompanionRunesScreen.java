/*
 * Draws the companion rune menu as a textured panel with a recessed square under each menu slot,
 * and sums the runes in the first five slots into set-bonus rows. The background pass paints the
 * texture and the slot frames. The foreground pass adds headings and set lines in panel-relative
 * coordinates. Rendering ends with the hovered item's tooltip, so the tooltip sits above
 * everything else.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.menu.CompanionRunesMenu;
import com.sytabex.companionai.runes.RuneFamily;
import com.sytabex.companionai.runes.RuneItem;
import com.sytabex.companionai.runes.RuneTier;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;

/**
 * Companion runes screen: rune slots and backpack over a static background
 * texture, with the active set bonuses listed beneath.
 */
@Environment(EnvType.CLIENT)
public class CompanionRunesScreen extends class_465<CompanionRunesMenu> {

    private static final int COLOR_COMPLETE = 0xFF55DD55;
    private static final int COLOR_PARTIAL = 0xFFAAAAAA;

    /** Static background texture. */
    private static final class_2960 TEXTURE =
            class_2960.method_60655("companionai", "textures/gui/runes_gui.png");

    public CompanionRunesScreen(CompanionRunesMenu menu, class_1661 playerInv, class_2561 title) {
        super(menu, playerInv, title);
        // Panel size in pixels, matching the texture region drawn in the background pass.
        this.field_2792 = 192;
        this.field_2779 = 222;
        // Offsets for the inherited label texts; -1000 places one far outside the visible panel.
        this.field_25268 = -1000;
        this.field_25269 = 24;
        this.field_25270 = 110;
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        // The tooltip is drawn last so that slots and text do not cover it.
        this.method_2380(gfx, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 gfx, float partialTick, int mouseX, int mouseY) {
        int x = this.field_2776;
        int y = this.field_2800;
        // The panel is cut from the top-left corner of a 256 by 256 texture sheet.
        gfx.method_25290(TEXTURE, x, y, 0.0F, 0.0F, this.field_2792, this.field_2779, 256, 256);

        // Draw our own slot squares in recessed-frame style: grey body,
        // top/left shadow, bottom/right highlight.
        for (class_1735 s : this.field_2797.field_7761) {
            // Slot positions are relative to the panel, so the panel origin is added before
            // drawing.
            int sx = x + s.field_7873;
            int sy = y + s.field_7872;
            gfx.method_25294(sx, sy, sx + 16, sy + 16, 0xFF8B8B8B);
            gfx.method_25294(sx, sy, sx + 16, sy + 1, 0xFF565656);
            gfx.method_25294(sx, sy, sx + 1, sy + 16, 0xFF565656);
            gfx.method_25294(sx, sy + 15, sx + 16, sy + 16, 0xFFD0D0D0);
            gfx.method_25294(sx + 15, sy, sx + 16, sy + 16, 0xFFD0D0D0);
        }
    }

    @Override
    protected void method_2388(class_332 gfx, int mouseX, int mouseY) {
        super.method_2388(gfx, mouseX, mouseY);

        gfx.method_51433(this.field_22793, class_1074.method_4662("companionai.runes.slots"),
                24, 20, 0xFF404040, false);
        String bp = class_1074.method_4662("companionai.runes.backpack");
        // Centres the backpack heading on x 122 but keeps its right edge 8 pixels inside the
        // panel. A 130-pixel heading would start at 57 when centred, so it is pulled back to 54.
        int bpX = Math.min(122 - this.field_22793.method_1727(bp) / 2,
                this.field_2792 - 8 - this.field_22793.method_1727(bp));
        gfx.method_51433(this.field_22793, bp, bpX, 20, 0xFF404040, false);

        // Set bonuses derived from the socketed runes.
        Map<RuneFamily, Integer> counts = new EnumMap<>(RuneFamily.class);
        EnumSet<RuneFamily> legendaryFams = EnumSet.noneOf(RuneFamily.class);
        // Only slots 0 to 4 count as socketed runes; every other slot is ignored for set bonuses.
        for (int i = 0; i < 5; i++) {
            class_1799 s = this.field_2797.field_7761.get(i).method_7677();
            if (s.method_7909() instanceof RuneItem r) {
                counts.merge(r.family(), 1, Integer::sum);
                if (r.tier() == RuneTier.LEGENDARY) legendaryFams.add(r.family());
            }
        }
        gfx.method_51433(this.field_22793, class_1074.method_4662("companionai.runes.sets"), 24, 52, 0xFF404040, false);
        int row = 0;
        // An EnumMap iterates in the family enum's declaration order, so the rows keep a fixed
        // order whichever slot a rune sits in.
        for (var e : counts.entrySet()) {
            RuneFamily f = e.getKey();
            int n = e.getValue();
            // A legendary completes its family's set on its own.
            boolean legendary = legendaryFams.contains(f);
            // Two runes of a family whose threshold is three show a 2-of-3 ratio in grey. With a
            // legendary of that family, the ratio is dropped and the set description shows in
            // green.
            boolean complete = legendary || n >= f.threshold();
            String ratio = legendary ? "" : " " + class_1074.method_4662("companionai.runes.progress", n, f.threshold());
            String line = f.label().getString() + ratio
                    + (complete ? " \u00bb " + f.setDescription().getString() : "");
            gfx.method_51433(this.field_22793, line, 26, 64 + row * 9, complete ? COLOR_COMPLETE : COLOR_PARTIAL, false);
            row++;
        }
        // With no runes socketed, a single placeholder line takes the first row's position.
        if (counts.isEmpty()) {
            gfx.method_51433(this.field_22793, class_1074.method_4662("companionai.runes.none"),
                    26, 64, COLOR_PARTIAL, false);
        }
    }
}
