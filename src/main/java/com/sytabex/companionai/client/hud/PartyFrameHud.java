package com.sytabex.companionai.client.hud;

import com.sytabex.companionai.client.gui.SkillIcons;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.Skill;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_481;
import net.minecraft.class_490;
import net.minecraft.class_9779;

/**
 * Party frames: each owned companion gets a persistent row — name, level,
 * HP bar (color tiers), stamina bar, mode badge, class-colored accent — so
 * state is glanceable without walking up to each follower. Opt-in; the
 * enabled flag persists in hud.properties. Over an inventory screen the rows
 * are drawn by the screen pass instead of the HUD pass.
 *
 * Client data = the entities the client holds, refreshed every 10 ticks,
 * never per frame.
 */
@Environment(EnvType.CLIENT)
public final class PartyFrameHud {
    private PartyFrameHud() {}

    private static final int MAX_ROWS = 5;
    private static final int REFRESH_TICKS = 10;
    private static final int ROW_W = 92;
    private static final int ROW_H = 24;
    private static final int ROW_GAP = 3;
    private static final int BAR_W = ROW_W - 22;

    /** Mode glyphs drawn at the row's right edge (vanilla items, no textures). */
    private static final class_1799 MODE_FOLLOW = new class_1799(class_1802.field_8370);
    private static final class_1799 MODE_GUARD = new class_1799(class_1802.field_8255);
    private static final class_1799 MODE_PATROL = new class_1799(class_1802.field_27070);

    private static boolean enabled = false;
    private static int refreshIn = 0;
    private static final List<CompanionEntity> PARTY = new ArrayList<>();

    /** Reads the persisted flag. */
    public static void load() {
        Path file = configFile();
        if (!Files.isRegularFile(file)) {
            return;
        }
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            props.load(in);
            enabled = Boolean.parseBoolean(props.getProperty("party_frame", "false"));
        } catch (IOException ignored) {
        }
    }

    /**
     * Flips the flag and persists it right away. The flag shares
     * hud.properties with the speech settings; the file is re-read before
     * writing so their values are kept.
     */
    public static void toggle(class_310 mc) {
        enabled = !enabled;
        Properties props = new Properties();
        Path file = configFile();
        // Same read-then-write as the speech settings, so the speech keys in the shared file are
        // kept when the flag is written.
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                props.load(in);
            } catch (IOException ignored) {
            }
        }
        props.setProperty("party_frame", String.valueOf(enabled));
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                props.store(out, "CompanionAI HUD");
            }
        } catch (IOException ignored) {
        }
        if (mc.field_1724 != null) {
            mc.field_1724.method_7353(
                    class_2561.method_43471(
                            enabled ? "companionai.party.on" : "companionai.party.off"), true);
        }
    }

    private static Path configFile() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("companionai").resolve("hud.properties");
    }

    /** Client tick: refresh the tracked party every {@link #REFRESH_TICKS}. */
    public static void clientTick(class_310 mc) {
        // Clearing while disabled or without a world stops stale entity references from being
        // drawn or held.
        if (!enabled || mc.field_1687 == null || mc.field_1724 == null) {
            if (!PARTY.isEmpty()) {
                PARTY.clear();
            }
            return;
        }
        // Starts at 0, so the first tick after enabling refreshes at once; after that it refreshes
        // once every 10 ticks.
        if (--refreshIn > 0) {
            return;
        }
        refreshIn = REFRESH_TICKS;
        PARTY.clear();
        for (class_1297 e : mc.field_1687.method_18112()) {
            // Only living companions whose owner UUID equals the local player's are kept.
            if (e instanceof CompanionEntity c && c.method_5805()
                    && mc.field_1724.method_5667().equals(c.method_6139())) {
                PARTY.add(c);
            }
        }
        // Highest level first, UUID as the stable tiebreak (no row shuffling).
        PARTY.sort(Comparator.comparingInt((CompanionEntity c) -> -c.getLevel())
                .thenComparing(class_1297::method_5667));
        if (PARTY.size() > MAX_ROWS) {
            // Only the first five rows after sorting are kept.
            PARTY.subList(MAX_ROWS, PARTY.size()).clear();
        }
    }

    /** HUD pass; skipped while an inventory screen is open. */
    public static void render(class_332 gfx, class_9779 delta) {
        if (isInventoryOpen()) {
            return; // the over-screen pass takes over when the screen is up
        }
        // Passing -1 as the mouse position means no icon can match the hover test, so no tooltip
        // appears in the HUD pass.
        draw(gfx, -1, -1);
    }

    /**
     * Screen pass for inventory screens, where the HUD pass would be hidden
     * behind the screen. Cooldown icons get hover tooltips against the real
     * screen mouse.
     */
    public static void renderOverScreen(class_332 gfx, int mouseX, int mouseY) {
        if (!isInventoryOpen()) {
            return;
        }
        draw(gfx, mouseX, mouseY);
    }

    private static boolean isInventoryOpen() {
        class_437 s = class_310.method_1551().field_1755;
        return s instanceof class_490 || s instanceof class_481;
    }

    // Companion cooldown strip layout (10px icons on a 12px grid, 6 per row).
    private static final int CD_MAX_ICONS = 6;
    private static final int CD_ICON = 10;
    private static final int CD_SP = 12;
    private static final int CD_STRIP_H = 12;

    private static void draw(class_332 gfx, int mouseX, int mouseY) {
        if (!enabled || PARTY.isEmpty()) {
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1690.field_1842) {
            return;
        }
        class_327 font = mc.field_1772;
        int x = 4;
        int y = 4;
        for (CompanionEntity c : PARTY) {
            // Entities are refreshed only every 10 ticks, so one may have died since; it is
            // skipped without leaving a gap in the rows.
            if (!c.method_5805()) {
                continue;
            }
            // Cooldown skills for this companion's current class — compact
            // fraction-fill icons under the bars; none when downed.
            List<Skill> cds = c.isDowned()
                    ? List.of()
                    : Skill.cooldownSkillsFor(c.getCompanionClass(), c.getLevel());
            // Ceiling division: 7 skills at 6 per row gives 2 strip rows, and each adds 12 px to
            // the row height.
            int cdRows = cds.isEmpty() ? 0 : (cds.size() + CD_MAX_ICONS - 1) / CD_MAX_ICONS;
            int rowH = ROW_H + cdRows * CD_STRIP_H;
            gfx.method_25294(x - 1, y - 1, x + ROW_W + 1, y + rowH + 1, 0x90000000);
            gfx.method_25294(x, y, x + ROW_W, y + rowH, 0xA0000000);
            gfx.method_25294(x, y, x + 2, y + rowH, classColor(c.getCompanionClass()));

            // Name line.
            String name = font.method_27523(c.method_5477().getString(), 58);
            gfx.method_51433(font, name, x + 5, y + 3, 0xFFFFFFFF, true);
            String lv = class_1074.method_4662("companionai.gui.lv", c.getLevel());
            gfx.method_51433(font, lv, x + ROW_W - font.method_1727(lv) - 3, y + 3, 0xFFAAAAAA, true);

            if (c.isDowned()) {
                String down = class_1074.method_4662("companionai.gui.downed_timer",
                        Math.max(0, c.getDownedSeconds()));
                gfx.method_51433(font, down, x + 5, y + 13, 0xFFFF5555, true);
            } else {
                // HP bar — fraction color tiers (green / yellow @60% / red @30%).
                float hpFrac = class_3532.method_15363(c.method_6032() / c.method_6063(), 0f, 1f);
                gfx.method_25294(x + 5, y + 13, x + 5 + BAR_W, y + 17, 0xFF1A0A0A);
                gfx.method_25294(x + 5, y + 13, x + 5 + Math.round(BAR_W * hpFrac), y + 17, hpColor(hpFrac));
                // Stamina bar (synced value) — amber.
                float stMax = c.staminaMax();
                // A maximum stamina of zero or less gives an empty bar instead of dividing by
                // zero.
                float stFrac = stMax > 0 ? class_3532.method_15363(c.getStaminaSynced() / stMax, 0f, 1f) : 0f;
                gfx.method_25294(x + 5, y + 18, x + 5 + BAR_W, y + 21, 0xFF1A1206);
                gfx.method_25294(x + 5, y + 18, x + 5 + Math.round(BAR_W * stFrac), y + 21, 0xFFE0A020);
                // Mode badge at the row's right edge (scaled-down vanilla item).
                // Pose stack scoped so the 0.55 scale never leaks.
                class_1799 icon;
                switch (c.getMode()) {
                    case GUARD -> icon = MODE_GUARD;
                    case PATROL -> icon = MODE_PATROL;
                    default -> icon = MODE_FOLLOW;
                }
                // Push and pop around the translate and scale, so the 0.55 scale does not carry
                // over to later draws.
                gfx.method_51448().method_22903();
                gfx.method_51448().method_46416(x + ROW_W - 12, y + 12, 0);
                gfx.method_51448().method_22905(0.55f, 0.55f, 1f);
                gfx.method_51427(icon, 0, 0);
                gfx.method_51448().method_22909();
            }

            // ---- cooldown strip (fraction-fill) ----
            if (!cds.isEmpty()) {
                renderCooldownStrip(gfx, c, cds, x + 5, y + ROW_H, mouseX, mouseY);
            }
            y += rowH + ROW_GAP;
        }
    }

    /** Indicator strip: icons still counting down get a translucent veil. */
    private static void renderCooldownStrip(class_332 gfx, CompanionEntity c,
            List<Skill> cds, int x, int yBase, int mouseX, int mouseY) {
        Map<Skill, int[]> active = parseCooldowns(c.getSyncedCooldowns());
        Skill hovered = null;
        int[] hoveredCd = null;
        for (int i = 0; i < cds.size(); i++) {
            Skill s = cds.get(i);
            int ix = x + (i % CD_MAX_ICONS) * CD_SP;
            int y = yBase + (i / CD_MAX_ICONS) * CD_SP;
            class_1799 icon = SkillIcons.of(s);
            gfx.method_51448().method_22903();
            gfx.method_51448().method_46416(ix, y, 0);
            // Item icons are 16 px, so a scale of 10/16 shrinks them to 10 px.
            gfx.method_51448().method_22905(CD_ICON / 16f, CD_ICON / 16f, 1f);
            gfx.method_51427(icon, 0, 0);
            gfx.method_51448().method_22909();
            int[] cd = active.get(s);
            // Needs both remaining and max to be positive; a max of 0 would otherwise divide by
            // zero.
            if (cd != null && cd[0] > 0 && cd[1] > 0) {
                // Veil from the top covering the remaining fraction of the
                // cooldown; it shrinks as the cooldown ticks down.
                int veil = Math.max(1, Math.round(CD_ICON * Math.min(1f, (float) cd[0] / cd[1])));
                gfx.method_25294(ix, y, ix + CD_ICON, y + veil, 0xB0DCDCE8); // 69% alpha
            }
            if (mouseX >= ix && mouseX < ix + CD_ICON && mouseY >= y && mouseY < y + CD_ICON) {
                hovered = s;
                hoveredCd = cd;
            }
        }
        if (hovered != null) {
            List<class_2561> tip = new ArrayList<>();
            tip.add(class_2561.method_43471(hovered.translationKey()));
            if (hoveredCd != null && hoveredCd[0] > 0) {
                // 20 ticks per second, rounded up: 21 ticks shows as 2 s and 1 tick as 1 s.
                int rem = (hoveredCd[0] + 19) / 20; // seconds, round up
                tip.add(class_2561
                        .method_43469("companionai.hud.skill_cd", rem)
                        .method_27692(class_124.field_1061));
            } else {
                tip.add(class_2561.method_43471("companionai.hud.skill_ready")
                        .method_27692(class_124.field_1060));
            }
            gfx.method_51434(class_310.method_1551().field_1772, tip, mouseX, mouseY);
        }
    }

    /** Parses "ordinal:remaining:max;…" (tick counts). */
    private static Map<Skill, int[]> parseCooldowns(String csv) {
        Map<Skill, int[]> out = new EnumMap<>(Skill.class);
        if (csv == null || csv.isEmpty()) {
            return out;
        }
        Skill[] all = Skill.values();
        for (String part : csv.split(";")) {
            // Entries that do not have exactly three fields, or whose ordinal is out of range, are
            // skipped so that one bad entry does not drop the rest.
            String[] f = part.split(":");
            if (f.length != 3) {
                continue;
            }
            try {
                int ord = Integer.parseInt(f[0]);
                if (ord < 0 || ord >= all.length) {
                    continue;
                }
                out.put(all[ord], new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) });
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    /** Class color for the row accent. */
    private static int classColor(CompanionClass cls) {
        return switch (cls) {
            case WARRIOR -> 0xFFB42323;
            case ROGUE -> 0xFF6E3296;
            case SPELL_LANCER -> 0xFF64C8F0;
            case ELEMENTALIST -> 0xFFFF8228;
            case MYSTIC -> 0xFF3C6EC8;
            case MINER -> 0xFF825028;
            case VILLAGER -> 0xFF3CC850;
            default -> 0xFF888888;
        };
    }

    /** Health fraction → bar color tier. */
    private static int hpColor(float frac) {
        // Bounds are inclusive: exactly 30% shows red, and exactly 60% shows yellow.
        if (frac <= 0.3f) {
            return 0xFFE04040;
        }
        if (frac <= 0.6f) {
            return 0xFFE0C030;
        }
        return 0xFF40C040;
    }
}
