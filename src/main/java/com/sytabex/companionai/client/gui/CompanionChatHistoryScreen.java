/*
 * Shows CompanionHud's chat history in a centered panel that scrolls. On init it takes a snapshot
 * of the history, prefixes each line with its HH:mm time in the system zone, wraps it to the text
 * width and caches the rows. New lines therefore appear only when the screen is initialized again.
 * Rendering shows the last rows that fit, shifted by the scroll amount, plus a scrollbar when
 * there are more rows than fit. A button opens HudSettingsScreen with this screen as its parent,
 * and the screen doesn't pause the game.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.client.hud.CompanionHud;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * Conversation history read back from the HUD's history, each line stamped with
 * its time, wrapped to the panel width, newest at the bottom with mouse-wheel scroll.
 */
@Environment(EnvType.CLIENT)
public class CompanionChatHistoryScreen extends class_437 {

    private final List<class_5481> rows = new ArrayList<>();
    /**
     * 0 shows the newest rows; the value stays between 0 and rows.size() - visibleRows.
     */
    private int scroll; // rows scrolled up from the bottom
    private int visibleRows;
    private int panelX, panelY, panelW, panelH;

    public CompanionChatHistoryScreen() {
        super(class_2561.method_43471("companionai.gui.chat_history"));
    }

    @Override
    protected void method_25426() {
        // The panel is at most 360x220 and shrinks on small windows to keep 20 px margins at the
        // sides and 30 px at top and bottom. This runs again on each init, which also resets the
        // scroll.
        this.panelW = Math.min(360, this.field_22789 - 40);
        this.panelH = Math.min(220, this.field_22790 - 60);
        this.panelX = (this.field_22789 - panelW) / 2;
        this.panelY = (this.field_22790 - panelH) / 2;

        // Button that opens the HUD settings.
        method_37063(new ThemedButton(this.panelX + this.panelW - 74, this.panelY + 4, 70, 14,
            class_2561.method_43471("companionai.hud.settings.open"),
            b -> this.field_22787.method_1507(
                new com.sytabex.companionai.client.gui.HudSettingsScreen(this))));

        int textW = this.panelW - 24;
        // The rows are rebuilt from scratch on each init so a resize doesn't add duplicates.
        this.rows.clear();
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("HH:mm");
        for (CompanionHud.HistEntry e : CompanionHud.historySnapshot()) {
            String time = Instant.ofEpochMilli(e.epochMs()).atZone(ZoneId.systemDefault()).format(fmt);
            // One entry can wrap into several rows; the gray time prefix appears only on the first
            // of them.
            this.rows.addAll(this.field_22793.method_1728(
                class_2561.method_43470("§8[" + time + "]§r ").method_10852(e.line()), textW));
        }
        int lh = Objects.requireNonNull(this.field_22793).field_2000 + 2;
        // Rows that fit below the header, each the font height plus 2 px. It is at least 1 so the
        // paging math always shows something; for example, a 220 px panel with a 9 px font fits
        // (220-28)/11 = 17 rows.
        this.visibleRows = Math.max(1, (this.panelH - 28) / lh);
        this.scroll = 0;
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // The dimmed backdrop is drawn here, first, because method_25420 is left empty.
        gfx.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101018);
        UiTheme.panel(gfx, this.panelX, this.panelY, this.panelW, this.panelH, 0xFF6A6A6A);
        super.method_25394(gfx, mouseX, mouseY, partialTick); // lets the gear button paint its hover
        gfx.method_51439(this.field_22793, this.field_22785,
            this.panelX + 8, this.panelY + 6, 0xFFFFD050, true);

        // With no history, only the empty message is shown and no scrollbar is drawn.
        if (this.rows.isEmpty()) {
            gfx.method_51439(this.field_22793,
                class_2561.method_43471("companionai.gui.chat_history.empty"),
                this.panelX + 8, this.panelY + 22, 0xFFBFBFBF, true);
            return;
        }

        int lh = Objects.requireNonNull(this.field_22793).field_2000 + 2;
        int total = this.rows.size();
        // The window ends scroll rows before the newest row. For example, with 40 rows, 17 visible
        // and scroll 5, end is 35 and start is 18.
        int end = Math.max(0, total - this.scroll);
        int start = Math.max(0, end - this.visibleRows);
        int y = this.panelY + 20;
        for (int i = start; i < end; i++) {
            gfx.method_51430(this.field_22793, this.rows.get(i), this.panelX + 8, y, 0xFFFFFFFF, true);
            y += lh;
        }

        // Scrollbar: a right-edge track with a thumb, so position/length are clear.
        int maxScroll = Math.max(0, total - this.visibleRows);
        if (maxScroll > 0) {
            int trackX = this.panelX + this.panelW - 8;
            int trackTop = this.panelY + 20;
            int trackH = this.visibleRows * lh - 2;
            // The thumb's length matches the visible share of the rows, with a 10 px minimum, and
            // its offset maps start from 0..maxScroll onto the free track. With the example above:
            // track 185, thumb 185*17/40 = 78, offset 107*18/23 = 83.
            int thumbH = Math.max(10, trackH * this.visibleRows / total);
            int thumbY = trackTop + (int) ((double) (trackH - thumbH) * start / maxScroll);
            gfx.method_25294(trackX, trackTop, trackX + 2, trackTop + trackH, 0xFF2A2A2A);
            gfx.method_25294(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFF8A8A8A);
        }
    }

    @Override
    public boolean method_25401(double mx, double my, double scrollX, double scrollY) {
        int maxScroll = Math.max(0, this.rows.size() - this.visibleRows);
        // Each wheel event moves one row whatever its size: positive goes up to older rows, and
        // zero or negative goes down. The result is clamped to 0..maxScroll, and returning true
        // consumes the event.
        this.scroll = Math.max(0, Math.min(maxScroll, this.scroll + (scrollY > 0 ? 1 : -1)));
        return true;
    }

    @Override
    public void method_25420(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // The dimmed backdrop is drawn in method_25394 before the panel.
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
