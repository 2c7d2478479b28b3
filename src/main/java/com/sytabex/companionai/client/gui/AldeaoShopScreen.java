/*
 * Client screen for AldeaoShopMenu that draws three framed panels: the chest on the left, the shop
 * on the right and the player inventory below. Sizes and offsets come from the menu's static
 * helpers, so the drawn panels line up with the slot positions the menu defines. Every frame it
 * first updates the refresh button from the menu's capstone flag and remaining count. It then
 * draws panel frames and slot backgrounds, with tier-colored borders on shop slots, followed by
 * the panel titles and a live emerald tally. The slot-index math assumes the menu lists its slots
 * in this order: chest slots, then 16 shop slots, then 36 player slots.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.shop.AldeaoShopMenu;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

/**
 * Chest-style screen split in two panels: the Aldeão's chest on the left and the
 * shop on the right, with the player inventory panel below. Panels are drawn from
 * the vanilla generic_54 chest texture.
 */
@Environment(EnvType.CLIENT)
public class AldeaoShopScreen extends class_465<AldeaoShopMenu> {

    /**
     * Every panel frame and slot background is cut from this one texture; TEX is its full size and
     * is passed with each draw so the UV coordinates scale correctly.
     */
    private static final class_2960 CHEST_TEX = class_2960.method_60656("textures/gui/container/generic_54.png");
    private static final int TEX = 256; // the chest texture is 256x256
    private static final int B = 7;     // chest panel border

    private class_4185 refreshButton;

    public AldeaoShopScreen(AldeaoShopMenu menu, class_1661 playerInv, class_2561 title) {
        super(menu, playerInv, title);
        // Width comes from the menu. Height is the top panels, a 4 px gap, and then an inventory
        // panel 76 px tall plus padding on both sides. method_2389 recomputes the same inventory
        // height, and the two must stay equal.
        this.field_2792 = menu.totalWidth();
        int invPanelH = 76 + 2 * AldeaoShopMenu.pad();
        this.field_2779 = menu.topPanelsBottom() + 4 + invPanelH;
        // The labels are drawn per panel in method_2388; the vanilla ones are
        // parked off-screen.
        this.field_25270 = -1000;
        this.field_25267 = -1000;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Places the button under the shop area: 72 px below the shop origin plus a 4 px gap, and
        // 72 px wide to match the shop width used for the labels.
        int rx = this.field_2776 + AldeaoShopMenu.shopStartX();
        int ry = this.field_2800 + AldeaoShopMenu.shopStartY()
            + 72 + 4;
        int rw = 72;
        this.refreshButton = class_4185.method_46430(
            class_2561.method_43471("companionai.shop.refresh"), b -> {
                // Skips the click if there is no client or interaction manager. Otherwise it sends
                // button id 0 with this menu's sync id, and the server-side menu decides what a
                // refresh does.
                if (this.field_22787 != null && this.field_22787.field_1761 != null) {
                    this.field_22787.field_1761.method_2900(
                        this.field_2797.field_7763, 0);
                }
            }).method_46434(rx, ry, rw, AldeaoShopMenu.refreshH()).method_46431();
        method_37063(this.refreshButton);
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // Refresh is available only with the Master Trader capstone and refreshes left.
        boolean hasCapstone = this.field_2797.hasMasterTrader();
        int remaining = this.field_2797.getRemainingRefreshes();
        // Recomputed every frame so the button follows the synced menu data. It is active only
        // with the capstone and at least one refresh left, and its label shows either the count or
        // a locked message.
        this.refreshButton.field_22763 = hasCapstone && remaining > 0;
        this.refreshButton.method_25355(hasCapstone
            ? class_2561.method_43469("companionai.shop.refresh_count", remaining)
            : class_2561.method_43471("companionai.shop.refresh_locked"));
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        // Tooltips are drawn after the screen and its slots so they sit on top.
        method_2380(gfx, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 gfx, float partialTick, int mouseX, int mouseY) {
        int pad = AldeaoShopMenu.pad();
        int panelsH = this.field_2797.topPanelsBottom();
        // Chest panel and shop panel side by side.
        panel(gfx, this.field_2776, this.field_2800, AldeaoShopMenu.chestPanelW(), panelsH);
        panel(gfx, this.field_2776 + AldeaoShopMenu.chestPanelW(), this.field_2800,
            AldeaoShopMenu.shopPanelW(), panelsH);

        // The inventory panel beneath, spanning the full width.
        int invPanelY = this.field_2800 + this.field_2797.topPanelsBottom() + 4;
        int invPanelH = 76 + 2 * pad;
        panel(gfx, this.field_2776, invPanelY, this.field_2797.totalWidth(), invPanelH);

        // Slot backgrounds, with a tier-colored frame around stocked shop slots.
        int shopStart = this.field_2797.getChestSize();
        // The shop slots are the 16 slots right after the chest slots; any slot outside that range
        // gets only the plain background.
        int shopEnd = shopStart + 16;
        for (int i = 0; i < this.field_2797.field_7761.size(); i++) {
            class_1735 s = this.field_2797.field_7761.get(i);
            int sx = this.field_2776 + s.field_7873;
            int sy = this.field_2800 + s.field_7872;
            // Copies the 18x18 slot cell found at (7,17) in the texture. It is drawn one pixel up
            // and left because a slot position marks the corner of its 16x16 item area.
            gfx.method_25293(CHEST_TEX, sx - 1, sy - 1, 18, 18, 7, 17, 18, 18, TEX, TEX);
            if (i >= shopStart && i < shopEnd) {
                // The tier is looked up by shop-relative index; a tier of 0 or less gets no frame.
                int tier = this.field_2797.tierOfShopSlot(i - shopStart);
                if (tier >= 1) {
                    box(gfx, sx - 1, sy - 1, 18, 18, tierBorderColor(tier));
                }
            }
        }
    }

    @Override
    protected void method_2388(class_332 gfx, int mouseX, int mouseY) {
        // Label coordinates here are relative to the screen's top-left corner, not to the window.
        int chestX = AldeaoShopMenu.chestStartX();
        String villager = class_1074.method_4662("companionai.shop.villager");
        gfx.method_51433(this.field_22793, villager,
            chestX + 81 - this.field_22793.method_1727(villager) / 2,
            8, 0x404040, false);

        int shopX = AldeaoShopMenu.shopStartX();
        int shopW = 72;
        String shop = class_1074.method_4662("companionai.shop.shop");
        gfx.method_51433(this.field_22793, shop,
            shopX + shopW / 2 - this.field_22793.method_1727(shop) / 2, 8, 0x404040, false);

        // Live emerald balance on the shop panel: the chest's emeralds and the
        // player's both count.
        int chestEmeralds = countEmeralds(0, this.field_2797.getChestSize());
        int invStart = this.field_2797.getChestSize() + 16;
        int invEmeralds = countEmeralds(invStart, invStart + 36);
        String hdr = class_1074.method_4662("companionai.shop.emeralds",
            chestEmeralds, invEmeralds, chestEmeralds + invEmeralds);
        // Fitted to the 72 px shop width so a long translated balance line doesn't spill out of
        // the panel.
        drawCenteredScaled(gfx, hdr, shopX + shopW / 2, 18, shopW, 0x208020);
    }

    /** Draws text centered on cx, scaled down (never up) to fit within maxW. */
    private void drawCenteredScaled(class_332 gfx, String text, int cx, int y, int maxW, int color) {
        // Example: a 96 px string with a 72 px limit gets scale 0.75. The pose is moved to the
        // center point before scaling, so the text shrinks around it, and x = -w/2 centers the
        // unscaled width. The push and pop keep the transform from affecting later drawing.
        int w = this.field_22793.method_1727(text);
        float scale = w > maxW ? maxW / (float) w : 1.0F;
        gfx.method_51448().method_22903();
        gfx.method_51448().method_46416(cx, y, 0);
        gfx.method_51448().method_22905(scale, scale, 1.0F);
        gfx.method_51433(this.field_22793, text, -w / 2, 0, color, false);
        gfx.method_51448().method_22909();
    }

    /**
     * Adds up the stack sizes of emerald stacks in the slot range. The loop also stops at the slot
     * count, so a range past the end simply counts fewer slots.
     */
    private int countEmeralds(int from, int to) {
        int total = 0;
        for (int i = from; i < to && i < this.field_2797.field_7761.size(); i++) {
            class_1799 s = this.field_2797.field_7761.get(i).method_7677();
            if (s.method_31574(class_1802.field_8687)) {
                total += s.method_7947();
            }
        }
        return total;
    }

    /** A 9-slice panel cut from the chest texture's 176x222 frame (border B). */
    private void panel(class_332 gfx, int x, int y, int w, int h) {
        region(gfx, x, y, B, B, 0, 0, B, B);
        region(gfx, x + w - B, y, B, B, 169, 0, B, B);
        region(gfx, x, y + h - B, B, B, 0, 215, B, B);
        region(gfx, x + w - B, y + h - B, B, B, 169, 215, B, B);
        region(gfx, x + B, y, w - 2 * B, B, B, 0, 10, B);
        region(gfx, x + B, y + h - B, w - 2 * B, B, B, 215, 10, B);
        region(gfx, x, y + B, B, h - 2 * B, 0, B, B, 10);
        region(gfx, x + w - B, y + B, B, h - 2 * B, 169, B, B, 10);
        region(gfx, x + B, y + B, w - 2 * B, h - 2 * B, 8, 8, 10, 9);
    }

    private void region(class_332 gfx, int dx, int dy, int dw, int dh, int u, int v, int rw, int rh) {
        // Skips empty or negative areas, which occur when a panel is narrower or shorter than 2*B
        // = 14 px.
        if (dw <= 0 || dh <= 0) return;
        gfx.method_25293(CHEST_TEX, dx, dy, dw, dh, u, v, rw, rh, TEX, TEX);
    }

    /**
     * Draws four 1 px filled strips that outline the inside of the given rectangle.
     */
    private static void box(class_332 gfx, int x, int y, int w, int h, int color) {
        gfx.method_25294(x, y, x + w, y + 1, color);
        gfx.method_25294(x, y + h - 1, x + w, y + h, color);
        gfx.method_25294(x, y, x + 1, y + h, color);
        gfx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    /** Frame color for a shop slot's tier. */
    private static int tierBorderColor(int tier) {
        // Colors are ARGB with full alpha; any tier outside 1 to 5 falls back to gray.
        return switch (tier) {
            case 1 -> 0xFF55DD55;
            case 2 -> 0xFF55AAFF;
            case 3 -> 0xFFCC66FF;
            case 4 -> 0xFFFFCC44;
            case 5 -> 0xFFFF5533;
            default -> 0xFF888888;
        };
    }
}
