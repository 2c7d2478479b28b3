package com.sytabex.companionai.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Shared colors and drawing helpers for the companion GUI panels and
 * buttons, so the screens share one look.
 */
@Environment(EnvType.CLIENT)
public final class UiTheme {

    private UiTheme() {}

    public static final int PANEL_BG = 0xE6141420;       // dark, translucent
    // Accent colors
    public static final int ACCENT_NEUTRAL = 0xFF6A6A6A;
    public static final int ACCENT_GOLD = 0xFFB8902C;
    public static final int ACCENT_PURPLE = 0xFF6A55C0;
    public static final int TITLE = 0xFFFFD050;           // title and section headers
    public static final int TEXT = 0xFFFFFFFF;

    // ---- Button states ----------------------------------------------------
    // Buttons are drawn with their own opaque colors rather than the vanilla
    // widget atlas, so they stay readable on any background.
    private static final int BTN_BORDER = 0xFF000000;
    /** BG of enabled buttons. */
    private static final int BTN_BG = 0xFF4A4A4A;
    /** BG on hover. */
    private static final int BTN_BG_HOVER = 0xFF6E6E6E;
    /** BG of disabled buttons. */
    private static final int BTN_BG_OFF = 0xFF313131;
    private static final int BTN_BEVEL_TOP = 0x40FFFFFF; // subtle light on the top border
    private static final int BTN_BEVEL_BASE = 0x50000000; // dark at the bottom (raising effect)
    private static final int BTN_TEXT = 0xFFFFFFFF;
    private static final int BTN_TEXT_OFF = 0xFF8A8A8A;

    /** Panel with translucent background and accent border. */
    public static void panel(class_332 gfx, int x, int y, int w, int h, int accent) {
        gfx.method_25294(x, y, x + w, y + h, PANEL_BG);
        // Each edge is a one pixel strip drawn over the background, so the border stays inside the
        // w by h box.
        gfx.method_25294(x, y, x + w, y + 1, accent);
        gfx.method_25294(x, y + h - 1, x + w, y + h, accent);
        gfx.method_25294(x, y, x + 1, y + h, accent);
        gfx.method_25294(x + w - 1, y, x + w, y + h, accent);
    }

    /**
     * Explicit button, independent of the vanilla atlas: drawn in 4
     * layers (border → body → light → shadow) keeping the label readable
     * on any background. hover only has effect if active.
     */
    public static void button(class_332 gfx, class_327 font, String text,
                              int x, int y, int w, int h, boolean active, boolean hover) {
        // Disabled state wins over hover, so a disabled button never lights up.
        int bg = !active ? BTN_BG_OFF : hover ? BTN_BG_HOVER : BTN_BG;
        gfx.method_25294(x, y, x + w, y + h, BTN_BORDER);
        // Inset by 1 px on every side, leaving the black border drawn just above as a one pixel
        // frame.
        gfx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, bg);
        gfx.method_25294(x + 1, y + 1, x + w - 1, y + 2, BTN_BEVEL_TOP);
        gfx.method_25294(x + 1, y + h - 2, x + w - 1, y + h - 1, BTN_BEVEL_BASE);
        int color = active ? BTN_TEXT : BTN_TEXT_OFF;
        int tw = font.method_1727(text);
        // Width test against maxW decides between centred text and scaled text.
        int maxW = w - 4; // 2px margin on each side
        if (tw <= maxW) {
            // Vertically centered label (8px font).
            gfx.method_51433(font, text, x + (w - tw) / 2, y + (h - 8) / 2, color, false);
        } else {
            // Never leak the text off the border: scale it down uniformly so that it fits.
            float scale = (float) maxW / tw;
            // Push and pop bracket the transform so the scale does not affect anything drawn
            // afterwards.
            gfx.method_51448().method_22903();
            // The text starts 2 px in from the left edge and is centred vertically using the
            // scaled 8 px line height.
            gfx.method_51448().method_22904(x + 2.0, y + (h - 8.0F * scale) / 2.0, 0.0);
            gfx.method_51448().method_22905(scale, scale, 1.0F);
            gfx.method_51433(font, text, 0, 0, color, false);
            gfx.method_51448().method_22909();
        }
    }
}
