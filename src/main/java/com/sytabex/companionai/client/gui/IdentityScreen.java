package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.client.renderer.CompanionRenderer;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.CompanionFavorites;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.network.CycleEpithetPayload;
import com.sytabex.companionai.network.RequestChroniclePayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_490;

/**
 * Read-only sheet for one companion, read off the synced memory string
 * ({@code CompanionEntity.getSyncedMemory()}): temperament, bond meter,
 * how many mobs are marked, favorites and the chronicle. This screen only
 * parses that string and lays it out.
 */
@Environment(EnvType.CLIENT)
public class IdentityScreen extends class_437 {

    private final CompanionEntity companion;
    private final class_437 parent;

    /* Screen rect of the epithet line, so mouseClicked can tell a click on
     * the text from a click anywhere else in the panel. */
    private int epithetX;
    private int epithetY;
    private int epithetW;

    public IdentityScreen(CompanionEntity companion, class_437 parent) {
        super(class_2561.method_43471("companionai.gui.identity_title"));
        this.companion = companion;
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        this.method_37063(new ThemedButton(this.field_22789 / 2 - 40, this.field_22790 - 28, 80, 20,
                class_2561.method_43471("companionai.gui.back"), b -> this.method_25419()));
        /* Ask the server for the complete chronicle; until it arrives the
         * synced diary is shown. */
        ClientPlayNetworking.send(new RequestChroniclePayload(this.companion.method_5628()));
    }

    /* The server's chronicle ("\n"-joined), swapped in over the synced diary. */
    public void acceptFullChronicle(int entityId, String data) {
        // Replies for a different companion, as after switching screens, are ignored.
        if (entityId != this.companion.method_5628()) return;
        // An empty payload gives no lines, not one blank line; once set, this replaces the synced
        // diary for the rest of the screen's life.
        this.fullDiary = data.isEmpty() ? new String[0] : data.split("\n");
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25420(class_332 g, int mx, int my, float delta) {
        // The background is drawn in method_25394 before the panel.
    }

    /* Click the epithet line to cycle it; whether shift is held is sent
     * along with the request. */
    @Override
    public boolean method_25402(double mx, double my, int button) {
        // The epithet rect is also set by render; width 0 means no epithet is shown and clicks
        // pass through.
        if (button == 0 && this.epithetW > 0
                && mx >= this.epithetX && mx < this.epithetX + this.epithetW
                && my >= this.epithetY && my < this.epithetY + 10) {
            ClientPlayNetworking.send(
                    new CycleEpithetPayload(
                            this.companion.method_5628(), class_437.method_25442()));
            return true;
        }
        /* Chronicle filter chips. */
        for (int i = 0; i < 4; i++) {
            // Chip rects come from the last render; a zero width means no chips are laid out yet,
            // which disables hit testing.
            if (button == 0 && this.chipW[i] > 0
                    && mx >= this.chipX[i] && mx < this.chipX[i] + this.chipW[i]
                    && my >= this.chipY && my < this.chipY + 10) {
                this.diaryFilter = i;
                // Reset so the new filter opens on its newest entries.
                this.diaryScroll = 0;
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    /* Scroll the filtered chronicle. */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // With nothing to scroll the event is left for the parent screen.
        if (this.diaryMaxScroll > 0) {
            // One row per wheel notch whatever the delta size, clamped to the range render last
            // computed.
            this.diaryScroll = Math.max(0, Math.min(this.diaryMaxScroll,
                    this.diaryScroll + (scrollY > 0 ? 1 : -1)));
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        super.method_25420(g, mx, my, delta);
        // Cleared every frame so a tooltip only shows while its element is hovered.
        this.pendingBondTooltip = null;
        int[] tr = traits();
        long bondTicks = bondTicks();
        int marked = markedCount();
        String style = ownerStyle();
        String epithet = this.companion.getEpithet();

        String[] diary = this.companion.getSyncedChronicle().isEmpty()
                ? new String[0] : this.companion.getSyncedChronicle().split("\n");

        int contentW = Math.min(280, this.field_22789 - 24);
        int px = (this.field_22789 - contentW) / 2;
        /* The panel height is an estimate, capped to the screen so it can
         * never paint off the bottom edge. */
        int statLines = 6;
        // The full chronicle's length is used once it has arrived, so the panel grows to fit it.
        int diaryCount = this.fullDiary != null ? this.fullDiary.length : diary.length;
        int totalRows = 3 + statLines + 1 + Math.max(1, diaryCount);
        // 16 top margin, 11 px rows, then 8 + 12 padding; the cap of screen height minus 40 wins
        // on small windows.
        int panelH = Math.min(this.field_22790 - 40, 16 + totalRows * 11 + 8 + 12);
        UiTheme.panel(g, px - 6, 8, contentW + 12, panelH, 0xFF6A6A6A);

        super.method_25394(g, mx, my, delta);
        // The entity preview is placed against the panel's right edge, beside the text column.
        class_490.method_2486(g, px + contentW - 58, 16, px + contentW, 96, 32, 0.0f, mx, my, this.companion);

        int x = px;
        int y = 16;

        String name = this.companion.method_5477().getString();
        g.method_51433(this.field_22793, "\u00A7f\u00A7l" + name, x, y, 0xFFFFFFFF, false);
        y += 11;
        if (epithet != null && !epithet.isEmpty()) {
            String line = class_1074.method_4662(epithet);
            this.epithetX = x;
            this.epithetY = y;
            this.epithetW = this.field_22793.method_1727(line);
            // Hover test uses the same 10 px height as the click test in mouseClicked.
            boolean hover = mx >= x && mx < x + this.epithetW && my >= y && my < y + 10;
            /* Epithet color, shared with the floating name tag
             * (CompanionRenderer.epithetColor). */
            String color = CompanionRenderer.epithetColor(epithet).toString();
            g.method_51433(this.field_22793, color + (hover ? "\u00A7n" : "") + line,
                    x, y, 0xFFFFD050, false);
            if (hover) {
                g.method_51438(this.field_22793,
                        class_2561.method_43471("companionai.gui.epithet_hint"), mx, my);
            }
            y += 11;
        } else {
            /* No epithet: disable its click area. */
            this.epithetW = 0;
        }
        g.method_51433(this.field_22793, "\u00A77" + class_1074.method_4662("companionai.identity.temperament") + ": \u00A7f" + temperament(tr), x, y, 0xFFCFCFCF, false);
        y += 11;
        /* Mood line, skipped when no mood is synced. */
        String mood = mood();
        if (!mood.isEmpty()) {
            g.method_51433(this.field_22793, "\u00A77" + class_1074.method_4662("companionai.identity.mood") + ": \u00A7f"
                    + class_1074.method_4662("companionai.mood." + mood), x, y, 0xFFCFCFCF, false);
            y += 11;
        }
        y += 2;

        // 72000 ticks make one hour (20 ticks a second) and 1200 ticks one minute, so 90000 ticks
        // shows as "1h 15min" and gives bondHours 1.25.
        double bondHours = bondTicks / 72000.0;
        long h = bondTicks / 72000L;
        long min = (bondTicks % 72000L) / 1200L;
        g.method_51433(this.field_22793, "\u00A77" + class_1074.method_4662("companionai.identity.bond") + ": \u00A7f" + h + "h " + min + "min", x, y, 0xFFCFCFCF, false);
        y += 11;

        /* Bond meter: a 4-segment fill (one per milestone) so the gap to the
         * next milestone is legible, not just a number; hovering lists the
         * milestones and which are reached. */
        int barW = Math.min(200, contentW);
        int barH = 5;
        drawBondMeter(g, x, y, barW, barH, bondHours);
        if (mx >= x && mx < x + barW && my >= y - 2 && my < y + barH + 2) {
            this.pendingBondTooltip = bondMilestoneTooltip(bondHours);
        }
        y += barH + 6;

        g.method_51433(this.field_22793, "\u00A77" + class_1074.method_4662("companionai.identity.marked") + ": \u00A7f" + marked, x, y, 0xFFCFCFCF, false);
        y += 11;
        g.method_51433(this.field_22793, "\u00A77" + class_1074.method_4662("companionai.identity.owner_style") + ": \u00A7f" + styleLabel(style), x, y, 0xFFCFCFCF, false);
        y += 11;
        /* Archery proficiency with its tier label. */
        int prof = this.companion.getArcheryProficiency();
        // Tier cutoffs are inclusive: 85 and up master, 50 expert, 25 skilled, below novice.
        String archTier = prof >= 85 ? "master"
                : prof >= 50 ? "expert"
                : prof >= 25 ? "skilled" : "novice";
        g.method_51433(this.field_22793, "\u00A77"
                + class_1074.method_4662("companionai.identity.archery") + ": \u00A7f" + prof
                + " \u00A77(" + class_1074.method_4662("companionai.identity.archery." + archTier) + ")", x, y, 0xFFCFCFCF, false);
        y += 11;
        /* Favorites, resolved from CompanionFavorites; each icon gets its
         * own hover tooltip. */
        class_1799 favFlower = new class_1799(
                CompanionFavorites.favoriteFlower(this.companion.getCompanionClass()));
        class_1799 favFood = new class_1799(
                CompanionFavorites.favoriteFood(this.companion.method_5667()));
        String favLabel = "\u00A77" + class_1074.method_4662("companionai.identity.favorites") + ":";
        g.method_51433(this.field_22793, favLabel, x, y, 0xFFCFCFCF, false);
        int favX = x + this.field_22793.method_1727(favLabel) + 4;
        // Icons are lifted 4 px so the 16 px item lines up with the 8 px text row.
        g.method_51445(favFlower, favX, y - 4);
        g.method_51445(favFood, favX + 20, y - 4);
        // The hover box spans y - 4 to y + 12, the full 16 px icon; the food icon starts 20 px
        // right.
        if (mx >= favX && mx < favX + 16 && my >= y - 4 && my < y + 12) {
            this.pendingBondTooltip = List.of(favFlower.method_7964(),
                    class_2561.method_43471("companionai.identity.favorites.flower"));
        } else if (mx >= favX + 20 && mx < favX + 36 && my >= y - 4 && my < y + 12) {
            this.pendingBondTooltip = List.of(favFood.method_7964(),
                    class_2561.method_43471("companionai.identity.favorites.food"));
        }
        y += 14;

        /* Stat labels dim, values white. */
        g.method_51433(this.field_22793, "\u00A77" + class_1074.method_4662("companionai.identity.courage") + " \u00A7f" + tr[0]
                + " \u00A77" + class_1074.method_4662("companionai.identity.caution") + " \u00A7f" + tr[1]
                + " \u00A77" + class_1074.method_4662("companionai.identity.loyalty") + " \u00A7f" + tr[2]
                + " \u00A77" + class_1074.method_4662("companionai.identity.curiosity") + " \u00A7f" + tr[3], x, y, 0xFFAAAAAA, false);
        y += 14;

        /* Chronicle: category filter chips plus a scrollable slice that
         * starts at the end of the list. */
        g.method_51433(this.field_22793, "\u00A7e" + class_1074.method_4662("companionai.identity.diary"), x, y, 0xFFFFD050, false);
        drawFilterChips(g, x + this.field_22793.method_1727(
                class_1074.method_4662("companionai.identity.diary")) + 10, y, mx, my);
        y += 11;
        String[] source = this.fullDiary != null ? this.fullDiary : diary;
        List<String> shown = new ArrayList<>();
        for (String line : source) if (matchesFilter(line)) shown.add(line);
        int limitY = this.field_22790 - 34;
        if (shown.isEmpty()) {
            /* Nothing to scroll. */
            this.diaryMaxScroll = 0;
            g.method_51433(this.field_22793, "\u00A78" + class_1074.method_4662("companionai.identity.empty"), x, y, 0xFF888888, false);
        } else {
            // One row per 10 px from y down to limitY, counting the row at y itself and never
            // fewer than one. With y = 150 and limitY = 206 that is 56 / 10 + 1 = 6 rows.
            int visible = Math.max(1, (limitY - y) / 10 + 1);
            this.diaryMaxScroll = Math.max(0, shown.size() - visible);
            // Clamped again each frame because the filter or a chronicle arriving can shrink the
            // list below the scroll a wheel event left.
            this.diaryScroll = Math.min(this.diaryScroll, this.diaryMaxScroll);
            // Scroll counts back from the newest entry: 0 shows the last visible rows,
            // diaryMaxScroll shows the first.
            int start = Math.max(0, shown.size() - visible - this.diaryScroll);
            int maxW = contentW - 6; // keep text clear of the scrollbar
            int top = y;
            for (int i = start; i < Math.min(shown.size(), start + visible); i++) {
                String text = formatDiaryLine(shown.get(i));
                /* Cut over-long lines and end them with an ellipsis. */
                String fit = this.field_22793.method_1727(text) > maxW
                        ? this.field_22793.method_27523(text,
                                maxW - this.field_22793.method_1727("\u2026")) + "\u2026" : text;
                g.method_51433(this.field_22793, "\u00A77" + fit, x, y, 0xFFBFBFBF, false);
                y += 10;
            }
            if (this.diaryMaxScroll > 0) {
                int trackX = px + contentW + 2;
                int trackH = y - top;
                // Thumb size follows the visible share of the list, with an 8 px floor so it stays
                // clickable-sized on long lists.
                int thumbH = Math.max(8, trackH * visible / shown.size());
                // start runs from diaryMaxScroll (scroll 0) down to 0, so the thumb sits at the
                // bottom when showing the newest lines and at the top when showing the oldest.
                int thumbY = top + (int) ((double) (trackH - thumbH) * start / this.diaryMaxScroll);
                g.method_25294(trackX, top, trackX + 2, top + trackH, 0xFF2A2A2A);
                g.method_25294(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFF8A8A8A);
            }
        }

        /* Drawn last so it is always on top. */
        if (this.pendingBondTooltip != null) {
            g.method_51434(this.field_22793, this.pendingBondTooltip, mx, my);
        }
    }

    private int diaryFilter = 0; // 0 all, 1 milestones, 2 social, 3 danger
    private static final String[] FILTER_KEYS = {
            "companionai.diary.filter.all",
            "companionai.diary.filter.milestones",
            "companionai.diary.filter.social",
            "companionai.diary.filter.danger",
    };
    private final int[] chipX = new int[4];
    private final int[] chipW = new int[4];
    private int chipY;
    private String[] fullDiary;
    private int diaryScroll;
    private int diaryMaxScroll;

    /* Bond hours needed for each milestone. */
    private static final double[] BOND_MILESTONES = {1.0, 10.0, 50.0, 200.0};
    /* Tooltip collected during render and drawn at its end. */
    private List<class_2561> pendingBondTooltip;

    private void drawBondMeter(class_332 g, int x, int y, int w, int h, double hours) {
        g.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF101010); // outline
        g.method_25294(x, y, x + w, y + h, 0xFF2A2A2A); // empty track

        /* Locate the segment the fill currently stops inside. */
        double frac = bondFillFraction(hours);
        int fillW = (int) Math.round(w * frac);
        // Only the last threshold switches the fill color; lower milestones only brighten their
        // divider.
        boolean maxed = hours >= BOND_MILESTONES[BOND_MILESTONES.length - 1];
        int fillColor = maxed ? 0xFFFFD84A : 0xFF4EC0E0;
        if (fillW > 0) g.method_25294(x, y, x + fillW, y + h, fillColor);

        /* Milestone dividers; reached ones drawn bright so progress is
         * legible at a glance, not a single flat bar. */
        for (int i = 0; i < BOND_MILESTONES.length; i++) {
            // Dividers sit at the end of each quarter, the same places bondFillFraction reaches at
            // each threshold, so a reached milestone's fill ends on its line.
            int mx = x + (int) Math.round(w * (i + 1) / (double) BOND_MILESTONES.length);
            boolean reached = hours >= BOND_MILESTONES[i];
            g.method_25294(mx - 1, y - 2, mx + 1, y + h + 2, reached ? 0xFFFFF0A0 : 0xFF6A6A6A);
        }
    }

    /** Continuous fill across segments, derived from the same thresholds the
     * segment dividers use so the fill always stops exactly at a milestone
     * line when one is reached. */
    private static double bondFillFraction(double hours) {
        // Each milestone owns an equal quarter of the bar, whatever its hour span. At 5.5 hours
        // the fill is (1 + (5.5 - 1) / (10 - 1)) / 4 = 0.375.
        double lo = 0.0;
        for (int i = 0; i < BOND_MILESTONES.length; i++) {
            double hi = BOND_MILESTONES[i];
            if (hours < hi) {
                double within = (hours - lo) / (hi - lo);
                return (i + Math.max(0.0, Math.min(1.0, within))) / BOND_MILESTONES.length;
            }
            lo = hi;
        }
        // At or past the last milestone the bar is always full.
        return 1.0;
    }

    private List<class_2561> bondMilestoneTooltip(double hours) {
        List<class_2561> t = new ArrayList<>();
        t.add(class_2561.method_43471("companionai.bond.milestones").method_27692(class_124.field_1075));
        String[] keys = {"glance", "gift", "emote", "keepsake"};
        // These hour labels are kept apart from BOND_MILESTONES and must be changed along with it,
        // or the tooltip shows hours that differ from the thresholds it tests.
        int[] hrs = {1, 10, 50, 200};
        for (int i = 0; i < keys.length; i++) {
            // Indexing BOND_MILESTONES with the keys' loop index needs both arrays to be the same
            // length.
            boolean reached = hours >= BOND_MILESTONES[i];
            t.add(class_2561.method_43470((reached ? "\u00A7a" : "\u00A78")
                    + class_1074.method_4662("companionai.bond.milestone." + keys[i]) + " \u00A77" + hrs[i] + "h"));
        }
        return t;
    }

    /* ---- synced memory ("bond;courage;caution;loyalty;curiosity;marked;style;mood"). ---- */

    private String[] mem() { return this.companion.getSyncedMemory().split(";", -1); }

    private int[] traits() {
        String[] m = mem();
        /* Traits fall back to 50 (mid-range) when the sync string is short
         * or a value doesn't parse. */
        int[] t = {50, 50, 50, 50};
        // Index 0 is bond ticks, so the four traits live at 1..4; one bad value falls back to 50
        // without hurting the others.
        if (m.length >= 5) for (int i = 0; i < 4; i++) t[i] = parseIntSafe(m[i + 1], 50);
        return t;
    }

    private long bondTicks() {
        String[] m = mem();
        // split never returns an empty array here, so a blank sync string reaches parseLongSafe
        // and gives 0 ticks.
        return m.length >= 1 ? parseLongSafe(m[0]) : 0L;
    }

    private int markedCount() {
        String[] m = mem();
        return m.length >= 6 ? parseIntSafe(m[5], 0) : 0;
    }

    private String ownerStyle() {
        String[] m = mem();
        return m.length >= 7 ? m[6] : "unknown";
    }

    /** The companion's live mood tag (index 7); "" when missing. */
    private String mood() {
        String[] m = mem();
        return m.length >= 8 ? m[7] : "";
    }

    private static String temperament(int[] tr) {
        /* Name up to two traits that are high (>= 65); failing that, up to
         * two that are low (<= 35); otherwise "balanced". */
        String[] high = {"brave", "cautious", "loyal", "curious"};
        String[] low = {"fearful", "reckless", "independent", "aloof"};
        List<String> adj = new ArrayList<>();
        // Traits are checked in courage, caution, loyalty, curiosity order, so with three high
        // traits the first two win.
        for (int i = 0; i < 4 && adj.size() < 2; i++) {
            if (tr[i] >= 65) adj.add(class_1074.method_4662("companionai.identity." + high[i]));
        }
        if (adj.isEmpty()) {
            /* No high trait: fall back to the low ones. */
            for (int i = 0; i < 4 && adj.size() < 2; i++) {
                // Low names are only used when no trait is high, even if some other trait is also
                // low.
                if (tr[i] <= 35) adj.add(class_1074.method_4662("companionai.identity." + low[i]));
            }
        }
        if (adj.isEmpty()) return class_1074.method_4662("companionai.identity.balanced");
        return String.join(class_1074.method_4662("companionai.identity.and"), adj);
    }

    private static String styleLabel(String style) {
        return switch (style) {
            case "melee" -> class_1074.method_4662("companionai.identity.style_melee");
            case "ranged" -> class_1074.method_4662("companionai.identity.style_ranged");
            // Any unknown style, including the "unknown" default from ownerStyle, shows as
            // watching.
            default -> class_1074.method_4662("companionai.identity.style_watching");
        };
    }

    /* ---- chronicle ---- */

    private void drawFilterChips(class_332 g, int x, int y, int mx, int my) {
        this.chipY = y;
        for (int i = 0; i < FILTER_KEYS.length; i++) {
            String label = class_1074.method_4662(FILTER_KEYS[i]);
            this.chipX[i] = x;
            this.chipW[i] = this.field_22793.method_1727(label);
            boolean sel = this.diaryFilter == i;
            boolean hover = mx >= x && mx < x + this.chipW[i] && my >= y && my < y + 10;
            g.method_51433(this.field_22793,
                    (sel ? "\u00A7f\u00A7n" : hover ? "\u00A77\u00A7n" : "\u00A78") + label,
                    x, y, 0xFFFFFFFF, false);
            x += this.chipW[i] + 8;
        }
    }

    private boolean matchesFilter(String raw) {
        if (this.diaryFilter == 0) return true;
        // The limit of 3 keeps any separators inside the data part intact.
        String[] p = raw.split("\u001F", 3);
        // A line that is not in the day/kind/data form only shows under the "all" filter.
        if (p.length != 3) return false;
        return switch (p[1]) {
            case "BEFRIENDED", "RIVALRY", "BOND", "SHARED_DISCOVERY",
                    "DESIRE_FULFILLED", "GIFTED", "DANCED", "CAMPFIRE" -> this.diaryFilter == 2;
            case "ENEMY_MARKED", "BIOME_DANGER", "CLOSE_CALL" -> this.diaryFilter == 3;
            // Any kind not listed for social or danger, including unknown ones, counts as a
            // milestone.
            default -> this.diaryFilter == 1;
        };
    }

    /** Resolves a serialized diary line ("day\u001Fkind\u001Fdata") to the
     * player's client language at render time. */
    private static String formatDiaryLine(String raw) {
        String[] p = raw.split("\u001F", 3);
        // Lines not in the three-part form are shown unchanged.
        if (p.length != 3) return raw;
        try {
            return class_2561.method_43469("companionai.chronicle.day", new Object[]{p[0]}).getString()
                    + CompanionDialogue.chronicleComponent(
                            CompanionMemory.EventKind.valueOf(p[1]),
                            p[2]).getString();
        } catch (IllegalArgumentException e) {
            return raw;
        }
    }

    private static int parseIntSafe(String s, int def) {
        // A null or non-numeric field gives the default.
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return def; }
    }

    private static long parseLongSafe(String s) {
        // A bad bond field reads as zero ticks.
        try { return Long.parseLong(s); } catch (NumberFormatException e) { return 0L; }
    }
}
