package com.sytabex.companionai.client.hud;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * The three speech settings — corner, lifetime, visible lines — persisted in
 * config/companionai/hud.properties. Saving re-reads the file first so keys
 * written by others keep their values.
 *
 * Values snap to predefined steps so a single cycle button can step through
 * them.
 */
@Environment(EnvType.CLIENT)
public final class HudSettings {
    private HudSettings() {}

    /** Corner of the screen the speech stack anchors to. */
    @Environment(EnvType.CLIENT)
    public enum Corner {
        BOTTOM_RIGHT, BOTTOM_LEFT, TOP_RIGHT, TOP_LEFT;

        public boolean bottom() { return this == BOTTOM_RIGHT || this == BOTTOM_LEFT; }

        public boolean right() { return this == BOTTOM_RIGHT || this == TOP_RIGHT; }
    }

    /** Lifetime steps (ms): short → long. */
    public static final int[] DURATIONS = { 4_000, 8_000, 12_000, 20_000 };

    /** Visible line cap (older entries fall off the top of the stack). */
    public static final int MIN_LINES = 2;
    public static final int MAX_LINES = 5;

    private static Corner corner = Corner.BOTTOM_RIGHT;
    private static int durationMs = 8000;
    private static int lines = 3;

    // ---- Read-side accessors ----

    public static Corner corner() { return corner; }

    public static int durationMs() { return durationMs; }

    public static int lines() { return lines; }

    /** Reads persisted values from hud.properties. */
    public static void load() {
        Path file = configFile();
        // With no file the compiled defaults stay in effect: bottom-right, 8000 ms, 3 lines.
        if (!Files.isRegularFile(file)) {
            return;
        }
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            props.load(in);
            try {
                // An unknown corner name throws, and the current corner is kept.
                corner = Corner.valueOf(props.getProperty("speech_corner", corner.name()));
            } catch (IllegalArgumentException ignored) {
                // keep default
            }
            // A duration read from the file is only clamped to 2000–60000 ms, so it may not be one
            // of the DURATIONS steps.
            durationMs = clampDuration(parseInt(props.getProperty("speech_duration_ms"), durationMs));
            lines = Math.max(MIN_LINES, Math.min(MAX_LINES,
                    parseInt(props.getProperty("speech_lines"), lines)));
        } catch (IOException ignored) {
            // fall back to defaults
        }
    }

    // ---- Mutators ----

    /** Cycles the corner and persists. */
    public static void cycleCorner() {
        Corner[] all = Corner.values();
        corner = all[(corner.ordinal() + 1) % all.length];
        save();
    }

    /** Steps the lifetime to the next DURATIONS value (wraps) and persists. */
    public static void cycleDuration() {
        int i = 0;
        // If the current value is not a step, i ends at DURATIONS.length and the modulo wraps to
        // the first step. For example, 5000 becomes 4000.
        while (i < DURATIONS.length && DURATIONS[i] != durationMs) {
            i++;
        }
        durationMs = DURATIONS[(i + 1) % DURATIONS.length];
        save();
    }

    /** Cycles 2 → 3 → 4 → 5 → 2 and persists. */
    public static void cycleLines() {
        // Any value at or above the maximum wraps back to the minimum, so the cycle always stays
        // within 2–5.
        lines = lines >= MAX_LINES ? MIN_LINES : lines + 1;
        save();
    }

    /** Writes the speech keys into hud.properties (preserving the other keys). */
    private static void save() {
        Properties props = new Properties();
        Path file = configFile();
        // Reads the existing keys first, so the party-frame flag and any other keys in the shared
        // file are kept when the speech keys are rewritten.
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                props.load(in);
            } catch (IOException ignored) {
            }
        }
        props.setProperty("speech_corner", corner.name());
        props.setProperty("speech_duration_ms", String.valueOf(durationMs));
        props.setProperty("speech_lines", String.valueOf(lines));
        try {
            Files.createDirectories(file.getParent());
            // Opening with default options truncates the file. A failed store can therefore leave
            // it empty or partly written.
            try (OutputStream out = Files.newOutputStream(file)) {
                props.store(out, "CompanionAI HUD");
            }
        } catch (IOException ignored) {
            // best-effort; the in-memory value still applies this session
        }
    }

    private static int clampDuration(int ms) {
        return Math.max(2000, Math.min(60000, ms));
    }

    private static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Path configFile() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("companionai").resolve("hud.properties");
    }
}
