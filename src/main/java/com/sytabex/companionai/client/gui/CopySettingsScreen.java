/*
 * Lists the player's living companions within 24 blocks as buttons, nearest first, leaving out the
 * target. Clicking one sends a request to copy that companion's settings onto the target, then
 * returns to the parent screen. Initialisation builds the list and the empty flag, and rendering
 * shows a placeholder message when the flag is set.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.network.CopyCompanionSettingsPayload;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;

/**
 * Source picker: lists nearby owned companions other than the target.
 * Clicking one sends a {@link CopyCompanionSettingsPayload} and closes.
 */
@Environment(EnvType.CLIENT)
public class CopySettingsScreen extends class_437 {

    private static final double RANGE = 24.0;

    private final CompanionEntity target;
    private final class_437 parent;
    private boolean empty;

    public CopySettingsScreen(CompanionEntity target, class_437 parent) {
        super(class_2561.method_43471("companionai.gui.copy_from.title"));
        this.target = target;
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        class_746 player = this.field_22787 != null ? this.field_22787.field_1724 : null;
        if (player == null) { this.empty = true; return; }

        List<CompanionEntity> sources = player.method_37908().method_8390(
                CompanionEntity.class,
                player.method_5829().method_1014(RANGE),
                e -> e.method_5805() && e.method_6171(player) && e.method_5628() != target.method_5628());
        sources.sort(Comparator.comparingDouble(player::method_5858));
        this.empty = sources.isEmpty();

        final int btnW = 200;
        final int btnH = 20;
        final int gap = 4;
        // Rows that do not fit are dropped. At height 240, (240-70)/24 allows 7 rows, and at least
        // one is kept.
        int maxVisible = Math.max(1, (this.field_22790 - 70) / (btnH + gap));
        int count = Math.min(sources.size(), maxVisible);
        int totalH = count * (btnH + gap) - gap;
        int x = (this.field_22789 - btnW) / 2;
        // The column is centred vertically but never starts above y 50, which keeps it clear of
        // the title at y 28.
        int y0 = Math.max(50, (this.field_22790 - totalH) / 2);

        for (int i = 0; i < count; i++) {
            CompanionEntity c = sources.get(i);
            int id = c.method_5628();
            String label = c.method_5477().getString() + "  "
                    + class_1074.method_4662("companionai.gui.lv", c.getLevel());
            this.method_37063(new ThemedButton(x, y0 + i * (btnH + gap), btnW, btnH,
                    class_2561.method_43470(label), b -> {
                // The payload carries the source id first, then the target id.
                ClientPlayNetworking.send(new CopyCompanionSettingsPayload(id, target.method_5628()));
                this.method_25419();
            }));
        }
    }

    @Override
    public void method_25419() {
        // The null check lets close run even with no client; the parent screen is reopened instead
        // of clearing the screen.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        gfx.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101018);
        gfx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 28, 0xFFFFD050);
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        if (this.empty) {
            gfx.method_27534(this.field_22793,
                    class_2561.method_43471("companionai.gui.copy_from.empty"),
                    this.field_22789 / 2, this.field_22790 / 2, 0xFFBFBFBF);
        }
    }

    @Override
    public void method_25420(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // The dimmed backdrop is drawn first in method_25394.
    }

    @Override
    public boolean method_25421() {
        // The game keeps running while the picker is open.
        return false;
    }
}
