/*
 * Shows a centered panel listing every ore type from OreCatalog, narrowed by a case-insensitive
 * search. A left click flips one ore, and the bottom buttons allow or deny all of them. The local
 * denied set starts from the companion's synced comma-separated list and is updated in step with
 * each OreFilterPayload sent, so the list redraws at once without waiting for the server.
 * method_25426 computes the list geometry that method_25394, the click handler and the wheel
 * handler all read, so it must run before them. The scroll offset is shared by all three and
 * resets whenever the search text changes.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.mining.OreCatalog;
import com.sytabex.companionai.network.OreFilterPayload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

/**
 * Themed per-companion ore filter: a searchable, scrollable list of ore
 * types, each toggled independently. Every change is sent to the server
 * right away.
 */
@Environment(EnvType.CLIENT)
public class OreFilterScreen extends class_437 {
    private static final int PANEL_W = 232;
    private static final int ROW_H = 20;
    private static final int COLOR_ON = 0xFF55DD55;
    private static final int COLOR_OFF = 0xFF8A8A8A;
    private static final int COLOR_HOVER = 0x33FFFFFF;

    private final CompanionEntity companion;
    private final class_437 parent;
    /**
     * Keys of ores the companion must not mine; an ore counts as allowed exactly when its key is
     * absent, so an empty set allows everything.
     */
    private final Set<String> denied = new HashSet<>();

    private class_342 search;
    /**
     * Index into filtered() of the first visible row, kept between 0 and the result count minus
     * visibleRows by the render and wheel handlers.
     */
    private int scroll = 0;

    /**
     * Bounds of the clipped list area, set in method_25426 and reused for drawing and hit testing.
     */
    private int listX, listY, listW, listH;
    private int visibleRows;

    public OreFilterScreen(CompanionEntity companion, class_437 parent) {
        super(class_2561.method_43471("companionai.gui.ore_filter.title"));
        this.companion = companion;
        this.parent = parent;
        // Splitting an empty synced string yields one empty token, which the isEmpty check skips
        // so no blank key enters the set.
        for (String k : companion.getSyncedDeniedOres().split(",")) if (!k.isEmpty()) denied.add(k);
    }

    @Override
    protected void method_25426() {
        // Height is capped at 220 and otherwise leaves 20 pixels above and below; e.g. a 300-high
        // window gives 220, a 200-high one gives 160.
        int panelH = Math.min(this.field_22790 - 40, 220);
        int left = (this.field_22789 - PANEL_W) / 2;
        int top = (this.field_22790 - panelH) / 2;

        search = new class_342(field_22793, left + 10, top + 22, PANEL_W - 20, 14,
                class_2561.method_43471("companionai.gui.ore_filter.search"));
        search.method_47404(class_2561.method_43471("companionai.gui.ore_filter.search"));
        search.method_1880(48);
        // Any edit of the query jumps back to the top, so a new, possibly shorter result list is
        // not viewed from a stale offset.
        search.method_1863(s -> scroll = 0);
        method_37063(search);

        listX = left + 8;
        listY = top + 42;
        listW = PANEL_W - 16;
        // 42 pixels are reserved for the title and search box and 28 for the button row; with
        // panelH 220 this leaves 150, so visibleRows is 7.
        listH = panelH - 42 - 28;
        // Held at 1 or more even when listH is tiny or negative on a very short window.
        visibleRows = Math.max(1, listH / ROW_H);

        int by = top + panelH - 24;
        method_37063(new ThemedButton(left + 8, by, 70, 18,
                class_2561.method_43471("companionai.gui.ore_filter.all_on"), b -> setAll(true)));
        method_37063(new ThemedButton(left + 8 + 73, by, 78, 18,
                class_2561.method_43471("companionai.gui.ore_filter.all_off"), b -> setAll(false)));
        method_37063(new ThemedButton(left + PANEL_W - 8 - 56, by, 56, 18,
                class_2561.method_43471("companionai.gui.back"), b -> method_25419()));
    }

    private void setAll(boolean allow) {
        denied.clear();
        // Allowing all just empties the set, while denying all fills it with every catalog key so
        // each row turns grey at once.
        if (!allow) for (OreCatalog.OreType t : OreCatalog.types()) denied.add(t.key());
        // The "*" key stands for every ore in a single payload instead of one message per type.
        ClientPlayNetworking.send(new OreFilterPayload(companion.method_5628(), "*", allow));
    }

    @Override
    public void method_25419() {
        // Shows the parent screen, so closing returns to the screen that opened this one.
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The background is drawn in method_25394 before the panel.
    }

    private List<OreCatalog.OreType> filtered() {
        // Before method_25426 creates the box, the query counts as empty; matching is a lower-case
        // substring test on the shown name.
        String q = search == null ? "" : search.method_1882().trim().toLowerCase(Locale.ROOT);
        List<OreCatalog.OreType> all = OreCatalog.types();
        // Returns the catalog list itself, which callers only read.
        if (q.isEmpty()) return all;
        List<OreCatalog.OreType> out = new ArrayList<>();
        for (OreCatalog.OreType t : all) {
            if (t.displayName().getString().toLowerCase(Locale.ROOT).contains(q)) out.add(t);
        }
        return out;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x66000000);
        // Rebuilt from listH with the same 42 and 28 margins as method_25426, so the frame lines
        // up with the list laid out there.
        int panelH = listH + 42 + 28;
        int left = (this.field_22789 - PANEL_W) / 2;
        int top = (this.field_22790 - panelH) / 2;
        UiTheme.panel(ctx, left, top, PANEL_W, panelH, 0xFFB8902C);

        ctx.method_51439(this.field_22793, this.field_22785, left + 10, top + 9, 0xFFFFFFFF, false);

        // Called after the panel so the search box and buttons added with method_37063 are drawn
        // over it.
        super.method_25394(ctx, mouseX, mouseY, delta);

        List<OreCatalog.OreType> list = filtered();
        int maxScroll = Math.max(0, list.size() - visibleRows);
        // The filtered list can shrink between frames, so the offset is pulled back here; e.g. 20
        // results with 7 rows give maxScroll 13.
        if (scroll > maxScroll) scroll = maxScroll;

        if (list.isEmpty()) {
            ctx.method_51433(this.field_22793,
                    class_1074.method_4662("companionai.gui.ore_filter.empty"),
                    listX + 4, listY + 4, 0xFF8A8A8A, false);
            // This return comes before method_44379, so it never leaves that region without its
            // closing method_44380.
            return;
        }

        ctx.method_44379(listX, listY, listX + listW, listY + listH);
        for (int i = 0; i < visibleRows && scroll + i < list.size(); i++) {
            OreCatalog.OreType t = list.get(scroll + i);
            int ry = listY + i * ROW_H;
            // denied holds the exceptions, so a row is on unless its key was denied.
            boolean on = !denied.contains(t.key());
            boolean hover = mouseX >= listX && mouseX < listX + listW
                    && mouseY >= ry && mouseY < ry + ROW_H;
            if (hover) ctx.method_25294(listX, ry, listX + listW, ry + ROW_H, COLOR_HOVER);

            ctx.method_51445(t.icon(), listX + 2, ry + 2);
            ctx.method_51439(this.field_22793, t.displayName(), listX + 22, ry + 6,
                    on ? 0xFFFFFFFF : 0xFF777777, false);

            // Toggle switch on the right: green when allowed.
            int mkx = listX + listW - 16;
            // An allowed row shows a 10 by 6 green block, a denied one a 10 by 2 grey bar.
            if (on) ctx.method_25294(mkx, ry + 6, mkx + 10, ry + 12, COLOR_ON);
            else ctx.method_25294(mkx, ry + 8, mkx + 10, ry + 10, COLOR_OFF);
        }
        ctx.method_44380();

        if (maxScroll > 0) {
            int trackX = listX + listW - 2;
            // Thumb length follows the visible share, with a 12 pixel floor; e.g. listH 150, 7
            // rows and 20 results give 52.
            int thumbH = Math.max(12, listH * visibleRows / list.size());
            // maxScroll is above zero here, so the division is defined; at scroll 13 of 13 the
            // thumb sits at listY + 98, flush with the bottom.
            int thumbY = listY + (listH - thumbH) * scroll / maxScroll;
            ctx.method_25294(trackX, listY, trackX + 2, listY + listH, 0x40FFFFFF);
            ctx.method_25294(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFFBFBFBF);
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (button == 0 && mx >= listX && mx < listX + listW && my >= listY && my < listY + listH) {
            List<OreCatalog.OreType> list = filtered();
            // The row comes from the pixel offset; the row < visibleRows check drops clicks in the
            // strip under the last full row, e.g. the bottom 10 pixels when listH is 150.
            int row = (int) ((my - listY) / ROW_H);
            int idx = scroll + row;
            if (row < visibleRows && idx >= 0 && idx < list.size()) {
                OreCatalog.OreType t = list.get(idx);
                // remove returns true only if the ore was denied, which means it is allowed now;
                // otherwise the key is put back into denied.
                boolean nowAllowed = denied.remove(t.key());
                if (!nowAllowed) denied.add(t.key());
                ClientPlayNetworking.send(new OreFilterPayload(companion.method_5628(), t.key(), nowAllowed));
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double scrollX, double scrollY) {
        if (scrollY != 0) {
            List<OreCatalog.OreType> list = filtered();
            int maxScroll = Math.max(0, list.size() - visibleRows);
            // Each wheel event moves exactly one row whatever its magnitude, upward for positive
            // scrollY, clamped to 0..maxScroll; the event is consumed even at a limit.
            scroll = Math.max(0, Math.min(maxScroll, scroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.method_25401(mx, my, scrollX, scrollY);
    }
}
