/*
 * Defines a fixed catalog of innate enchantment unlocks, one enum constant per (companion class,
 * unlock level), each pairing a class_5321 enchantment key with a tier, a customTier flag and a
 * display name. Callers resolve entries by string id (fromId throws on a miss, tryFromId returns
 * empty), list one class's entries in unlock order with forClass, and compute the highest tier for
 * an enchantment. That tier comes either from a caller-supplied set of unlocked entries or, in the
 * deprecated path, from the catalog filtered by class and level. A static initializer runs once
 * when the enum loads and checks the whole table: unique ids, unique (class, level) pairs, and
 * strictly rising tiers per (class, enchantment) in level order. Any violation throws during class
 * initialization, so a bad table stops the enum from loading at all.
 */
package com.sytabex.companionai.progression;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_5321;

/**
 * Lista imutável de encantamentos natos possíveis por classe.
 *
 * <p>Cada entrada é uma "prateleira" de unlock, liberada ao atingir {@link #getUnlockLevel()}.
 *
 * <p><b>Tiers.</b> {@link #getTier()} é o nível do encantamento (1..N). Por (classe, encantamento)
 * os tiers devem ser estritamente crescentes conforme o nível de unlock, mas podem ter buracos.
 */
public enum InnateEnchant {

    // ----- WARRIOR --------------------------------------------------------------------
    WARRIOR_SHARPNESS_1        ("warrior_sharpness_1",        12,  CompanionClass.WARRIOR, class_1893.field_9118, 1, false, "Sharpness I"),
    /**
     * Entries of one class need not list one enchantment consecutively; the static check groups
     * them by (class, enchantment) itself. Here Sharpness tiers 1, 2, 3 sit at levels 12, 32, 72
     * with other enchantments in between.
     */
    WARRIOR_KNOCKBACK_1        ("warrior_knockback_1",        22,  CompanionClass.WARRIOR, class_1893.field_9121, 1, false, "Knockback I"),
    WARRIOR_SHARPNESS_2        ("warrior_sharpness_2",        32,  CompanionClass.WARRIOR, class_1893.field_9118, 2, false, "Sharpness II"),
    WARRIOR_PROTECTION_1       ("warrior_protection_1",       42,  CompanionClass.WARRIOR, class_1893.field_9111, 1, false, "Protection I"),
    WARRIOR_SWEEPING_EDGE_1    ("warrior_sweeping_edge_1",    52,  CompanionClass.WARRIOR, class_1893.field_9115, 1, false, "Sweeping Edge I"),
    WARRIOR_KNOCKBACK_2        ("warrior_knockback_2",        62,  CompanionClass.WARRIOR, class_1893.field_9121, 2, false, "Knockback II"),
    WARRIOR_SHARPNESS_3        ("warrior_sharpness_3",        72,  CompanionClass.WARRIOR, class_1893.field_9118, 3, false, "Sharpness III"),
    WARRIOR_PROTECTION_2       ("warrior_protection_2",       82,  CompanionClass.WARRIOR, class_1893.field_9111, 2, false, "Protection II"),
    WARRIOR_SWEEPING_EDGE_2    ("warrior_sweeping_edge_2",    92,  CompanionClass.WARRIOR, class_1893.field_9115, 2, false, "Sweeping Edge II"),
    WARRIOR_THORNS_1           ("warrior_thorns_1",           102, CompanionClass.WARRIOR, class_1893.field_9097, 1, false, "Thorns I"),
    WARRIOR_SHARPNESS_4        ("warrior_sharpness_4",        112, CompanionClass.WARRIOR, class_1893.field_9118, 4, false, "Sharpness IV"),
    WARRIOR_PROTECTION_3       ("warrior_protection_3",       122, CompanionClass.WARRIOR, class_1893.field_9111, 3, false, "Protection III"),
    /**
     * The customTier flag is only stored and returned by isCustomTier; nothing in this enum reads
     * it or changes any lookup because of it.
     */
    WARRIOR_KNOCKBACK_3        ("warrior_knockback_3",        132, CompanionClass.WARRIOR, class_1893.field_9121, 3, true,  "Knockback III"),
    WARRIOR_SWEEPING_EDGE_3    ("warrior_sweeping_edge_3",    142, CompanionClass.WARRIOR, class_1893.field_9115, 3, false, "Sweeping Edge III"),
    WARRIOR_UNBREAKING_1       ("warrior_unbreaking_1",       152, CompanionClass.WARRIOR, class_1893.field_9119, 1, false, "Unbreaking I"),
    WARRIOR_SHARPNESS_5        ("warrior_sharpness_5",        162, CompanionClass.WARRIOR, class_1893.field_9118, 5, false, "Sharpness V"),
    WARRIOR_THORNS_2           ("warrior_thorns_2",           172, CompanionClass.WARRIOR, class_1893.field_9097, 2, false, "Thorns II"),
    WARRIOR_PROTECTION_4       ("warrior_protection_4",       182, CompanionClass.WARRIOR, class_1893.field_9111, 4, false, "Protection IV"),
    WARRIOR_KNOCKBACK_4        ("warrior_knockback_4",        192, CompanionClass.WARRIOR, class_1893.field_9121, 4, true,  "Knockback IV"),
    /**
     * Level 200 is reused by every class's final entry. That is allowed because the uniqueness
     * rule covers (class, level) pairs, not levels alone.
     */
    WARRIOR_MENDING_1          ("warrior_mending_1",          200, CompanionClass.WARRIOR, class_1893.field_9101, 1, false, "Mending"),

    // ----- SPELL_LANCER ---------------------------------------------------------------
    SPELL_LANCER_SHARPNESS_1   ("spell_lancer_sharpness_1",   12,  CompanionClass.SPELL_LANCER, class_1893.field_9118, 1, false, "Sharpness I"),
    SPELL_LANCER_LOYALTY_1     ("spell_lancer_loyalty_1",     22,  CompanionClass.SPELL_LANCER, class_1893.field_9120, 1, false, "Loyalty I"),
    SPELL_LANCER_IMPALING_1    ("spell_lancer_impaling_1",    32,  CompanionClass.SPELL_LANCER, class_1893.field_9106, 1, false, "Impaling I"),
    SPELL_LANCER_UNBREAKING_1  ("spell_lancer_unbreaking_1",  42,  CompanionClass.SPELL_LANCER, class_1893.field_9119, 1, false, "Unbreaking I"),
    SPELL_LANCER_LOYALTY_2     ("spell_lancer_loyalty_2",     52,  CompanionClass.SPELL_LANCER, class_1893.field_9120, 2, false, "Loyalty II"),
    SPELL_LANCER_IMPALING_2    ("spell_lancer_impaling_2",    62,  CompanionClass.SPELL_LANCER, class_1893.field_9106, 2, false, "Impaling II"),
    SPELL_LANCER_SHARPNESS_2   ("spell_lancer_sharpness_2",   72,  CompanionClass.SPELL_LANCER, class_1893.field_9118, 2, false, "Sharpness II"),
    SPELL_LANCER_LOYALTY_3     ("spell_lancer_loyalty_3",     82,  CompanionClass.SPELL_LANCER, class_1893.field_9120, 3, false, "Loyalty III"),
    SPELL_LANCER_IMPALING_3    ("spell_lancer_impaling_3",    92,  CompanionClass.SPELL_LANCER, class_1893.field_9106, 3, false, "Impaling III"),
    SPELL_LANCER_IMPALING_4    ("spell_lancer_impaling_4",    102, CompanionClass.SPELL_LANCER, class_1893.field_9106, 4, false, "Impaling IV"),
    /**
     * Levels within a class may jump (102 to 152 here) and tiers may skip values. The only tier
     * rule enforced is that each tier exceeds the previous tier of the same enchantment for the
     * same class.
     */
    SPELL_LANCER_IMPALING_5    ("spell_lancer_impaling_5",    152, CompanionClass.SPELL_LANCER, class_1893.field_9106, 5, false, "Impaling V"),
    SPELL_LANCER_MENDING_1     ("spell_lancer_mending_1",     200, CompanionClass.SPELL_LANCER, class_1893.field_9101, 1, false, "Mending"),

    // ----- ROGUE ----------------------------------------------------------------------
    ROGUE_SHARPNESS_1  ("rogue_sharpness_1",  12, CompanionClass.ROGUE, class_1893.field_9118,  1, false, "Sharpness I"),
    ROGUE_LOOTING_1     ("rogue_looting_1",    22, CompanionClass.ROGUE, class_1893.field_9110,  1, false, "Looting I"),
    ROGUE_SHARPNESS_2   ("rogue_sharpness_2",  32, CompanionClass.ROGUE, class_1893.field_9118,  2, false, "Sharpness II"),
    ROGUE_SOUL_SPEED_1  ("rogue_soul_speed_1", 42, CompanionClass.ROGUE, class_1893.field_23071, 1, false, "Soul Speed I"),
    ROGUE_LOOTING_2     ("rogue_looting_2",    52, CompanionClass.ROGUE, class_1893.field_9110,  2, false, "Looting II"),
    ROGUE_SHARPNESS_3   ("rogue_sharpness_3",  62, CompanionClass.ROGUE, class_1893.field_9118,  3, false, "Sharpness III"),
    /**
     * Constant names and ids need not follow the column layout; only the id string matters for
     * lookups, and it must be unique across all classes.
     */
    ROGUE_SWEEPING_EDGE_1("rogue_sweeping_edge_1",    72, CompanionClass.ROGUE, class_1893.field_9115, 1, false, "Sweeping Edge I"),
    ROGUE_LOOTING_3     ("rogue_looting_3",    82, CompanionClass.ROGUE, class_1893.field_9110,  3, false, "Looting III"),
    ROGUE_SHARPNESS_4   ("rogue_sharpness_4",  92, CompanionClass.ROGUE, class_1893.field_9118,  4, false, "Sharpness IV"),
    ROGUE_FIRE_ASPECT_1 ("rogue_fire_aspect_1",      102, CompanionClass.ROGUE, class_1893.field_9124, 1, false, "Fire Aspect I"),
    ROGUE_LOOTING_4     ("rogue_looting_4",    112, CompanionClass.ROGUE, class_1893.field_9110,  4, true,  "Looting IV"),
    ROGUE_SWEEPING_EDGE_2("rogue_sweeping_edge_2",    122, CompanionClass.ROGUE, class_1893.field_9115, 2, false, "Sweeping Edge II"),
    ROGUE_SHARPNESS_5   ("rogue_sharpness_5",  132, CompanionClass.ROGUE, class_1893.field_9118,  5, false, "Sharpness V"),
    ROGUE_FIRE_ASPECT_2 ("rogue_fire_aspect_2",      142, CompanionClass.ROGUE, class_1893.field_9124, 2, false, "Fire Aspect II"),
    ROGUE_UNBREAKING_1  ("rogue_unbreaking_1", 152, CompanionClass.ROGUE, class_1893.field_9119,  1, false, "Unbreaking I"),
    ROGUE_LOOTING_5     ("rogue_looting_5",    162, CompanionClass.ROGUE, class_1893.field_9110,  5, true,  "Looting V"),
    ROGUE_SWEEPING_EDGE_3("rogue_sweeping_edge_3",    172, CompanionClass.ROGUE, class_1893.field_9115, 3, false, "Sweeping Edge III"),
    ROGUE_SHARPNESS_6   ("rogue_sharpness_6",  182, CompanionClass.ROGUE, class_1893.field_9118,  6, true,  "Sharpness VI"),
    ROGUE_FIRE_ASPECT_3 ("rogue_fire_aspect_3",      192, CompanionClass.ROGUE, class_1893.field_9124, 3, true,  "Fire Aspect III"),
    ROGUE_MENDING_1     ("rogue_mending_1",    200, CompanionClass.ROGUE, class_1893.field_9101,  1, false, "Mending"),

    // ----- MYSTIC ---------------------------------------------------------------------
    MYSTIC_SMITE_1                ("mystic_smite_1",                12,  CompanionClass.MYSTIC, class_1893.field_9123, 1, false, "Smite I"),
    MYSTIC_BANE_OF_ARTHROPODS_1  ("mystic_bane_of_arthropods_1",  22,  CompanionClass.MYSTIC, class_1893.field_9112, 1, false, "Bane of Arthropods I"),
    MYSTIC_SMITE_2                ("mystic_smite_2",                32,  CompanionClass.MYSTIC, class_1893.field_9123, 2, false, "Smite II"),
    MYSTIC_SHARPNESS_1            ("mystic_sharpness_1",            42,  CompanionClass.MYSTIC, class_1893.field_9118, 1, false, "Sharpness I"),
    MYSTIC_BANE_OF_ARTHROPODS_2  ("mystic_bane_of_arthropods_2",  52,  CompanionClass.MYSTIC, class_1893.field_9112, 2, false, "Bane of Arthropods II"),
    MYSTIC_SMITE_3                ("mystic_smite_3",                62,  CompanionClass.MYSTIC, class_1893.field_9123, 3, false, "Smite III"),
    MYSTIC_PROTECTION_1           ("mystic_protection_1",           72,  CompanionClass.MYSTIC, class_1893.field_9111, 1, false, "Protection I"),
    MYSTIC_SHARPNESS_2            ("mystic_sharpness_2",            82,  CompanionClass.MYSTIC, class_1893.field_9118, 2, false, "Sharpness II"),
    MYSTIC_SMITE_4                ("mystic_smite_4",                92,  CompanionClass.MYSTIC, class_1893.field_9123, 4, false, "Smite IV"),
    MYSTIC_BANE_OF_ARTHROPODS_3   ("mystic_bane_of_arthropods_3",   102, CompanionClass.MYSTIC, class_1893.field_9112, 3, false, "Bane of Arthropods III"),
    MYSTIC_PROTECTION_2           ("mystic_protection_2",           112, CompanionClass.MYSTIC, class_1893.field_9111, 2, false, "Protection II"),
    MYSTIC_SMITE_5                ("mystic_smite_5",                122, CompanionClass.MYSTIC, class_1893.field_9123, 5, false, "Smite V"),
    MYSTIC_BANE_OF_ARTHROPODS_4   ("mystic_bane_of_arthropods_4",   132, CompanionClass.MYSTIC, class_1893.field_9112, 4, false, "Bane of Arthropods IV"),
    MYSTIC_SHARPNESS_3              ("mystic_sharpness_3",              142, CompanionClass.MYSTIC, class_1893.field_9118, 3, false, "Sharpness III"),
    MYSTIC_UNBREAKING_1               ("mystic_unbreaking_1",             152, CompanionClass.MYSTIC, class_1893.field_9119, 1, false, "Unbreaking I"),
    MYSTIC_PROTECTION_3               ("mystic_protection_3",             162, CompanionClass.MYSTIC, class_1893.field_9111, 3, false, "Protection III"),
    MYSTIC_SMITE_6                    ("mystic_smite_6",                  172, CompanionClass.MYSTIC, class_1893.field_9123, 6, true,  "Smite VI"),
    MYSTIC_BANE_OF_ARTHROPODS_5       ("mystic_bane_of_arthropods_5",     182, CompanionClass.MYSTIC, class_1893.field_9112, 5, false, "Bane of Arthropods V"),
    MYSTIC_SHARPNESS_4                ("mystic_sharpness_4",              192, CompanionClass.MYSTIC, class_1893.field_9118, 4, false, "Sharpness IV"),
    MYSTIC_MENDING_1                  ("mystic_mending_1",                200, CompanionClass.MYSTIC, class_1893.field_9101, 1, false, "Mending"),

    // ----- MINER ----------------------------------------------------------------------
    MINER_EFFICIENCY_1          ("miner_efficiency_1",          12,  CompanionClass.MINER, class_1893.field_9131, 1, false, "Efficiency I"),
    MINER_FORTUNE_1             ("miner_fortune_1",             22,  CompanionClass.MINER, class_1893.field_9130, 1, false, "Fortune I"),
    MINER_EFFICIENCY_2          ("miner_efficiency_2",          32,  CompanionClass.MINER, class_1893.field_9131, 2, false, "Efficiency II"),
    MINER_SHARPNESS_1            ("miner_sharpness_1",            42,  CompanionClass.MINER, class_1893.field_9118, 1, false, "Sharpness I"),
    MINER_FORTUNE_2             ("miner_fortune_2",             52,  CompanionClass.MINER, class_1893.field_9130, 2, false, "Fortune II"),
    MINER_EFFICIENCY_3          ("miner_efficiency_3",          62,  CompanionClass.MINER, class_1893.field_9131, 3, false, "Efficiency III"),
    MINER_SHARPNESS_2            ("miner_sharpness_2",            72,  CompanionClass.MINER, class_1893.field_9118, 2, false, "Sharpness II"),
    MINER_FORTUNE_3             ("miner_fortune_3",             82,  CompanionClass.MINER, class_1893.field_9130, 3, false, "Fortune III"),
    MINER_EFFICIENCY_4          ("miner_efficiency_4",          92,  CompanionClass.MINER, class_1893.field_9131, 4, false, "Efficiency IV"),
    MINER_SHARPNESS_3            ("miner_sharpness_3",            102, CompanionClass.MINER, class_1893.field_9118, 3, false, "Sharpness III"),
    MINER_FORTUNE_4             ("miner_fortune_4",             112, CompanionClass.MINER, class_1893.field_9130, 4, true,  "Fortune IV"),
    MINER_EFFICIENCY_5          ("miner_efficiency_5",          122, CompanionClass.MINER, class_1893.field_9131, 5, false, "Efficiency V"),
    MINER_SHARPNESS_4            ("miner_sharpness_4",            132, CompanionClass.MINER, class_1893.field_9118, 4, false, "Sharpness IV"),
    MINER_FORTUNE_5             ("miner_fortune_5",             142, CompanionClass.MINER, class_1893.field_9130, 5, true,  "Fortune V"),
    MINER_UNBREAKING_1         ("miner_unbreaking_1",         152, CompanionClass.MINER, class_1893.field_9119, 1, false, "Unbreaking I"),
    MINER_EFFICIENCY_6          ("miner_efficiency_6",          162, CompanionClass.MINER, class_1893.field_9131, 6, true,  "Efficiency VI"),
    MINER_FORTUNE_6             ("miner_fortune_6",             172, CompanionClass.MINER, class_1893.field_9130, 6, true,  "Fortune VI"),
    MINER_SHARPNESS_5            ("miner_sharpness_5",            182, CompanionClass.MINER, class_1893.field_9118, 5, false, "Sharpness V"),
    MINER_EFFICIENCY_7          ("miner_efficiency_7",          192, CompanionClass.MINER, class_1893.field_9131, 7, true,  "Efficiency VII"),
    MINER_MENDING_1             ("miner_mending_1",             200, CompanionClass.MINER, class_1893.field_9101, 1, false, "Mending"),

    // ----- ELEMENTALIST ---------------------------------------------------------------
    ELEMENTALIST_SHARPNESS_1            ("elementalist_sharpness_1",             12,  CompanionClass.ELEMENTALIST, class_1893.field_9118, 1, false, "Sharpness I"),
    ELEMENTALIST_PROTECTION_1           ("elementalist_protection_1",            25,  CompanionClass.ELEMENTALIST, class_1893.field_9111, 1, false, "Protection I"),
    ELEMENTALIST_FIRE_PROTECTION_1      ("elementalist_fire_protection_1",        45,  CompanionClass.ELEMENTALIST, class_1893.field_9095, 1, false, "Fire Protection I"),
    ELEMENTALIST_THORNS_1               ("elementalist_thorns_1",                65,  CompanionClass.ELEMENTALIST, class_1893.field_9097, 1, false, "Thorns I"),
    ELEMENTALIST_PROTECTION_2           ("elementalist_protection_2",            90,  CompanionClass.ELEMENTALIST, class_1893.field_9111, 2, false, "Protection II"),
    /**
     * A first tier above 1 is accepted: the static check compares against a default previous tier
     * of 0, and 4 > 0 passes.
     */
    ELEMENTALIST_FEATHER_FALLING_4      ("elementalist_feather_falling_4",        122, CompanionClass.ELEMENTALIST, class_1893.field_9129, 4, false, "Feather Falling IV"),
    ELEMENTALIST_FIRE_PROTECTION_2      ("elementalist_fire_protection_2",        145, CompanionClass.ELEMENTALIST, class_1893.field_9095, 2, false, "Fire Protection II"),
    ELEMENTALIST_THORNS_2               ("elementalist_thorns_2",                170, CompanionClass.ELEMENTALIST, class_1893.field_9097, 2, false, "Thorns II"),
    ELEMENTALIST_REGENERATION_1        ("elementalist_regeneration_1",          200, CompanionClass.ELEMENTALIST, class_1893.field_9105, 1, false, "Regeneration I"),

    // ----- VILLAGER -------------------------------------------------------------------
    VILLAGER_LUCK_OF_THE_SEA_1      ("villager_luck_of_the_sea_1",       15,  CompanionClass.VILLAGER, class_1893.field_9114,  1, false, "Luck of the Sea I"),
    VILLAGER_EFFICIENCY_1           ("villager_efficiency_1",            35,  CompanionClass.VILLAGER, class_1893.field_9131,  1, false, "Efficiency I"),
    VILLAGER_SPEED_1                ("villager_speed_1",                55,  CompanionClass.VILLAGER, class_1893.field_9105,  1, false, "Speed I"),
    VILLAGER_LUCK_OF_THE_SEA_2      ("villager_luck_of_the_sea_2",       75,  CompanionClass.VILLAGER, class_1893.field_9114,  2, false, "Luck of the Sea II"),
    VILLAGER_EFFICIENCY_2           ("villager_efficiency_2",            95,  CompanionClass.VILLAGER, class_1893.field_9131,  2, false, "Efficiency II"),
    VILLAGER_FEATHER_FALLING_2      ("villager_feather_falling_2",      115, CompanionClass.VILLAGER, class_1893.field_9129,  2, false, "Feather Falling II"),
    VILLAGER_HASTE_1                ("villager_haste_1",                135, CompanionClass.VILLAGER, class_1893.field_9122,  1, false, "Haste I"),
    VILLAGER_RADIUS_EXPANSION_1    ("villager_radius_expansion_1",    155, CompanionClass.VILLAGER, class_1893.field_9128,  1, false, "Radius Expansion I"),
    VILLAGER_SPEED_2                ("villager_speed_2",                175, CompanionClass.VILLAGER, class_1893.field_9105,  2, false, "Speed II"),
    /**
     * The semicolon ends the constant list. The static block below can call values() because all
     * constants are fully built before that block runs.
     */
    VILLAGER_REGENERATION_1        ("villager_regeneration_1",        200, CompanionClass.VILLAGER, class_1893.field_23071, 1, false, "Regeneration I");

    /**
     * Lookup key used by fromId, tryFromId and translationKey. It must be unique across the whole
     * enum, or class loading fails.
     */
    private final String id;
    /**
     * Level at which this entry unlocks. Within one ownerClass no two entries may share it, which
     * also gives forClass a strict order.
     */
    private final int unlockLevel;
    private final CompanionClass ownerClass;
    /**
     * Compared with equals in the tier lookups and in the static check, so two entries match when
     * their keys are equal, not only when they are the same object.
     */
    private final class_5321<class_1887> enchantment;
    /**
     * Must be at least 1, since the static check rejects any tier not above the default previous
     * value of 0. Because of this, the lookups below can use 0 to mean no match.
     */
    private final int tier;
    private final boolean customTier;
    /**
     * Fixed text held apart from translationKey(); this enum never derives one from the other.
     */
    private final String displayName;

    /**
     * Only stores the arguments. Cross-entry rules can't be checked here because the other
     * constants may not exist yet, so they run in the static block after every constant is built.
     */
    InnateEnchant(String id,
                  int unlockLevel,
                  CompanionClass ownerClass,
                  class_5321<class_1887> enchantment,
                  int tier,
                  boolean customTier,
                  String displayName) {
        this.id = id;
        this.unlockLevel = unlockLevel;
        this.ownerClass = ownerClass;
        this.enchantment = enchantment;
        this.tier = tier;
        this.customTier = customTier;
        this.displayName = displayName;
    }

    public String getId() { return id; }
    public int getUnlockLevel() { return unlockLevel; }
    public CompanionClass getOwnerClass() { return ownerClass; }
    public class_5321<class_1887> getEnchantment() { return enchantment; }
    public int getTier() { return tier; }
    public boolean isCustomTier() { return customTier; }
    public String getDisplayName() { return displayName; }

    /** Chave de tradução: {@code companionai.innate.<id>}. */
    public String translationKey() {
        // For example, WARRIOR_SHARPNESS_1 yields "companionai.innate.warrior_sharpness_1".
        return "companionai.innate." + id;
    }

    /**
     * Linear scan over all constants. Ids are unique, so the first match is the only one. A null
     * id matches nothing, because ie.id.equals(null) is false, so it ends in the
     * IllegalArgumentException like any unknown id.
     */
    public static InnateEnchant fromId(String id) {
        for (InnateEnchant ie : values()) {
            if (ie.id.equals(id)) return ie;
        }
        throw new IllegalArgumentException("InnateEnchant id desconhecido: " + id);
    }

    /**
     * Same scan as fromId, but a null, empty or unknown id gives Optional.empty() instead of an
     * exception. This suits ids read from outside data that may be absent.
     */
    public static Optional<InnateEnchant> tryFromId(String id) {
        if (id == null || id.isEmpty()) return Optional.empty();
        for (InnateEnchant ie : values()) {
            if (ie.id.equals(id)) return Optional.of(ie);
        }
        return Optional.empty();
    }

    /** Todas as entradas dedicadas a uma dada classe, ordenadas por unlock level. */
    public static List<InnateEnchant> forClass(CompanionClass owner) {
        // Stream.toList returns an unmodifiable list. A null or unknown owner matches no entry and
        // gives an empty list. Since unlock levels are unique per class, the sort has no ties. For
        // WARRIOR the list runs 12, 22, 32, ..., 192, 200.
        return Arrays.stream(values())
                .filter(ie -> ie.ownerClass == owner)
                .sorted(Comparator.comparingInt(InnateEnchant::getUnlockLevel))
                .toList();
    }

    /**
     * Retorna a tier mais alta para um dado {@code enchKey} dentro do set de inatos
     * desbloqueados informado pelo caller.
     *
     * <p>Retorna {@code 0} se nenhuma entrada corresponder ao {@code enchKey} informado.
     */
    public static int getHighestUnlockedTier(Set<InnateEnchant> unlockedInnates,
            class_5321<class_1887> enchKey) {
        // Starting at 0 makes 0 the "not found" result, which can't clash with a real tier because
        // all tiers are 1 or more.
        int maxTier = 0;
        // The set is not filtered by class, so entries of several classes with the same key all
        // compete for the maximum. A null set throws a NullPointerException.
        for (InnateEnchant ie : unlockedInnates) {
            // For example, with {WARRIOR_SHARPNESS_1, WARRIOR_SHARPNESS_2, WARRIOR_KNOCKBACK_1}
            // and the field_9118 key, tiers 1 and 2 match and the result is 2. A null enchKey
            // never equals a stored key, so it yields 0.
            if (ie.enchantment.equals(enchKey) && ie.tier > maxTier) {
                maxTier = ie.tier;
            }
        }
        return maxTier;
    }

    /**
     * Retorna a tier mais alta do catálogo para um dado encantamento da classe
     * {@code owner}, considerando apenas entradas com unlock level até {@code upToLevel}.
     *
     * <p>Retorna {@code 0} se nenhuma entrada corresponder.
     */
    @Deprecated
    public static int getHighestTier(CompanionClass owner, class_5321<class_1887> enchKey, int upToLevel) {
        // Unlike getHighestUnlockedTier, this reads the whole catalog instead of a caller's set.
        // Every entry of the class at or below upToLevel counts as reached.
        int max = 0;
        for (InnateEnchant ie : values()) {
            // For example, owner WARRIOR, the field_9118 key and upToLevel 100: entries at 12, 32
            // and 72 (tiers 1, 2, 3) pass, the one at 112 fails the level test, and the result is
            // 3. With upToLevel below 12 it returns 0.
            if (ie.ownerClass == owner
                    && ie.enchantment.equals(enchKey)
                    && ie.unlockLevel <= upToLevel
                    && ie.tier > max) {
                max = ie.tier;
            }
        }
        return max;
    }

    static {
        // Validações do catálogo (o boot falha se alguma invariante for violada).
        // (a) IDs únicos.
        Set<String> seenIds = new HashSet<>();
        // (b) Pares (classe, nível) únicos.
        Set<Map.Entry<CompanionClass, Integer>> seenPairs = new HashSet<>();
        // (c) Tiers estritamente crescentes por (classe, encantamento). Buracos permitidos.
        Map<Map.Entry<CompanionClass, class_5321<class_1887>>, Integer> maxTier = new HashMap<>();
        // Itera por nível de unlock ascendente para checar o crescimento dos tiers.
        List<InnateEnchant> ordered = Arrays.stream(values())
                .sorted(Comparator.comparingInt(InnateEnchant::getUnlockLevel))
                .toList();
        // The sort is by unlock level only, but (class, level) is unique, so entries sharing one
        // (class, enchantment) always come in a defined rising-level order. That order is what
        // makes the strictly-rising tier check meaningful.
        for (InnateEnchant ie : ordered) {
            // HashSet.add returns false when the id was already present, so the second holder of
            // an id is the one reported.
            if (!seenIds.add(ie.id)) {
                throw new IllegalStateException("InnateEnchant: id duplicado: " + ie.id);
            }
            // Map.entry builds a key compared by both parts, so (WARRIOR, 12) and (ROGUE, 12) are
            // distinct. Map.entry rejects nulls, so an entry with a null ownerClass makes this
            // line throw a NullPointerException.
            if (!seenPairs.add(Map.entry(ie.ownerClass, ie.unlockLevel))) {
                throw new IllegalStateException(
                        "InnateEnchant: par (ownerClass=" + ie.ownerClass + ", lv=" + ie.unlockLevel + ") duplicado");
            }
            Map.Entry<CompanionClass, class_5321<class_1887>> tierKey = Map.entry(ie.ownerClass, ie.enchantment);
            // The map keeps the last tier seen for each (class, enchantment). Because of the level
            // order, that is also the highest tier so far, and 0 stands for "none yet".
            int prev = maxTier.getOrDefault(tierKey, 0);
            // Equal tiers fail too. So for WARRIOR and the field_9118 key the sequence 1, 2, 3, 4,
            // 5 passes, while a repeat of 2 at a later level would throw. A tier of 0 or below
            // fails even as the first entry.
            if (ie.tier <= prev) {
                throw new IllegalStateException(
                        "InnateEnchant: tier não crescente em " + ie.ownerClass + "/" + ie.enchantment.method_29177()
                                + " (lv " + ie.unlockLevel + ": tier " + ie.tier + " <= anterior " + prev + ")");
            }
            // Storing the new tier after the check means each later entry for this key is compared
            // only with its nearest lower-level predecessor.
            maxTier.put(tierKey, ie.tier);
        }
    }
}
