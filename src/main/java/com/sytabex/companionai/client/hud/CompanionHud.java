package com.sytabex.companionai.client.hud;

import com.sytabex.companionai.client.skin.CompanionSkinManager;
import com.sytabex.companionai.entity.CompanionEntity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.minecraft.class_7532;
import net.minecraft.class_9779;

/**
 * Speech lines for companions: a short, newest-last stack of lines anchored
 * to a configurable screen corner, with per-line lifetime and a fade.
 *
 * Companion lines are not put in the vanilla chat log. Instead a bounded
 * HISTORY (100 lines) is kept here, per world save (one file per world under
 * config/companionai/history/, see {@link #historyFile}).
 *
 * Entries carry the speaker's skin ({@code null} when unknown), captured at
 * push time, so the line can be drawn with a small face next to it; without
 * a skin the line is drawn as plain text.
 */
@Environment(EnvType.CLIENT)
public final class CompanionHud {
    private CompanionHud() {}

    /** Size in pixels of the face drawn next to the first row of a line. */
    private static final int FACE = 8;

    /** @param skin player-skin texture to draw a face from, or null for a text-only line. */
    @Environment(EnvType.CLIENT)
    private record Entry(class_2561 line, long shownAtMs, class_2960 skin) {}

    private static final Deque<Entry> ENTRIES = new ArrayDeque<>();

    // --- History (per world save) -------------------------------
    // Every pushed line is also kept here. It is written through to a
    // per-world file so it survives quitting the game / switching worlds;
    // when the key changes the deque is cleared and re-hydrated from disk.
    /** A remembered line plus when it was said (epoch millis, newest last). */
    @Environment(EnvType.CLIENT)
    public record HistEntry(long epochMs, class_2561 line) {}

    private static final int MAX_HISTORY = 100;
    private static final Deque<HistEntry> HISTORY = new ArrayDeque<>();
    /** World key the in-memory HISTORY currently reflects; null = not yet loaded / none. */
    private static String historyWorldKey;

    /**
     * Adds a line, drops the oldest past the configured visible-line cap.
     * The skin is resolved via {@link CompanionSkinManager#getSkinFor}. If the
     * entity is not known client-side the entry still pushes with a null skin
     * and renders as plain text.
     */
    public static void push(int entityId, class_2561 line) {
        if (line == null) {
            return;
        }
        class_2960 skin = null;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null
                && mc.field_1687.method_8469(entityId) instanceof CompanionEntity c) {
            skin = CompanionSkinManager.getSkinFor(c);
        }
        synchronized (ENTRIES) {
            ENTRIES.addLast(new Entry(line, System.currentTimeMillis(), skin));
            // Trims down to the current visible-line cap, so lowering the cap drops the oldest
            // lines on the next push rather than right away.
            while (ENTRIES.size() > HudSettings.lines()) {
                ENTRIES.removeFirst();
            }
        }
        // Remember every line this world (capped, newest last) and write it
        // through to the per-world file so it survives a restart.
        synchronized (HISTORY) {
            // Must run before the add so a world switch clears and reloads the old world's lines
            // first; otherwise this line would land in the previous world's deque.
            ensureHistoryWorld(mc);
            HistEntry he = new HistEntry(System.currentTimeMillis(), line);
            HISTORY.addLast(he);
            while (HISTORY.size() > MAX_HISTORY) {
                HISTORY.removeFirst();
            }
            appendHistory(mc, he);
        }
    }

    // ----- History (per world save) -----

    /** Snapshot of the history (loads the current world's history if needed). */
    public static List<HistEntry> historySnapshot() {
        synchronized (HISTORY) {
            ensureHistoryWorld(class_310.method_1551());
            return new ArrayList<>(HISTORY);
        }
    }

    /** Per-save key (singleplayer level name / current server address), or null if no world. */
    private static String worldKey(class_310 mc) {
        String raw;
        if (mc.method_1576() != null) {
            raw = mc.method_1576().method_27728().method_150();
        } else if (mc.method_1558() != null) {
            raw = mc.method_1558().field_3761;
        } else {
            return null;
        }
        // Keeps only characters that are valid in a file name, so a server address such as
        // "host:25565" becomes "host_25565". Two different names can map to the same key and then
        // share one file.
        return raw.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static Path historyFile(String key) {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("companionai").resolve("history").resolve(key + ".txt");
    }

    /** If the current world differs from the loaded one, swap to that world's saved history. */
    private static void ensureHistoryWorld(class_310 mc) {
        String key = worldKey(mc);
        if (Objects.equals(key, historyWorldKey)) {
            return;
        }
        historyWorldKey = key;
        HISTORY.clear();
        // The key is already recorded when there is no world, so later calls skip the reload until
        // the key changes. Text parsing needs the world's registries, so nothing can be loaded
        // without a world.
        if (key == null || mc.field_1687 == null) {
            return;
        }
        try {
            Path f = historyFile(key);
            if (!Files.exists(f)) {
                return;
            }
            List<String> lines = Files.readAllLines(f, StandardCharsets.UTF_8);
            // Keep only the most recent MAX_HISTORY and, if the file grew past
            // the cap, rewrite it trimmed so it stays bounded.
            List<String> tail = lines.subList(Math.max(0, lines.size() - MAX_HISTORY), lines.size());
            for (String s : tail) {
                int tab = s.indexOf('\t');
                // A line with no tab, or one that starts with a tab, has no timestamp and is
                // skipped.
                if (tab <= 0) {
                    continue;
                }
                long t;
                try {
                    t = Long.parseLong(s.substring(0, tab));
                } catch (NumberFormatException e) {
                    continue;
                }
                class_2561 c;
                try {
                    c = class_2561.class_2562.method_10877(s.substring(tab + 1), mc.field_1687.method_30349());
                } catch (Exception e) {
                    c = null;
                }
                // If the JSON cannot be parsed, the raw text is shown as a literal, so a damaged
                // line still appears instead of vanishing.
                if (c == null) {
                    c = class_2561.method_43470(s.substring(tab + 1));
                }
                HISTORY.addLast(new HistEntry(t, c));
            }
            // Rewrites the file only when it went past the cap. Between loads, appends can push it
            // past 100 again; that is trimmed on the next load.
            if (tail.size() < lines.size()) {
                Files.write(f, tail, StandardCharsets.UTF_8); // rewrite trimmed
            }
        } catch (IOException ignored) {
        }
    }

    private static void appendHistory(class_310 mc, HistEntry he) {
        // No world key means no file to write to, so the line stays in memory only.
        if (historyWorldKey == null || mc.field_1687 == null) {
            return;
        }
        try {
            Path f = historyFile(historyWorldKey);
            Files.createDirectories(f.getParent());
            String json = class_2561.class_2562.method_10867(he.line(), mc.field_1687.method_30349());
            // One record per line: epoch millis, a tab, then the JSON text. The loader splits on
            // the first tab, which works because the number never contains a tab.
            Files.writeString(f, he.epochMs() + "\t" + json + System.lineSeparator(),
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
        } catch (IOException ignored) {
        }
    }

    public static void render(class_332 gfx, class_9779 delta) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1690.field_1842) {
            return;
        }
        long lifetime = HudSettings.durationMs();
        long now = System.currentTimeMillis();
        List<Entry> live;
        synchronized (ENTRIES) {
            // Expired lines are dropped here at render time, not on push, so a line's lifetime
            // runs from when it was pushed, whether or not it was drawn.
            ENTRIES.removeIf(e -> now - e.shownAtMs() > lifetime);
            live = new ArrayList<>(ENTRIES);
        }
        if (live.isEmpty()) {
            return;
        }
        class_327 font = mc.field_1772;
        // Anchor to the configured corner; newest line first (closest to that
        // corner).
        int screenW = mc.method_22683().method_4486();
        int screenH = mc.method_22683().method_4502();
        // Wrap width is a third of the screen, but never less than 140 px. On a 300 px wide
        // screen, for example, it is 140, not 100.
        int maxW = Math.max(140, screenW / 3);
        int margin = 6;
        int leftEdge = margin;
        int rightEdge = screenW - margin;
        HudSettings.Corner corner = HudSettings.corner();
        boolean bottom = corner.bottom();
        boolean right = corner.right();
        int lh = font.field_2000 + 2; // keep the panel tight/near the text
        int edge = bottom ? screenH - margin : margin; // y of the current corner edge
        // A wrapped line is measured as one block and its rows are drawn
        // inside that block, so the rows of one line stay together.
        for (int idx = live.size() - 1; idx >= 0; idx--) { // newest first
            Entry e = live.get(idx);
            long age = now - e.shownAtMs();
            // Fades in over the first 150 ms and out over the last 500 ms. Math.min(in, out)
            // drives the alpha, so a line that is both young and about to expire uses the lower of
            // the two.
            float in = Math.min(1f, age / 150f);                 // ease in
            float out = Math.min(1f, (lifetime - age) / 500f);   // ease out
            int slideY = Math.round((1f - in) * 4f);             // rise from below
            int slideX = Math.round((1f - out) * 4f) * (right ? 1 : -1); // drift to its side
            // Alpha goes from 0 to 102 (about 40%) and is shifted into the top byte of a black
            // ARGB colour.
            int backing = (int) (102f * Math.min(in, out)) << 24; // gentle backing panel
            List<class_5481> rows = font.method_1728(e.line(), maxW);
            // Only the first row draws the face; when anchored left, every row
            // of a line with a skin is indented by the face gap so the rows
            // stay aligned.
            boolean hasFace = e.skin() != null;
            int faceGap = hasFace ? FACE + 3 : 0; // px between face and text
            int blockH = rows.size() * lh;
            // When anchored at the bottom, each block grows upward from the current edge, so the
            // newest line sits nearest the corner.
            int topY = bottom ? edge - blockH : edge;
            for (int r = 0; r < rows.size(); r++) {
                class_5481 seq = rows.get(r);
                int y = topY + r * lh + slideY;
                int w = font.method_30880(seq);
                boolean face = r == 0 && hasFace;
                int x = right ? rightEdge - w + slideX : leftEdge + faceGap + slideX;
                // When anchored right, the panel extends left past the text to leave room for the
                // face, but only on the row that draws it.
                int bx0 = right ? x - 2 - (face ? FACE + 3 : 0) : leftEdge + slideX;
                int bx1 = right ? rightEdge + 2 + slideX : x + w + 2;
                gfx.method_25294(bx0, y - 1, bx1, y + font.field_2000 + 1, backing);
                gfx.method_51430(font, seq, x, y, 0xFFFFFFFF, true);
                // Face drawn after the text so it sits atop the backing panel.
                if (face) {
                    int faceX = right ? x - 2 - FACE - 1 : leftEdge + slideX;
                    class_7532.method_44443(gfx, e.skin(), faceX, y, FACE);
                }
            }
            // Moves the edge past this block so the next, older line stacks away from the corner.
            edge = bottom ? topY : edge + blockH;
        }
    }
}
