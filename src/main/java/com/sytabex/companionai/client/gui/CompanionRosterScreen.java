/*
 * Lists the player's living companions within 24 blocks as a column of buttons, nearest first, and
 * sends an open request for the clicked one. Initialisation queries the world, fits the list to
 * the screen height and sets the empty flag. Rendering later reads that flag to show a placeholder
 * message.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.network.OpenCompanionByIdPayload;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_746;

/**
 * Roster: lists nearby owned companions; clicking one
 * opens its own GUI.
 */
@Environment(EnvType.CLIENT)
public class CompanionRosterScreen extends class_437 {

    /**
     * Distance in blocks added on every side of the player's bounding box for the search.
     */
    private static final double RANGE = 24.0;

    private boolean empty;

    public CompanionRosterScreen() {
        super(class_2561.method_43471("companionai.gui.roster"));
    }

    @Override
    protected void method_25426() {
        class_746 player = this.field_22787 != null ? this.field_22787.field_1724 : null;
        // Without a client player there is nothing to query, so the screen only shows the empty
        // message.
        if (player == null) { this.empty = true; return; }

        List<CompanionEntity> companions = player.method_37908().method_8390(
                CompanionEntity.class,
                player.method_5829().method_1014(RANGE),
                e -> e.method_5805() && e.method_6171(player));
        // Squared distance gives the same nearest-first order without square roots.
        companions.sort(Comparator.comparingDouble(player::method_5858));
        this.empty = companions.isEmpty();

        final int btnW = 200;
        final int btnH = 20;
        final int gap = 4;
        // Buttons that do not fit are left out. At height 240, (240-70)/24 gives 7 rows, and at
        // least one row is kept on very small screens.
        int maxVisible = Math.max(1, (this.field_22790 - 70) / (btnH + gap));
        int count = Math.min(companions.size(), maxVisible);
        int totalH = count * (btnH + gap) - gap;
        int x = (this.field_22789 - btnW) / 2;
        // The column is centred vertically but never starts above y 50, below the title at 28.
        // Three buttons take 68 pixels, so at height 240 they start at 86.
        int y0 = Math.max(50, (this.field_22790 - totalH) / 2);

        for (int i = 0; i < count; i++) {
            CompanionEntity c = companions.get(i);
            // The entity id is read before the lambda, so the click handler sends only this
            // number.
            int id = c.method_5628();
            String label = c.method_5477().getString() + "  "
                    + class_1074.method_4662("companionai.gui.lv", c.getLevel());
            this.method_37063(class_4185.method_46430(class_2561.method_43470(label), b -> {
                ClientPlayNetworking.send(new OpenCompanionByIdPayload(id));
                this.method_25419();
            }).method_46434(x, y0 + i * (btnH + gap), btnW, btnH).method_46431());
        }
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        gfx.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101018);
        gfx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 28, 0xFFFFD050);
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        if (this.empty) {
            gfx.method_27534(this.field_22793,
                    class_2561.method_43471("companionai.gui.roster.empty"),
                    this.field_22789 / 2, this.field_22790 / 2, 0xFFBFBFBF);
        }
    }

    @Override
    public void method_25420(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // The dimmed backdrop is drawn first in method_25394.
    }

    /**
     * Returning false keeps the game running while the roster is open.
     */
    @Override
    public boolean method_25421() { return false; }
}
