package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.InnateEnchant;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.station.PortableStation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_1887;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_5481;

/**
 * Progression panel: the companion's skills in three columns — universal,
 * class, and innates. Each column has its own source of truth: universals
 * are derived from {@link Skill#universals()}, station services from
 * {@link PortableStation.Service#values()}, class skills from
 * {@link Skill#forClass(CompanionClass)}, and innates from
 * {@link InnateEnchant#forClass(CompanionClass)} grouped by target
 * enchantment.
 *
 * <p>Hovering a skill in the universal or class columns shows its name,
 * kind, unlock state and description — the inline list shows names only,
 * so this is where the effects become readable.
 */
@Environment(EnvType.CLIENT)
public class SkillsScreen extends class_437 {

    private static final int COLOR_HAVE = 0xFF55DD55;      // active skills
    private static final int COLOR_MISSING = 0xFF6E6E6E;   // locked skills
    private static final int COLOR_ACCUM = 0xFF55DDDD;     // accumulable innates

    // Vertical spacing of a line, in pixels.
    private static final int LINE_H = 9;
    private static final int SIDE_MARGIN = 12;

    private final CompanionEntity companion;
    private final class_437 parent;

    /** Displayable line with pre-computed color and skill (null for service and innate lines). */
    @Environment(EnvType.CLIENT)
    private record DisplayLine(class_5481 seq, int color, Skill skill, boolean have) {}

    public SkillsScreen(CompanionEntity companion, class_437 parent) {
        super(class_2561.method_43471("companionai.gui.progression_title"));
        this.companion = companion;
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int left = companion.getUpgradePointsLeft();
        class_2561 label = left > 0
                ? class_2561.method_43469("companionai.upgrade.open_points", left)
                : class_2561.method_43471("companionai.upgrade.open");
        // The two buttons are 120 and 80 wide with a 4 px gap, 204 in total, so starting 102 left
        // of centre centres the pair.
        int pairX = this.field_22789 / 2 - 102;
        this.method_37063(new ThemedButton(pairX, this.field_22790 - 28, 120, 20, label,
                b -> this.field_22787.method_1507(new SkillTreeScreen(companion, this))));
        this.method_37063(new ThemedButton(pairX + 124, this.field_22790 - 28, 80, 20,
                class_2561.method_43471("companionai.gui.back"), b -> method_25419()));
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }

    @Override
    public void method_25420(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // The background is drawn in method_25394 before the panel.
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // Pass only the background: the panel is painted AFTER the gradient,
        // just before the widgets, so it does not wash them out.
        super.method_25420(gfx, mouseX, mouseY, partialTick);

        CompanionClass cls = companion.getCompanionClass();
        Set<String> skillIds = companion.getUnlockedSkillIdsSynced();
        Set<String> innateIds = companion.getUnlockedInnateIdsSynced();

        int usable = this.field_22789 - SIDE_MARGIN * 2;
        int colW = usable / 3;
        int textW = colW - 8;
        int univX = SIDE_MARGIN;
        int classX = SIDE_MARGIN + colW;
        int innX = SIDE_MARGIN + colW * 2;

        List<DisplayLine> univLines = buildLinesFor(Skill.universals(), skillIds, textW);
        univLines.addAll(buildStationLines(textW));
        // An apprentice has no class column: no header, no skills and no class innates.
        List<DisplayLine> classLines = cls != CompanionClass.APPRENTICE
                ? buildLinesFor(Skill.forClass(cls), skillIds, textW) : List.of();
        List<DisplayLine> innateLines = buildInnateLines(cls, innateIds, textW);

        int headerY = 30;
        int startY = headerY + 12;
        // The panel height follows the longest of the three columns.
        int rows = Math.max(univLines.size(), Math.max(classLines.size(), innateLines.size()));
        int px0 = 6, px1 = this.field_22789 - SIDE_MARGIN + 6;
        // Clamped so the panel never reaches the button row placed 28 px above the bottom; e.g.
        // with 10 rows, startY 42 gives 42 + 90 + 4 = 136.
        int py1 = Math.min(this.field_22790 - 34, startY + rows * LINE_H + 4);

        UiTheme.panel(gfx, px0, 8, px1 - px0, py1 - 8, UiTheme.ACCENT_NEUTRAL);
        // super = widgets (the buttons) on top of the panel.
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        String title = class_1074.method_4662("companionai.gui.skills_title",
                class_1074.method_4662(cls.translationKey()), companion.getLevel());
        gfx.method_25300(this.field_22793, title, this.field_22789 / 2, 14, UiTheme.TEXT);

        // Column headers.
        gfx.method_51433(this.field_22793, class_1074.method_4662("companionai.gui.skills_universal"),
                univX, headerY, UiTheme.TITLE, false);
        if (cls != CompanionClass.APPRENTICE) {
            gfx.method_51433(this.field_22793, class_1074.method_4662(cls.translationKey()),
                    classX, headerY, UiTheme.TITLE, false);
        }
        gfx.method_51433(this.field_22793, class_1074.method_4662("companionai.gui.innates_header"),
                innX, headerY, UiTheme.TITLE, false);

        drawColumn(gfx, univLines, univX, startY);
        drawColumn(gfx, classLines, classX, startY);
        drawColumn(gfx, innateLines, innX, startY);

        // Tooltip for the hovered skill (universal or class): concise text
        // would never document what it gives without it.
        Skill hovered = skillAt(univLines, univX, startY, colW, mouseX, mouseY);
        // The unlock state is read back from the line that was drawn, so the tooltip colour always
        // matches the column colour.
        boolean hoveredHave = hovered != null && lineHave(univLines, hovered);
        // The class column is checked only when the universal column gave nothing; columns do not
        // overlap, so at most one can match.
        if (hovered == null) {
            hovered = skillAt(classLines, classX, startY, colW, mouseX, mouseY);
            hoveredHave = hovered != null && lineHave(classLines, hovered);
        }
        if (hovered != null) {
            gfx.method_51447(this.field_22793, skillTooltip(hovered, hoveredHave), mouseX, mouseY);
        }
    }

    /** Skill in the column (x) at the given line, null if no hover. */
    private Skill skillAt(List<DisplayLine> lines, int x, int startY, int colW, int mouseX, int mouseY) {
        // Column hit test uses the full column width, not the trimmed text width, so hovering the
        // blank space after a short name still selects that row.
        if (mouseX < x || mouseX >= x + colW) return null;
        // Integer division truncates toward zero, so a mouse just above startY gives i = 0; the
        // mouseY >= startY check below rejects that case.
        int i = (mouseY - startY) / LINE_H;
        // Station lines carry a null skill, so hovering a service row yields null and shows no
        // tooltip.
        if (i >= 0 && i < lines.size() && mouseY >= startY) return lines.get(i).skill();
        return null;
    }

    private static boolean lineHave(List<DisplayLine> lines, Skill s) {
        // Matches by identity; the first line holding this skill decides, and a skill not in the
        // list counts as locked.
        for (DisplayLine l : lines) if (l.skill() == s) return l.have();
        return false;
    }

    /** Full tooltip of a skill: name (colored by state), kind, unlock/status, description. */
    private List<class_5481> skillTooltip(Skill s, boolean have) {
        List<class_5481> tip = new ArrayList<>();
        tip.add(class_2561.method_43470(rawName(s.translationKey()))
                .method_27692(have ? class_124.field_1060 : class_124.field_1080).method_30937());
        tip.add(class_2561.method_43471(s.kind().translationKey()).method_27692(class_124.field_1075).method_30937());
        tip.add((have
                ? class_2561.method_43471("companionai.skill.unlocked").method_27692(class_124.field_1077)
                : class_2561.method_43469("companionai.skill.locked", s.getUnlockLevel()).method_27692(class_124.field_1063))
                .method_30937());
        // Include the description only if there really is one.
        String descKey = s.translationKey() + ".desc";
        // Checks that the key is translated, so a missing description never shows the raw key.
        if (class_1074.method_4663(descKey)) {
            // Descriptions are wrapped at 180 px so long text stays a narrow tooltip.
            tip.addAll(this.field_22793.method_1728(class_2561.method_43471(descKey).method_27692(class_124.field_1080), 180));
        }
        return tip;
    }

    /**
     * Generic builder for skill columns: lines are colored by state
     * (green = unlocked, gray = locked) and embed minimum level only when
     * missing. Used by both universal and class columns.
     */
    private List<DisplayLine> buildLinesFor(List<Skill> source, Set<String> skillIds, int maxW) {
        List<Skill> skills = new ArrayList<>(source);
        // Sorted by unlock level so each column reads in progression order; the copy leaves the
        // source list untouched.
        skills.sort(Comparator.comparingInt(Skill::getUnlockLevel));
        List<DisplayLine> out = new ArrayList<>();
        for (Skill s : skills) {
            boolean have = skillIds.contains(s.getId());
            // The level prefix appears only while locked, e.g. a locked level 5 skill reads as the
            // "lv" text for 5 followed by its name.
            String txt = (have ? "" : class_1074.method_4662("companionai.gui.lv", s.getUnlockLevel()) + " ")
                    + rawName(s.translationKey());
            out.add(fitLine(txt, have ? COLOR_HAVE : COLOR_MISSING, maxW, s, have));
        }
        return out;
    }

    /**
     * Lines of crafting station services, each showing its offer level
     * while the companion has not reached it yet.
     */
    private List<DisplayLine> buildStationLines(int maxW) {
        List<PortableStation.Service> svcs = new ArrayList<>(Arrays.asList(PortableStation.Service.values()));
        svcs.sort(Comparator.comparingInt(PortableStation.Service::offerLevel));
        int lv = companion.getLevel();
        List<DisplayLine> out = new ArrayList<>();
        for (PortableStation.Service s : svcs) {
            // Services have no unlock set; reaching the offer level alone counts as available.
            boolean reached = lv >= s.offerLevel();
            String txt = (reached ? "" : class_1074.method_4662("companionai.gui.lv", s.offerLevel()) + " ")
                    + rawName(s.translationKey()) + class_1074.method_4662("companionai.gui.station_suffix");
            out.add(fitLine(txt, reached ? COLOR_HAVE : COLOR_MISSING, maxW));
        }
        return out;
    }

    // ---- Rendering and wrapping by state ----------------------------------

    private void drawColumn(class_332 gfx, List<DisplayLine> lines, int x, int startY) {
        for (int i = 0; i < lines.size(); i++) {
            gfx.method_51430(this.field_22793, lines.get(i).seq(), x, startY + i * LINE_H, lines.get(i).color(), false);
        }
    }

    /** Innates as two distinct groups:
     *  <ul>
     *    <li>from the current class — one row per target enchantment
     *        (the last collected tier in list order, or the first entry with
     *        its unlock level if none is collected yet).</li>
     *    <li>from other classes — the highest collected tier for each
     *        enchantment not already shown in the first group (1 row per
     *        enchantment).</li>
     *  </ul>
     */
    private List<DisplayLine> buildInnateLines(CompanionClass cls, Set<String> innateIds, int maxW) {
        List<DisplayLine> out = new ArrayList<>();

        // Group 1: own class — group by target enchantment, show the collected tier.
        Map<class_5321<class_1887>, List<InnateEnchant>> classGroups = new LinkedHashMap<>();
        if (cls != CompanionClass.APPRENTICE) {
            for (InnateEnchant ie : InnateEnchant.forClass(cls)) {
                classGroups.computeIfAbsent(ie.getEnchantment(), k -> new ArrayList<>()).add(ie);
            }
        }
        for (List<InnateEnchant> group : classGroups.values()) {
            InnateEnchant highestHave = null;
            for (InnateEnchant ie : group) {
                // Keeps overwriting, so the last collected entry in list order wins, not
                // necessarily the highest tier.
                if (innateIds.contains(ie.getId())) highestHave = ie; // last collected in list order
            }
            if (highestHave != null) {
                out.add(fitLine(rawName(highestHave.translationKey()), COLOR_HAVE, maxW));
            } else {
                // Nothing collected yet: shows the first entry of the group with its level, as a
                // hint of what comes next.
                InnateEnchant first = group.get(0);
                out.add(fitLine(class_1074.method_4662("companionai.gui.lv", first.getUnlockLevel()) + " "
                        + rawName(first.translationKey()), COLOR_MISSING, maxW));
            }
        }

        // Group 2: from other classes — keep highest tier per enchantment.
        Map<class_5321<class_1887>, InnateEnchant> accum = new LinkedHashMap<>();
        for (InnateEnchant ie : InnateEnchant.values()) {
            // Innates owned by the current class are never shown in group 2, even when collected.
            if (ie.getOwnerClass() == cls) continue;
            if (!innateIds.contains(ie.getId())) continue;
            // Enchantments already listed for the own class are skipped so each enchantment
            // appears at most once in the column.
            if (classGroups.containsKey(ie.getEnchantment())) continue; // Already shown in Group 1
            InnateEnchant prev = accum.get(ie.getEnchantment());
            // Strictly greater, so on equal tiers the first entry in values() order is kept.
            if (prev == null || ie.getTier() > prev.getTier()) accum.put(ie.getEnchantment(), ie);
        }
        for (InnateEnchant ie : accum.values()) {
            out.add(fitLine(rawName(ie.translationKey()), COLOR_ACCUM, maxW));
        }
        return out;
    }

    private static String rawName(String key) {
        // Reads the current language directly, so a missing key comes back as text rather than
        // being formatted.
        return class_2477.method_10517().method_48307(key);
    }

    /** Line without a skill (services and innates). */
    private DisplayLine fitLine(String text, int color, int maxW) {
        return fitLine(text, color, maxW, null, false);
    }

    /** Line trimmed to fit the column width, keeping the skill for hover and its state. */
    private DisplayLine fitLine(String text, int color, int maxW, Skill skill, boolean have) {
        String fit = text;
        if (this.field_22793.method_1727(text) > maxW) {
            // Room for the ellipsis is reserved before trimming, so the trimmed text plus the
            // ellipsis still fits within maxW.
            fit = this.field_22793.method_27523(text, maxW - this.field_22793.method_1727("\u2026")) + "\u2026";
        }
        return new DisplayLine(class_2561.method_43470(fit).method_30937(), color, skill, have);
    }
}
