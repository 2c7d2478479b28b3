/*
 * Shows a scrollable, searchable list of every registry item that Recycling.inScope accepts, where
 * each row toggles whether a companion may recycle that item. The constructor seeds the local
 * allowed set from the companion's comma-separated synced string and builds the candidate list
 * once. Init lays out the panel and stores list geometry that render, click and scroll handlers
 * all reuse. Each row toggle updates the local set at once and sends a RecycleFilterPayload keyed
 * by item id, while the All and None buttons send a single payload with "*". The automation button
 * flips a local flag and forwards it through CompanionStorageClient.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.client.network.CompanionStorageClient;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.network.RecycleFilterPayload;
import com.sytabex.companionai.station.Recycling;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/** Lista de blacklist/whitelist: ligado == permitido. Busca + rolagem + Todos/Nenhum. */
@Environment(EnvType.CLIENT)
public class RecycleFilterScreen extends class_437 {
    /**
     * Panel width, shared by init and render so both centre the panel the same way.
     */
    private static final int PANEL_W = 232;
    /**
     * Height of one list row; the row under the cursor is found by dividing the y offset into the
     * list by this.
     */
    private static final int ROW_H = 20;
    private static final int COLOR_ON = 0xFF55DD55;
    private static final int COLOR_OFF = 0xFF8A8A8A;
    private static final int COLOR_HOVER = 0x33FFFFFF;

    private final CompanionEntity companion;
    private final class_437 parent;
    /**
     * Registry id strings of the items shown as on; a key present here means allowed. Only changed
     * locally, and each change is sent to the server separately.
     */
    private final Set<String> allowed = new HashSet<>();
    /**
     * Items accepted by Recycling.inScope, in registry iteration order. Built once in the
     * constructor and never changed, so search results keep that order.
     */
    private final List<class_1792> candidates = new ArrayList<>();
    private class_342 search;
    /**
     * Index of the first visible row in the filtered list; reset to 0 on each search edit and
     * clamped in render and on scroll.
     */
    private int scroll = 0;

    // Layout calculado no init.
    private int listX, listY, listW, listH;
    /**
     * Number of whole rows that fit in listH, kept at 1 or more even on very short windows.
     */
    private int visibleRows;
    private ThemedButton autoBtn;
    /**
     * Local copy of the companion's recycle automation flag, flipped on each press and sent with
     * requestToggle.
     */
    private boolean autoOn;

    public RecycleFilterScreen(CompanionEntity companion, class_437 parent) {
        super(class_2561.method_43471("companionai.gui.recycle_filter.title"));
        this.companion = companion;
        this.parent = parent;
        // Empty tokens are skipped, so an empty synced string or doubled commas such as "a,,b" add
        // no blank key.
        for (String token : companion.getSyncedRecycleAllowed().split(",")) {
            if (!token.isEmpty()) this.allowed.add(token);
        }
        // Walks the whole item registry once; each item is wrapped in a fresh stack only to ask
        // Recycling.inScope.
        for (class_1792 item : class_7923.field_41178) {
            if (Recycling.inScope(new class_1799(item))) this.candidates.add(item);
        }
        this.autoOn = companion.isRecycleAutoSynced();
    }

    /**
     * Registry id of the item as a string; this is the key looked up in allowed and sent in each
     * RecycleFilterPayload.
     */
    private static String keyOf(class_1792 item) {
        return class_7923.field_41178.method_10221(item).toString();
    }

    @Override
    protected void method_25426() {
        // Altura adaptada à tela; lista e rodapé derivam do mesmo painel.
        int panelH = Math.min(this.field_22790 - 40, 220);
        int left = (this.field_22789 - PANEL_W) / 2;
        // With panelH = min(height - 40, 220), a 200-pixel-tall window gives panelH 160 and top
        // 20.
        int top = (this.field_22790 - panelH) / 2;

        // Automação dentro do mesmo painel.
        this.autoBtn = this.method_37063(new ThemedButton(left + 10, top + 22, PANEL_W - 20, 18,
                autoLabel(),
                b -> {
                    // Flips the flag first so the request and the relabel below both use the new
                    // value.
                    this.autoOn = !this.autoOn;
                    CompanionStorageClient.requestToggle(this.companion, "recycle_auto", this.autoOn);
                    // The label must be reset here because init builds it only once.
                    this.autoBtn.method_25355(autoLabel());
                }));

        this.search = new class_342(this.field_22793, left + 10, top + 44, PANEL_W - 20, 14,
                class_2561.method_43471("companionai.gui.recycle_filter.search"));
        this.search.method_47404(class_2561.method_43471("companionai.gui.recycle_filter.search"));
        this.search.method_1880(48);
        // Any text change jumps back to the top, since the old offset may lie past the end of a
        // shorter filtered list.
        this.search.method_1863(q -> this.scroll = 0);
        this.method_37063(this.search);

        this.listX = left + 8;
        this.listY = top + 64;
        this.listW = PANEL_W - 16;
        // Leaves 64 pixels above for the title, automation button and search, and 28 below for the
        // footer. Render rebuilds panelH as listH + 92, so these offsets must match there.
        // Example: panelH 160 gives listH 68 and visibleRows 3.
        this.listH = panelH - 64 - 28;
        this.visibleRows = Math.max(1, this.listH / ROW_H);

        // Footer row sits 24 pixels above the panel bottom, inside the 28 reserved below the list.
        int by = top + panelH - 24;
        this.method_37063(new ThemedButton(left + 8, by, 70, 18,
                class_2561.method_43471("companionai.gui.recycle_filter.all_on"), b -> setAll(true)));
        this.method_37063(new ThemedButton(left + 8 + 73, by, 78, 18,
                class_2561.method_43471("companionai.gui.recycle_filter.all_off"), b -> setAll(false)));
        this.method_37063(new ThemedButton(left + PANEL_W - 8 - 56, by, 56, 18,
                class_2561.method_43471("companionai.gui.back"), b -> method_25419()));
    }

    private class_2561 autoLabel() {
        return class_2561.method_43471(this.autoOn ? "companionai.gui.recycle_filter.auto_on"
                : "companionai.gui.recycle_filter.auto_off");
    }

    /**
     * Turning all on fills allowed with every candidate, not only those matching the current
     * search; turning all off empties it.
     */
    private void setAll(boolean value) {
        this.allowed.clear();
        if (value) {
            for (class_1792 i : this.candidates) this.allowed.add(keyOf(i));
        }
        // Um único pacote com "*" aplica em todos de uma vez.
        ClientPlayNetworking.send(new RecycleFilterPayload(this.companion.method_5628(), "*", value));
    }

    @Override
    public void method_25419() {
        // Closing returns to the screen given as parent.
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public void method_25420(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // The background is drawn in method_25394 before the panel.
    }

    private List<class_1792> filtered() {
        // search is null until init runs, so the query falls back to empty. Matching is a
        // case-insensitive substring test on the display name, not on the registry id.
        String q = this.search == null ? "" : this.search.method_1882().trim().toLowerCase(Locale.ROOT);
        // An empty query returns the candidate list itself, so callers must not modify the result.
        if (q.isEmpty()) return this.candidates;
        List<class_1792> out = new ArrayList<>();
        for (class_1792 item : this.candidates) {
            if (new class_1799(item).method_7964().getString().toLowerCase(Locale.ROOT).contains(q)) out.add(item);
        }
        return out;
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        gfx.method_25294(0, 0, this.field_22789, this.field_22790, 0x66000000);
        // Recalcula o painel a partir da altura da lista, igual ao init.
        int panelH = this.listH + 64 + 28;
        int left = (this.field_22789 - PANEL_W) / 2;
        int top = (this.field_22790 - panelH) / 2;
        UiTheme.panel(gfx, left, top, PANEL_W, panelH, -4681684);
        gfx.method_51439(this.field_22793, this.field_22785, left + 10, top + 9, -1, false);

        // Drawing super after the panel puts the buttons and search field on top of it; the item
        // rows are drawn afterwards.
        super.method_25394(gfx, mouseX, mouseY, partialTick);

        List<class_1792> list = filtered();
        int maxScroll = Math.max(0, list.size() - this.visibleRows);
        // Clamps scroll when the filtered list shrank; for example 10 matches with 3 visible rows
        // gives maxScroll 7.
        if (this.scroll > maxScroll) this.scroll = maxScroll;

        if (list.isEmpty()) {
            gfx.method_51433(this.field_22793, class_1074.method_4662("companionai.gui.recycle_filter.empty"),
                    this.listX + 4, this.listY + 4, COLOR_OFF, false);
            // With no matches only the empty message is drawn, with no rows or scrollbar.
            return;
        }

        gfx.method_44379(this.listX, this.listY, this.listX + this.listW, this.listY + this.listH);
        // Stops at whichever comes first, the last visible row or the end of the filtered list.
        for (int i = 0; i < this.visibleRows && this.scroll + i < list.size(); i++) {
            class_1792 item = list.get(this.scroll + i);
            int ry = this.listY + i * ROW_H;
            // State is read from the local set each frame, so a click shows on the next frame.
            boolean on = allowed.contains(keyOf(item));
            boolean hover = mouseX >= this.listX && mouseX < this.listX + this.listW
                    && mouseY >= ry && mouseY < ry + ROW_H;
            if (hover) gfx.method_25294(this.listX, ry, this.listX + this.listW, ry + ROW_H, COLOR_HOVER);

            class_1799 icon = new class_1799(item);
            gfx.method_51445(icon, this.listX + 2, ry + 2);
            gfx.method_51439(this.field_22793, icon.method_7964(), this.listX + 22, ry + 6,
                    on ? 0xFFFFFFFF : 0xFF777777, false);
            // Indicador on/off à direita.
            int mx2 = this.listX + this.listW - 16;
            // On draws a taller green block, off a thin line, both 16 pixels in from the list's
            // right edge.
            if (on) gfx.method_25294(mx2, ry + 6, mx2 + 10, ry + 12, COLOR_ON);
            else gfx.method_25294(mx2, ry + 8, mx2 + 10, ry + 10, COLOR_OFF);
        }
        gfx.method_44380();

        // Barra de rolagem.
        if (maxScroll > 0) {
            int trackX = this.listX + this.listW - 2;
            // Thumb height is the visible share of listH, at least 12; listH 68, 3 visible rows
            // and 30 items gives 68*3/30 = 6, raised to 12.
            int thumbH = Math.max(12, this.listH * this.visibleRows / list.size());
            // Thumb moves from the track top at scroll 0 to the bottom at maxScroll; listH 68,
            // thumb 12 and scroll 9 of 27 puts it 56*9/27 = 18 pixels down.
            int thumbY = this.listY + (this.listH - thumbH) * this.scroll / maxScroll;
            gfx.method_25294(trackX, this.listY, trackX + 2, this.listY + this.listH, 0x40FFFFFF);
            gfx.method_25294(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFFBFBFBF);
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only left clicks inside the list rectangle toggle a row; everything else falls through
        // to the buttons and search field.
        if (button == 0 && mx >= this.listX && mx < this.listX + this.listW
                && my >= this.listY && my < this.listY + this.listH) {
            List<class_1792> list = filtered();
            // Scroll 5 and a click 45 pixels below listY gives idx 5 + 2 = 7.
            int idx = this.scroll + (int) ((my - this.listY) / ROW_H);
            // The checks reject clicks in the leftover space below the last whole row and past the
            // end of a short list.
            if (idx - this.scroll < this.visibleRows && idx >= 0 && idx < list.size()) {
                String key = keyOf(list.get(idx));
                // Ligado == permitido. Aplica local e pede ao servidor.
                boolean nowAllowed = !allowed.remove(key);
                if (nowAllowed) allowed.add(key);
                ClientPlayNetworking.send(new RecycleFilterPayload(this.companion.method_5628(), key, nowAllowed));
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double scrollX, double scrollY) {
        if (scrollY != 0) {
            int maxScroll = Math.max(0, filtered().size() - this.visibleRows);
            // Each wheel event moves exactly one row whatever its magnitude, up for positive
            // scrollY, clamped to 0..maxScroll.
            this.scroll = Math.max(0, Math.min(maxScroll, this.scroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.method_25401(mx, my, scrollX, scrollY);
    }
}
