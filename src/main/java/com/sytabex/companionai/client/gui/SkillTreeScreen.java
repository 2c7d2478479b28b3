/*
 * Shows the companion's upgrade tree as a scrollable list of skills with three path cells on each
 * row, and sends purchase or respec requests to the server. The init step builds the row list from
 * synced unlocked skills and sizes the list area; the render, click and scroll handlers then all
 * share that area. Each frame the render pass reads the companion's synced upgrades, points and
 * reset count, so a server change appears without reopening the screen. A click is turned into a
 * row and column using the same geometry as drawing, and the result goes out as a
 * SkillUpgradePayload carrying the entity id, the skill ordinal and the path index. The scroll
 * wheel moves one row per notch within the list bounds.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.network.SkillUpgradePayload;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.SkillUpgrades;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

/**
 * The companion's skill tree: one row per upgradable skill, three paths per row, up to two levels
 * per path. Clicking a path cell asks the server to buy its next level; the respec button asks the
 * server for a reset.
 */
@Environment(EnvType.CLIENT)
public class SkillTreeScreen extends class_437 {

    /**
     * All horizontal positions are derived from this width: listW becomes 348 - 16 = 332.
     */
    private static final int PANEL_W = 348;
    private static final int ROW_H = 26;
    /**
     * Three cells of 46 plus two gaps of 3 take 144 px. The 9 px used in the cell-origin formula
     * leaves 3 px to the right of the last cell.
     */
    private static final int CELL_W = 46;
    private static final int CELL_H = 20;
    private static final int HEADER_H = 46;
    // taller header that leaves room for the free-paths banner
    private static final int HEADER_H_MASTERY = 60;

    // path colors
    private static final int C_POWER = 0xFFD9503C;
    private static final int C_REACH = 0xFF4E9BD9;
    private static final int C_HASTE = 0xFF5FC26A;

    private final CompanionEntity companion;
    private final class_437 parent;
    /**
     * Empty until init runs, so a render before init draws the empty-list message.
     */
    private List<Skill> rows = List.of();
    /**
     * Index into rows of the first visible row. It is clamped in both render and the scroll
     * handler.
     */
    private int scroll = 0;
    /**
     * Computed in init and shared by render, click hit-testing and scrolling. If these drift
     * apart, clicks land on the wrong cells.
     */
    private int listX, listY, listW, listH, visibleRows;
    /**
     * Reset at the start of each render. The last hovered cell sets it, and it is drawn after
     * clipping ends so the tooltip can spill outside the list.
     */
    private List<class_5481> pendingTip;

    public SkillTreeScreen(CompanionEntity companion, class_437 parent) {
        super(class_2561.method_43471("companionai.upgrade.title"));
        this.companion = companion;
        this.parent = parent;
    }

    /**
     * Switch expression with no default, so adding a Path constant fails to compile until it gets
     * a color here.
     */
    private static int pathColor(SkillUpgrades.Path p) {
        return switch (p) {
            case POWER -> C_POWER;
            case REACH -> C_REACH;
            case HASTE -> C_HASTE;
        };
    }

    /**
     * Classes not listed fall to neutral grey.
     */
    private static int classColor(CompanionClass cls) {
        return switch (cls) {
            // accent color per class, used for the panel trim
            case WARRIOR -> 0xFFC23232;
            case ROGUE -> 0xFF9A50D0;
            case SPELL_LANCER -> 0xFF48B4E0;
            case ELEMENTALIST -> 0xFFF08018;
            case MYSTIC -> 0xFFA044D8;
            case MINER -> 0xFFB8C4CC;
            case VILLAGER -> 0xFF18C25C;
            default -> 0xFF8A8A8A;
        };
    }

    @Override
    protected void method_25426() {
        // Re-run on every init, including resizes, so newly unlocked skills appear when the screen
        // is rebuilt.
        rows = SkillUpgrades.upgradableFor(companion.getUnlockedSkillIdsSynced());
        // For a 200 px tall screen: panelH = 170, listH = 170 - 46 - 28 = 96, visibleRows = 96 /
        // 26 = 3. The max(1, ...) keeps one row even when listH is tiny or negative.
        int panelH = Math.min(field_22790 - 30, 240);
        int left = (field_22789 - PANEL_W) / 2;
        int top = (field_22790 - panelH) / 2;
        int headerH = headerHeight();
        listX = left + 8;
        listY = top + headerH;
        listW = PANEL_W - 16;
        listH = panelH - headerH - 28;
        visibleRows = Math.max(1, listH / ROW_H);

        // Buttons sit 24 px above the panel bottom, inside the 28 px footer reserved in listH.
        int by = top + panelH - 24;
        method_37063(
                new ThemedButton(
                        left + 8,
                        by,
                        96,
                        18,
                        class_2561.method_43471("companionai.upgrade.respec"),
                        b ->
                                // skill id -1 asks the server for a respec
                                ClientPlayNetworking.send(
                                        new SkillUpgradePayload(companion.method_5628(), -1, 0))));
        // Right-aligned: 56 wide with an 8 px inset from the panel edge.
        method_37063(
                new ThemedButton(
                        left + PANEL_W - 8 - 56,
                        by,
                        56,
                        18,
                        class_2561.method_43471("companionai.gui.back"),
                        b -> method_25419()));
    }

    @Override
    public void method_25419() {
        // Returns to the screen that opened this one instead of closing to the game.
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25420(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // The background is drawn in method_25394 before the panel.
    }

    /**
     * Parses the synced upgrade string on every call. Render calls it once per frame and passes
     * the map down.
     */
    private Map<Skill, int[]> choices() {
        return SkillUpgrades.deserialize(companion.getSyncedUpgrades());
    }

    /** Taller header while paths are free, to fit the free-paths banner. */
    private int headerHeight() {
        // Depends only on the synced reset count, so the header can change height while the screen
        // is open.
        return SkillUpgrades.pathsAreFree(companion.getResetCount()) ? HEADER_H_MASTERY : HEADER_H;
    }

    /**
     * Resolves the key immediately through the current language and wraps the result as literal
     * text, instead of leaving a translatable component.
     */
    private static class_5250 rawName(String key) {
        return class_2561.method_43470(class_2477.method_10517().method_48307(key));
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen behind the panel.
        gfx.method_25294(0, 0, field_22789, field_22790, 0x88000000);
        pendingTip = null;

        // Rebuilds init's panel height from listH, header and the 28 px footer, since the panel
        // height itself is not stored.
        int panelH = listH + headerHeight() + 28;
        int left = (field_22789 - PANEL_W) / 2;
        int top = (field_22790 - panelH) / 2;
        int accent = classColor(companion.getCompanionClass());
        UiTheme.panel(gfx, left, top, PANEL_W, panelH, accent);
        // header band: class-tinted wash, a solid rule under it
        gfx.method_25294(
                left + 1,
                top + 1,
                left + PANEL_W - 1,
                top + headerHeight() - 6,
                (accent & 0x00FFFFFF) | 0x25000000);
        // A 1 px rule along the bottom of the tinted wash, in the opaque accent color.
        gfx.method_25294(
                left + 1,
                top + headerHeight() - 7,
                left + PANEL_W - 1,
                top + headerHeight() - 6,
                accent);

        gfx.method_51439(
                field_22793,
                field_22785,
                left + 10,
                top + 9,
                0xFFFFD050,
                false);

        // points badge: green while points remain, grey when spent
        int pts = companion.getUpgradePointsLeft();
        // Formats the localized points label with the current count.
        String ptsTxt = class_1074.method_4662("companionai.upgrade.points", pts);
        // 6 px padding on each side of the text. The badge is right-aligned 10 px in from the
        // panel edge.
        int badgeW = field_22793.method_1727(ptsTxt) + 12;
        int badgeX = left + PANEL_W - 10 - badgeW;
        int badgeCol = pts > 0 ? 0xFF3A6B3A : 0xFF3A3A3A;
        gfx.method_25294(badgeX, top + 6, badgeX + badgeW, top + 20, badgeCol);
        // A 1 px highlight across the top of the badge.
        gfx.method_25294(
                badgeX,
                top + 6,
                badgeX + badgeW,
                top + 7,
                pts > 0 ? 0xFF7BD97B : 0xFF6A6A6A);
        gfx.method_51433(
                field_22793,
                ptsTxt,
                badgeX + 6,
                top + 9,
                pts > 0 ? 0xFFCFFFCF : 0xFF9A9A9A,
                false);

        // The banner at top + 22 is why the free-paths header is 14 px taller.
        if (SkillUpgrades.pathsAreFree(companion.getResetCount())) {
            String free = class_1074.method_4662("companionai.upgrade.free_paths");
            gfx.method_51433(field_22793, free, left + 10, top + 22, 0xFFB070E0, false);
        }

        // path column labels
        int cx = listX + listW - (CELL_W * 3 + 9);
        for (int p = 0; p < 3; p++) {
            // p indexes Path.values() in declaration order. The click handler sends that same
            // index to the server.
            SkillUpgrades.Path path = SkillUpgrades.Path.values()[p];
            String name = class_1074.method_4662(path.translationKey());
            int bx = cx + p * (CELL_W + 3);
            gfx.method_51433(
                    field_22793,
                    name,
                    bx + CELL_W / 2 - field_22793.method_1727(name) / 2,
                    top + headerHeight() - 20,
                    pathColor(path),
                    false);
        }

        // Draws the buttons after the header and before the clipped list.
        super.method_25394(gfx, mouseX, mouseY, partialTick);

        // With no rows, only the message is drawn. Scrollbar and tooltip are skipped.
        if (rows.isEmpty()) {
            gfx.method_51433(
                    field_22793,
                    class_1074.method_4662("companionai.upgrade.empty"),
                    listX + 4,
                    listY + 6,
                    0xFF8A8A8A,
                    false);
            return;
        }
        // Re-clamps in case rows shrank or the list got taller. Example: 10 rows with 3 visible
        // gives maxScroll 7.
        int maxScroll = Math.max(0, rows.size() - visibleRows);
        if (scroll > maxScroll) scroll = maxScroll;

        Map<Skill, int[]> choices = choices();
        boolean freePaths = SkillUpgrades.pathsAreFree(companion.getResetCount());
        // Clips row drawing to the list rectangle until the matching disable call after the loop.
        gfx.method_44379(listX, listY, listX + listW, listY + listH);
        for (int i = 0; i < visibleRows && scroll + i < rows.size(); i++) {
            Skill skill = rows.get(scroll + i);
            int ry = listY + i * ROW_H;
            // the band tints toward the highest invested path; untouched bands are striped
            SkillUpgrades.Path lead = null;
            int leadLv = 0;
            for (SkillUpgrades.Path p : SkillUpgrades.Path.values()) {
                int lv = SkillUpgrades.levelOf(choices, skill, p);
                // Strict greater-than means ties keep the earliest path in declaration order as
                // the lead.
                if (lv > leadLv) {
                    leadLv = lv;
                    lead = p;
                }
            }
            boolean invested = lead != null;
            // The stripe parity uses the visible index i, not the row index, so stripes stay fixed
            // on screen while rows scroll under them.
            int band = invested
                    ? (pathColor(lead) & 0x00FFFFFF) | 0x1E000000
                    : ((i & 1) == 0 ? 0x18FFFFFF : 0x0CFFFFFF);
            gfx.method_25294(listX, ry, listX + listW, ry + ROW_H - 2, band);
            // start-edge stripe: the lead path's color once invested, the class accent otherwise
            gfx.method_25294(
                    listX,
                    ry,
                    listX + 2,
                    ry + ROW_H - 2,
                    invested ? pathColor(lead) : ((accent & 0x00FFFFFF) | 0x60000000));

            // the skill's item icon, slightly scaled down
            class_1799 icon = SkillIcons.of(skill);
            // Push and pop confine the translate and 0.9 scale to the icon, so a 16 px item draws
            // at about 14.4 px.
            gfx.method_51448().method_22903();
            gfx.method_51448().method_46416(listX + 6, ry + 4, 0.0F);
            gfx.method_51448().method_22905(0.9F, 0.9F, 1.0F);
            gfx.method_51445(icon, 0, 0);
            gfx.method_51448().method_22909();
            // skill name, trimmed to leave room for the path cells
            String name = field_22793.method_27523(
                    class_2477.method_10517().method_48307(skill.translationKey()),
                    listW - (CELL_W * 3 + 9) - 30);
            gfx.method_51433(
                    field_22793,
                    name,
                    listX + 26,
                    ry + 8,
                    invested ? 0xFFFFFFFF : 0xFFBFBFBF,
                    false);

            for (int p = 0; p < 3; p++) {
                SkillUpgrades.Path path = SkillUpgrades.Path.values()[p];
                int bx = cx + p * (CELL_W + 3);
                int by = ry + 2;
                boolean valid = SkillUpgrades.supports(skill, path);
                // Half-open bounds, so the 3 px gaps between cells hover nothing.
                boolean hover = mouseX >= bx && mouseX < bx + CELL_W && mouseY >= by && mouseY < by + CELL_H;
                // Unsupported cells skip levels, border, "+" and the normal tooltip entirely.
                if (!valid) {
                    // unsupported path: a dim cell with an explanatory tooltip
                    gfx.method_25294(bx, by, bx + CELL_W, by + CELL_H, 0x14000000);
                    if (hover) {
                        pendingTip = List.of(
                                class_2561.method_43471("companionai.upgrade.na")
                                        .method_27692(class_124.field_1063)
                                        .method_30937());
                    }
                    continue;
                }
                int level = SkillUpgrades.levelOf(choices, skill, path);
                boolean picked = level > 0;
                // A path closes once the skill has a level in some other path. Only one path per
                // skill is open unless paths are free.
                boolean closed = !freePaths && !picked && SkillUpgrades.hasOtherPath(choices, skill, path);
                int col = pathColor(path);

                if (picked) {
                    // taken paths are filled with the path color
                    gfx.method_25294(bx, by, bx + CELL_W, by + CELL_H, (col & 0x00FFFFFF) | 0x55000000);
                } else if (closed) {
                    // closed paths are a dark, uniform fill
                    gfx.method_25294(bx, by, bx + CELL_W, by + CELL_H, 0x33101010);
                } else {
                    gfx.method_25294(bx, by, bx + CELL_W, by + CELL_H, hover ? 0xFF4E4E4E : 0xFF303030);
                }
                // border: the path color, faded when idle, dark grey when closed
                int border =
                        picked ? col : closed ? 0xFF2A2A2A : hover ? col : ((col & 0x00FFFFFF) | 0x88000000);
                gfx.method_25294(bx, by, bx + CELL_W, by + 1, border);
                gfx.method_25294(bx, by + CELL_H - 1, bx + CELL_W, by + CELL_H, border);
                gfx.method_25294(bx, by, bx + 1, by + CELL_H, border);
                gfx.method_25294(bx + CELL_W - 1, by, bx + CELL_W, by + CELL_H, border);
                // one segment per level, two levels max
                int segW = 18;
                for (int d = 0; d < 2; d++) {
                    int sx = bx + 4 + d * (segW + 2);
                    boolean on = d < level;
                    gfx.method_25294(
                            sx,
                            by + CELL_H - 7,
                            sx + segW,
                            by + CELL_H - 4,
                            on ? col : (closed ? 0xFF262626 : 0x50FFFFFF));
                }
                // "+" when the next level is open and affordable
                if (!closed && level < 2 && pts >= SkillUpgrades.costOf(level)) {
                    gfx.method_51433(
                            field_22793,
                            "+",
                            bx + CELL_W / 2 - 2,
                            by + 3,
                            hover ? 0xFFFFFFFF : (col & 0x00FFFFFF) | 0xAA000000,
                            false);
                }
                // Closed cells show no tooltip. Cells never overlap, so only one can set it per
                // frame.
                if (hover && !closed) {
                    pendingTip = tipFor(skill, path, level);
                }
            }
        }
        gfx.method_44380();

        // Example: listH 96, 3 visible, 10 rows gives thumbH = max(12, 96·3/10 = 28) = 28. At
        // scroll 7 of 7, thumbY = listY + 68, which is flush with the bottom.
        if (maxScroll > 0) {
            int trackX = listX + listW - 1;
            int thumbH = Math.max(12, listH * visibleRows / rows.size());
            int thumbY = listY + (listH - thumbH) * scroll / maxScroll;
            gfx.method_25294(trackX, listY, trackX + 2, listY + listH, 0x40FFFFFF);
            gfx.method_25294(trackX, thumbY, trackX + 2, thumbY + thumbH, accent);
        }

        if (pendingTip != null) {
            // Drawn last and outside the clip, so it sits above everything, including buttons.
            gfx.method_51447(field_22793, pendingTip, mouseX, mouseY);
        }
    }

    /**
     * Builds the hover lines in this order: colored skill name, optional wrapped description,
     * blank spacer, path name, effect text, then either the maxed note or the cost line.
     */
    private List<class_5481> tipFor(Skill skill, SkillUpgrades.Path path, int level) {
        List<class_5481> tip = new ArrayList<>();
        tip.add(rawName(skill.translationKey()).method_27692(class_124.field_1068).method_30937());
        // the skill's own description, when one exists
        String skillDesc = skill.translationKey() + ".desc";
        // Adds the description only if the language has the ".desc" key, so skills without one
        // just skip it.
        if (class_1074.method_4663(skillDesc)) {
            tip.addAll(field_22793.method_1728(
                    class_2561.method_43471(skillDesc).method_27692(class_124.field_1063), 190));
        }
        tip.add(class_2561.method_43470(" ").method_30937());
        tip.add(class_2561.method_43471(path.translationKey()).method_27692(class_124.field_1075).method_30937());
        // prefer the skill-specific text; fall back to the generic per-path blurb
        String effect = SkillUpgrades.effectKey(skill, path);
        // The fallback key is built from the lowercase enum name, e.g. POWER gives
        // "companionai.upgrade.path.power.desc".
        String line =
                class_1074.method_4663(effect)
                        ? effect
                        : "companionai.upgrade.path." + path.name().toLowerCase() + ".desc";
        tip.addAll(field_22793.method_1728(
                class_2561.method_43471(line).method_27692(class_124.field_1080),
                190));
        // Two is the top level, matching the two segments and the level < 2 check for "+".
        if (level >= 2) {
            tip.add(class_2561.method_43471("companionai.upgrade.maxed")
                    .method_27692(class_124.field_1077)
                    .method_30937());
        } else {
            int cost = SkillUpgrades.costOf(level);
            // The cost line turns red when points fall short, but the click still goes through.
            boolean canPay = companion.getUpgradePointsLeft() >= cost;
            tip.add(class_2561.method_43469("companionai.upgrade.cost", cost)
                    .method_27692(canPay ? class_124.field_1054 : class_124.field_1061)
                    .method_30937());
            // Only a path at level 1 gets the next-behavior hint.
            if (level == 1) {
                tip.add(class_2561.method_43471("companionai.upgrade.next_behavior")
                        .method_27692(class_124.field_1076)
                        .method_30937());
            }
        }
        return tip;
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Left button only, and only inside the list rectangle. Other clicks go to super and reach
        // the buttons.
        if (button == 0 && mx >= listX && mx < listX + listW && my >= listY && my < listY + listH) {
            // Rows cover visibleRows·26 px. With listH 96 and 3 rows, a click 85 px down gives
            // offset 3 and is rejected by the check below.
            int offset = (int) ((my - listY) / ROW_H);
            int i = scroll + offset;
            if (offset < visibleRows && i >= 0 && i < rows.size()) {
                Skill skill = rows.get(i);
                int cx = listX + listW - (CELL_W * 3 + 9);
                for (int p = 0; p < 3; p++) {
                    int bx = cx + p * (CELL_W + 3);
                    // Same origin and spacing as drawing. Clicks in the gaps match no cell and
                    // fall through to super.
                    if (mx >= bx && mx < bx + CELL_W) {
                        // unsupported paths swallow the click without reaching the server
                        if (!SkillUpgrades.supports(skill, SkillUpgrades.Path.values()[p])) {
                            return true;
                        }
                        // Sent without checking points or closed state on this side. The click
                        // sound plays for every request sent.
                        ClientPlayNetworking.send(
                                new SkillUpgradePayload(companion.method_5628(), skill.ordinal(), p));
                        if (field_22787 != null) {
                            field_22787
                                    .method_1483()
                                    .method_4873(class_1109.method_4758(
                                            class_3417.field_15015.comp_349(), 1.0F));
                        }
                        return true;
                    }
                }
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double scrollX, double scrollY) {
        // Only the sign is used, so each event moves one row. Positive scrollY (wheel up) lowers
        // the index.
        if (scrollY != 0) {
            int maxScroll = Math.max(0, rows.size() - visibleRows);
            // Example: maxScroll 7, scroll 0, wheel up: 0 - 1 = -1, clamped back to 0.
            scroll = Math.max(0, Math.min(maxScroll, scroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.method_25401(mx, my, scrollX, scrollY);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
