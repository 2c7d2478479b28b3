package com.sytabex.companionai.progression;

/**
 * Single source of truth for companion progression math.
 *
 * <p>Tunable knobs live as named constants so a single edit point covers the
 * whole progression curve.
 */
public final class ProgressionConfig {

    /**
     * The private constructor prevents instantiation, because the class only holds constants and
     * static helpers.
     */
    private ProgressionConfig() {}

    // ---- Level cap and reset cap ----
    public static final int LEVEL_CAP = 200;
    public static final int RESET_CAP = 10;

    /** Level at which the player must choose one of the 4 classes. */
    public static final int CLASS_CHOICE_LEVEL = 10;

    // ---- Health curve ----
    /** Base melee damage. */
    public static final double BASE_DAMAGE = 4.0;

    /** Max health at level 1: 4 hearts. */
    public static final double HP_LEVEL_1 = 8.0;
    /** Max health at level 200: 12 hearts. */
    public static final double HP_LEVEL_CAP = 24.0;

    // ---- Skill (ranged weapon accuracy) curve ----
    /** Skill cap. */
    public static final int PROFICIENCY_CAP = 100;
    // mastered at proficiency = PROFICIENCY_CAP (0–100 scale)
    /**
     * Inaccuracy at proficiency 0 (untrained = wide inaccuracy -> bad ranged
     * shooter). Starts 12x worse than mastery.
     */
    public static final float INACCURACY_UNTRAINED = 12.0f;
    /** Inaccuracy at proficiency {@link #PROFICIENCY_CAP} (mastered archer). Floor of 1.0 keeps shots imperfect. */
    public static final float INACCURACY_MASTERED = 1.0f;
    /** Skill-points gained per practice shot. */
    public static final int PROFICIENCY_PRACTICE_GAIN = 1;
    /** Skill-points gained from combat. */
    public static final int COMBAT_GAIN = 4;

    // ---- Companion XP curve ----
    /**
     * XP at level 1: 25. Exponential curve that ramps fast early and
     * stretches to the 200 cap.
     *
     * <p>Formula: {@code xp_for_level_n = BASE * n^EXPONENT}.
     */
    public static final double XP_BASE = 25.0;

    /** XP curve exponent. */
    public static final double XP_EXPONENT = 1.3;

    /** XP per kill of an animal mob. */
    public static final int XP_MOB_ANIMAL = 6;

    /** XP per kill of a regular hostile mob. */
    public static final int XP_MOB_COMMON = 10;

    /** XP per kill of a mob tagged as "strong". */
    public static final int XP_MOB_STRONG = 30;

    /** XP per kill of a mob tagged as a boss. */
    public static final int XP_MOB_BOSS = 100;

    // ---- Early-game XP boost ----

    /**
     * Multiplier applied to XP gains while the companion is below
     * {@link #EARLY_XP_LEVEL_MAX}.
     */
    public static final int EARLY_XP_MULTIPLIER = 2;

    /** Levels below which {@link #EARLY_XP_MULTIPLIER} applies. */
    public static final int EARLY_XP_LEVEL_MAX = 30;

    /** XP awarded each time the passive XP tick fires. */
    public static final int XP_PASSIVE = 3;

    /** How often (in ticks) the passive XP tick fires. 100 ticks = 5s. */
    public static final int XP_PASSIVE_INTERVAL_TICKS = 100;

    /** XP per basic block broken. */
    public static final int XP_BLOCK_BASIC = 1;

    /** XP per coal/copper/iron ore. Tier 1. */
    public static final int XP_BLOCK_BASIC_ORE = 3;

    /** XP per gold/redstone/quartz/lapis ore. Tier 2. */
    public static final int XP_BLOCK_MID_ORE = 5;

    /** XP per diamond/emerald ore. Tier 3. */
    public static final int XP_BLOCK_RARE_ORE = 25;

    /** XP per ancient debris — heavy award. */
    public static final int XP_BLOCK_ANCIENT_DEBRIS = 50;

    /** XP per crafted item. */
    public static final int XP_CRAFT_ITEM = 2;

    /** XP per item picked up. */
    public static final int XP_PICKUP_ITEM = 1;

    /**
     * Compute max HP for a given level using a linear interpolation between
     * {@link #HP_LEVEL_1} and {@link #HP_LEVEL_CAP}. Returns a non-fractional value
     * (rounded).
     *
     * <p>Defensive: a level outside [1, {@link #LEVEL_CAP}] is clamped rather
     * than throwing.
     */
    public static double maxHealthForLevel(int level) {
        // Clamping first keeps t inside [0, 1], so health never falls below HP_LEVEL_1 or rises
        // above HP_LEVEL_CAP.
        int l = Math.max(1, Math.min(level, LEVEL_CAP));
        // The ratio t runs from 0 at level 1 to 1 at LEVEL_CAP. Dividing by LEVEL_CAP - 1 is what
        // makes the cap land exactly on HP_LEVEL_CAP.
        double t = (l - 1) / (double) (LEVEL_CAP - 1);
        // Math.round returns a long that is widened back to double, so the result is always a
        // whole number. Examples: level 1 gives 8, level 100 gives 16 (15.96 rounded), and level
        // 200 gives 24.
        return Math.round(HP_LEVEL_1 + (HP_LEVEL_CAP - HP_LEVEL_1) * t);
    }

    /**
     * Compute ranged inaccuracy (-> bow entity spread) for a given skill score
     * (0–{@link #PROFICIENCY_CAP}). Defensive against out-of-range skill values —
     * clamps instead of throwing.
     */
    public static float inaccuracyForProficiency(int prof) {
        // Clamping keeps the result between INACCURACY_MASTERED and INACCURACY_UNTRAINED for any
        // input, including negative values.
        int p = Math.max(0, Math.min(prof, PROFICIENCY_CAP));
        float t = p / (float) PROFICIENCY_CAP;
        // Inaccuracy falls linearly as proficiency rises. For example, proficiency 50 gives 12 +
        // (1 - 12) * 0.5 = 6.5.
        return INACCURACY_UNTRAINED + (INACCURACY_MASTERED - INACCURACY_UNTRAINED) * t;
    }

    /**
     * XP required to advance from level {@code n} to {@code n+1}.
     * At or above {@link #LEVEL_CAP} returns {@link Integer#MAX_VALUE}.
     *
     * <p>Rounded to the nearest int because XP is an integer resource.
     */
    public static int xpForNextLevel(int level) {
        // The cap check comes before the power call, so a companion at or past the cap can never
        // gather enough int XP to level up again.
        if (level >= LEVEL_CAP) return Integer.MAX_VALUE;
        // Worked examples: level 1 needs 25 XP, level 10 needs about 499 (25 * 19.95), and level
        // 199 needs roughly 24,300. Level 0 gives 0 because 0^1.3 is 0. A negative level also
        // gives 0, since Math.pow of a negative base with a non-integer exponent is NaN and
        // Math.round(NaN) is 0.
        return (int) Math.round(XP_BASE * Math.pow(level, XP_EXPONENT));
    }

    /**
     * XP awarded for killing a mob, classed by tag. Animals grant a small
     * amount; tagged-as-boss mobs grant a big amount.
     */
    public static int xpForKill(net.minecraft.class_1309 killed) {
        // The first type check that matches decides the award, so an entity passing both type
        // checks is scored only by this branch.
        if (killed instanceof net.minecraft.class_1569) {
            net.minecraft.class_1299<?> type = killed.method_5864();
            // Boss is tested before strong, so a type carrying both tags earns XP_MOB_BOSS.
            if (type.method_20210(com.sytabex.companionai.tag.CompanionTags.XP_BOSS)) return XP_MOB_BOSS;
            if (type.method_20210(com.sytabex.companionai.tag.CompanionTags.XP_STRONG)) return XP_MOB_STRONG;
            return XP_MOB_COMMON;
        }
        if (killed instanceof net.minecraft.class_1429) {
            return XP_MOB_ANIMAL;
        }
        return 0; // anything else — no XP.
    }

    /**
     * XP awarded for breaking a block, classed by conventional block tag:
     * <ul>
     *   <li><b>Netherite scrap ores</b> (ancient debris) — {@link #XP_BLOCK_ANCIENT_DEBRIS}</li>
     *   <li><b>Diamond / emerald ores</b> — {@link #XP_BLOCK_RARE_ORE}</li>
     *   <li><b>Gold / redstone / quartz / lapis ores</b> — {@link #XP_BLOCK_MID_ORE}</li>
     *   <li><b>Coal / copper / iron ores</b> — {@link #XP_BLOCK_BASIC_ORE}</li>
     *   <li>Anything else (stone, dirt, wood, generic) — 0</li>
     * </ul>
     */
    public static int xpForBlock(net.minecraft.class_2680 state) {
        // Tiers are tested from the highest award down. A state carrying tags from several tiers
        // receives the largest matching award.
        if (state.method_26164(net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags.NETHERITE_SCRAP_ORES)) return XP_BLOCK_ANCIENT_DEBRIS;
        if (state.method_26164(net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags.DIAMOND_ORES)
                || state.method_26164(net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags.EMERALD_ORES)) return XP_BLOCK_RARE_ORE;
        if (state.method_26164(net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags.GOLD_ORES)
                || state.method_26164(net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags.REDSTONE_ORES)
                || state.method_26164(net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags.LAPIS_ORES)
                || state.method_26164(net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags.QUARTZ_ORES)) return XP_BLOCK_MID_ORE;
        if (state.method_26164(net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags.COAL_ORES)
                || state.method_26164(net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags.COPPER_ORES)
                || state.method_26164(net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags.IRON_ORES)) return XP_BLOCK_BASIC_ORE;
        // Any state outside the listed ore tags earns nothing here.
        return 0;
    }
}
