/*
 * Shows a centered panel listing every brewable potion from PotionCatalog, narrowed by a
 * case-insensitive search, plus two header switches for brewing as a whole and for upgrades. The
 * local set holds allowed keys, so a potion is on only when listed and an empty set allows none.
 * Each switch, row click and all-on or all-off press changes local state and then sends one
 * PotionFilterPayload, so the screen redraws without waiting for the server. method_25426 must run
 * first, since it sets the list geometry that drawing, clicking and wheel scrolling read. The
 * scroll offset is shared by all three.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.alchemy.PotionCatalog;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.network.PotionFilterPayload;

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
import net.minecraft.class_7919;

/**
 * Themed per-companion brewing whitelist + master enable switch + the
 * upgrade toggle. Same layout/interaction as {@link OreFilterScreen}.
 */
@Environment(EnvType.CLIENT)
public class PotionFilterScreen extends class_437 {
    private static final int PANEL_W = 232;
    private static final int ROW_H = 20;
    private static final int COLOR_ON = 0xFF55DD55;
    private static final int COLOR_OFF = 0xFF8A8A8A;
    private static final int COLOR_HOVER = 0x33FFFFFF;

    private final CompanionEntity companion;
    private final class_437 parent;
    /**
     * Whitelist of potion keys, seeded from the companion's synced comma-separated list.
     */
    private final Set<String> allowed = new HashSet<>();

    private class_342 search;
    private int scroll = 0;

    private int listX, listY, listW, listH;
    private int visibleRows;
    /**
     * Local copy of the master switch, read from the companion once at construction and flipped by
     * toggleBtn.
     */
    private boolean enabled;
    private ThemedButton toggleBtn;

    /**
     * Local copy of the upgrade setting, flipped by upgradeBtn and shown through upgradeLabel.
     */
    private boolean upgradeEnabled;
    private ThemedButton upgradeBtn;

    public PotionFilterScreen(CompanionEntity companion, class_437 parent) {
        super(class_2561.method_43471("companionai.gui.potion_filter.title"));
        this.companion = companion;
        this.parent = parent;
        this.enabled = companion.isBrewingEnabled();
        this.upgradeEnabled = companion.isBrewUpgradeEnabled();
        // Empty tokens, such as the single one from splitting an empty string, are skipped.
        for (String k : companion.getSyncedAllowedPotions().split(",")) if (!k.isEmpty()) allowed.add(k);
    }

    private class_2561 toggleLabel() {
        // Reads the current enabled value, so it must be called again after each flip to keep the
        // label right.
        return class_2561.method_43471(enabled ? "companionai.gui.potion_filter.on" : "companionai.gui.potion_filter.off");
    }

    private class_2561 upgradeLabel() {
        return class_2561.method_43471(upgradeEnabled ? "companionai.gui.potion_filter.upgrade_on" : "companionai.gui.potion_filter.upgrade_off");
    }

    @Override
    protected void method_25426() {
        int panelH = Math.min(this.field_22790 - 40, 220);
        int left = (this.field_22789 - PANEL_W) / 2;
        int top = (this.field_22790 - panelH) / 2;

        // Both header buttons are right-aligned 8 pixels inside the panel, at the heights of the
        // title and of the upgrade label drawn in method_25394.
        toggleBtn = new ThemedButton(left + PANEL_W - 8 - 78, top + 5, 78, 14, toggleLabel(),
                b -> {
                    enabled = !enabled;
                    // The lambda reads the toggleBtn field, which is assigned before any click can
                    // run it, to relabel the button after the flip.
                    toggleBtn.method_25355(toggleLabel());
                    // "@enabled" travels through the same payload as a potion key, with the new
                    // master state as its boolean.
                    ClientPlayNetworking.send(new PotionFilterPayload(companion.method_5628(), "@enabled", enabled));
                });
        method_37063(toggleBtn);

        upgradeBtn = new ThemedButton(left + PANEL_W - 8 - 78, top + 22, 78, 14, upgradeLabel(),
                b -> {
                    upgradeEnabled = !upgradeEnabled;
                    upgradeBtn.method_25355(upgradeLabel());
                    // Likewise "@upgrade" carries the new upgrade setting.
                    ClientPlayNetworking.send(new PotionFilterPayload(companion.method_5628(), "@upgrade", upgradeEnabled));
                });
        upgradeBtn.method_47400(class_7919.method_47407(class_2561.method_43471("companionai.gui.potion_filter.upgrade_tip")));
        method_37063(upgradeBtn);

        search = new class_342(field_22793, left + 10, top + 40, PANEL_W - 20, 14,
                class_2561.method_43471("companionai.gui.potion_filter.search"));
        search.method_47404(class_2561.method_43471("companionai.gui.potion_filter.search"));
        search.method_1880(48);
        // Any query edit returns to the top, so results are not viewed from a stale offset.
        search.method_1863(s -> scroll = 0);
        method_37063(search);

        listX = left + 8;
        listY = top + 60;
        listW = PANEL_W - 16;
        // The header takes 60 pixels, 18 more than the ore screen, to fit the upgrade row; with
        // panelH 220 this leaves 132, so visibleRows is 6, and never fewer than 1.
        listH = panelH - 60 - 28;
        visibleRows = Math.max(1, listH / ROW_H);

        int by = top + panelH - 24;
        method_37063(new ThemedButton(left + 8, by, 70, 18,
                class_2561.method_43471("companionai.gui.potion_filter.all_on"), b -> setAll(true)));
        method_37063(new ThemedButton(left + 8 + 73, by, 78, 18,
                class_2561.method_43471("companionai.gui.potion_filter.all_off"), b -> setAll(false)));
        method_37063(new ThemedButton(left + PANEL_W - 8 - 56, by, 56, 18,
                class_2561.method_43471("companionai.gui.back"), b -> method_25419()));
    }

    private void setAll(boolean allow) {
        allowed.clear();
        // Allowing all fills the whitelist with every catalog key; denying all just empties it.
        if (allow) for (PotionCatalog.BrewablePotion p : PotionCatalog.all()) allowed.add(p.key());
        // "*" covers every potion in one message; the master and upgrade switches are left as they
        // are.
        ClientPlayNetworking.send(new PotionFilterPayload(companion.method_5628(), "*", allow));
    }

    @Override
    public void method_25419() {
        // Shows the parent screen again, so closing returns to where this screen was opened.
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The background is drawn in method_25394 before the panel.
    }

    private List<PotionCatalog.BrewablePotion> filtered() {
        // Before method_25426 the query counts as empty; matching is a lower-case substring test
        // on the shown name.
        String q = search == null ? "" : search.method_1882().trim().toLowerCase(Locale.ROOT);
        List<PotionCatalog.BrewablePotion> all = PotionCatalog.all();
        // Returns the catalog list itself, which is only read here.
        if (q.isEmpty()) return all;
        List<PotionCatalog.BrewablePotion> out = new ArrayList<>();
        for (PotionCatalog.BrewablePotion p : all) {
            if (p.displayName().getString().toLowerCase(Locale.ROOT).contains(q)) out.add(p);
        }
        return out;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x66000000);
        // Rebuilt from listH with the same 60 and 28 margins as method_25426, so the frame matches
        // the list.
        int panelH = listH + 60 + 28;
        int left = (this.field_22789 - PANEL_W) / 2;
        int top = (this.field_22790 - panelH) / 2;
        UiTheme.panel(ctx, left, top, PANEL_W, panelH, 0xFF6A55C0);

        ctx.method_51439(this.field_22793, this.field_22785, left + 10, top + 9, 0xFFFFFFFF, false);
        ctx.method_51433(this.field_22793,
                class_1074.method_4662("companionai.gui.potion_filter.upgrade_label"),
                left + 10, top + 25, 0xFFBBBBBB, false);

        // Drawn after the panel and header text so the switches, search box and buttons appear
        // over them.
        super.method_25394(ctx, mouseX, mouseY, delta);

        List<PotionCatalog.BrewablePotion> list = filtered();
        int maxScroll = Math.max(0, list.size() - visibleRows);
        // Filtering can shorten the list between frames; e.g. 15 results with 6 rows give
        // maxScroll 9, and any larger offset is cut back to it.
        if (scroll > maxScroll) scroll = maxScroll;

        if (list.isEmpty()) {
            ctx.method_51433(this.field_22793,
                    class_1074.method_4662("companionai.gui.potion_filter.empty"),
                    listX + 4, listY + 4, 0xFF8A8A8A, false);
            // Returning here, before method_44379, never leaves that region without its
            // method_44380.
            return;
        }

        ctx.method_44379(listX, listY, listX + listW, listY + listH);
        for (int i = 0; i < visibleRows && scroll + i < list.size(); i++) {
            PotionCatalog.BrewablePotion p = list.get(scroll + i);
            int ry = listY + i * ROW_H;
            // Whitelist lookup: a missing key means the row is off.
            boolean on = allowed.contains(p.key());
            boolean hover = mouseX >= listX && mouseX < listX + listW && mouseY >= ry && mouseY < ry + ROW_H;
            if (hover) ctx.method_25294(listX, ry, listX + listW, ry + ROW_H, COLOR_HOVER);

            ctx.method_51445(p.icon(), listX + 2, ry + 2);
            ctx.method_51439(this.field_22793, p.displayName(), listX + 22, ry + 6,
                    on ? 0xFFFFFFFF : 0xFF777777, false);

            int mkx = listX + listW - 16;
            // On shows a 10 by 6 green block, off a 10 by 2 grey bar.
            if (on) ctx.method_25294(mkx, ry + 6, mkx + 10, ry + 12, COLOR_ON);
            else ctx.method_25294(mkx, ry + 8, mkx + 10, ry + 10, COLOR_OFF);
        }
        ctx.method_44380();

        if (maxScroll > 0) {
            int trackX = listX + listW - 2;
            // 12 pixel floor; e.g. listH 132, 6 rows and 15 results give a thumb of 52.
            int thumbH = Math.max(12, listH * visibleRows / list.size());
            // Only reached when maxScroll is above zero, so the division is defined; at scroll 9
            // of 9 the thumb sits at listY + 80.
            int thumbY = listY + (listH - thumbH) * scroll / maxScroll;
            ctx.method_25294(trackX, listY, trackX + 2, listY + listH, 0x40FFFFFF);
            ctx.method_25294(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFFBFBFBF);
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (button == 0 && mx >= listX && mx < listX + listW && my >= listY && my < listY + listH) {
            List<PotionCatalog.BrewablePotion> list = filtered();
            // Clicks in the strip below the last full row give a row equal to visibleRows and are
            // ignored; with listH 132 that is the bottom 12 pixels.
            int row = (int) ((my - listY) / ROW_H);
            int idx = scroll + row;
            if (row < visibleRows && idx >= 0 && idx < list.size()) {
                PotionCatalog.BrewablePotion p = list.get(idx);
                // remove reports whether the potion was allowed; negated, that is the new state,
                // and a newly allowed key is added back on the next line.
                boolean nowAllowed = !allowed.remove(p.key());
                if (nowAllowed) allowed.add(p.key());
                ClientPlayNetworking.send(new PotionFilterPayload(companion.method_5628(), p.key(), nowAllowed));
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double scrollX, double scrollY) {
        if (scrollY != 0) {
            List<PotionCatalog.BrewablePotion> list = filtered();
            int maxScroll = Math.max(0, list.size() - visibleRows);
            // One row per event regardless of magnitude, up for positive scrollY, clamped to
            // 0..maxScroll; the event is consumed even at a limit.
            scroll = Math.max(0, Math.min(maxScroll, scroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.method_25401(mx, my, scrollX, scrollY);
    }
}
