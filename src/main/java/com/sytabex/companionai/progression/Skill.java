/*
 * Defines the fixed catalogue of companion skills, where each constant carries a stable id, a
 * minimum unlock level, an owning class (APPRENTICE marks a universal skill) and a display label.
 * A static EnumSet marks the skills that have cooldowns, and kind() combines that set with the
 * constant's name to classify each skill as ACTIVE, AURA or PASSIVE. Static helpers look a skill
 * up by id, either throwing or returning Optional, and list a class's skills by unlock level or
 * its cooldown skills available at a given level. After the constants and the cooldown set are
 * built, the static block checks that ids and (class, level) pairs are unique, so a bad entry
 * makes the whole enum fail to initialise.
 */
package com.sytabex.companionai.progression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * <p>Cada entry declara: {@code id} estavel, {@code unlockLevel} minimo pro
 * companion adquirir, e {@link CompanionClass} dona (ou {@code APPRENTICE}
 * se universal).</p>
 *
 * <p><b>Indice de cooldown</b>: {@link #WITH_COOLDOWN} e
 * {@link #hasCooldown()} marcam quais skills tem cooldown.</p>
 */
public enum Skill {
    // ────────── Universais (Companion Base, lv 1-20) ──────────
    AUTO_PICKUP             ("auto_pickup",              3, CompanionClass.APPRENTICE,        "Auto-coleta de drops"),
    /**
     * Declaration order inside a group does not have to follow unlock level, because forClass
     * sorts by level and fromId matches by id. Only the (class, level) pair has to be unique:
     * AUTO_PICKUP at 3 and MINE_BASIC_ORES at 10 are fine, but a second APPRENTICE entry at 10
     * would fail the static check.
     */
    MINE_BASIC_ORES         ("mine_basic_ores",         10, CompanionClass.APPRENTICE,        "Mineração: carvão, cobre, ferro"),
    CHOP_AND_REPLANT        ("chop_and_replant",         5, CompanionClass.APPRENTICE,        "Corta e replanta árvores"),
    SURVIVAL_INSTINCT       ("survival_instinct",       15, CompanionClass.APPRENTICE,        "Instinto de Sobrevivência: recua + regenera com HP baixo"),
    RECRUIT_FRIEND          ("recruit_friend",          20, CompanionClass.APPRENTICE,        "Chama um amigo (reforço, custo alto + cooldown)"),

    // ────────── Progressivas universais ──────────
    MINE_MID_ORES           ("mine_mid_ores",           25, CompanionClass.APPRENTICE,        "Mineração: ouro, redstone, lápis, quartzo, esmeralda"),
    OUT_OF_COMBAT_REGEN     ("out_of_combat_regen",      8, CompanionClass.APPRENTICE,        "Regeneração fora de combate"),
    MINE_DIAMOND            ("mine_diamond",            50, CompanionClass.APPRENTICE,        "Minera diamante"),
    EAT_FROM_INVENTORY      ("eat_from_inventory",      18, CompanionClass.APPRENTICE,        "Come do próprio inventário"),
    KNOCKBACK_IMMUNE        ("knockback_immune",        90, CompanionClass.APPRENTICE,        "Imune a knockback"),
    FALL_IMMUNE             ("fall_immune",            120, CompanionClass.APPRENTICE,        "Imune a fall damage"),
    MINE_NETHERITE          ("mine_netherite",         170, CompanionClass.APPRENTICE,        "Minera netherite"),
    REVIVE_OWNER            ("revive_owner",           200, CompanionClass.APPRENTICE,        "Ultimate: revive o dono"),

    // ────────── Warrior — 12 capacities (12, 25, 40, 55, 75, 95, 120, 140, 160, 175, 190, 200) ──────────
    WARRIOR_AGGRO_PASSIVE       ("warrior_aggro_passive",       12, CompanionClass.WARRIOR, "Aggro passivo"),
    WARRIOR_SHIELD_BLOCK        ("warrior_shield_block",        25, CompanionClass.WARRIOR, "Bloqueia com escudo"),
    WARRIOR_COUNTER_ATTACK      ("warrior_counter_attack",      40, CompanionClass.WARRIOR, "Contra-ataque automático"),
    WARRIOR_STOMP               ("warrior_stomp",               55, CompanionClass.WARRIOR, "Stomp (CD 20s)"),
    WARRIOR_FIRE_LAVA_IMMUNE    ("warrior_fire_lava_immune",    75, CompanionClass.WARRIOR, "Imune a fogo/lava"),
    WARRIOR_DAMAGE_REDUCTION    ("warrior_damage_reduction",    95, CompanionClass.WARRIOR, "Redução de dano -20%"),
    WARRIOR_TAUNT               ("warrior_taunt",              120, CompanionClass.WARRIOR, "Taunt ativo (CD 60s)"),
    WARRIOR_REFLECT             ("warrior_reflect",            140, CompanionClass.WARRIOR, "Reflete escalável (0-50%)"),
    WARRIOR_LETHAL_GUARD        ("warrior_lethal_guard",       160, CompanionClass.WARRIOR, "Anula ataque letal (CD 10min)"),
    WARRIOR_HP_BOOST           ("warrior_hp_boost",            175, CompanionClass.WARRIOR, "+20% HP máximo"),
    WARRIOR_BERSERKER           ("warrior_berserker",          190, CompanionClass.WARRIOR, "Berserker + Last Stand"),
    WARRIOR_RETALIATION_AURA   ("warrior_retaliation_aura",     200, CompanionClass.WARRIOR, "Aura de Retaliação"),

    // ────────── SpellLancer — 12 capacities ──────────
    SPELL_LANCER_TIDAL_MARK              ("spell_lancer_tidal_mark",              12, CompanionClass.SPELL_LANCER, "Marca da Maré"),
    SPELL_LANCER_TIDAL_CURSE             ("spell_lancer_tidal_curse",             25, CompanionClass.SPELL_LANCER, "Maldição do Afogamento"),
    SPELL_LANCER_SPECTRAL_LANCE_AURA     ("spell_lancer_spectral_lance_aura",     40, CompanionClass.SPELL_LANCER, "Aura da Lança Espectral"),
    SPELL_LANCER_CAST_LIGHTNING          ("spell_lancer_cast_lightning",          55, CompanionClass.SPELL_LANCER, "Cast Raio"),
    SPELL_LANCER_SPECTRAL_TRIDENTS       ("spell_lancer_spectral_tridents",       75, CompanionClass.SPELL_LANCER, "Spectral Tridents"),
    SPELL_LANCER_ABYSSAL_PRESSURE_AURA   ("spell_lancer_abyssal_pressure_aura",   95, CompanionClass.SPELL_LANCER, "Aura da Pressão Abissal"),
    SPELL_LANCER_HYDROMANCY_AURA         ("spell_lancer_hydromancy_aura",         120, CompanionClass.SPELL_LANCER, "Aura de Hidromancia"),
    SPELL_LANCER_SPECTRAL_DRAIN          ("spell_lancer_spectral_drain",          140, CompanionClass.SPELL_LANCER, "Drenagem Espectral"),
    SPELL_LANCER_CAST_TIDAL_WAVE         ("spell_lancer_cast_tidal_wave",         160, CompanionClass.SPELL_LANCER, "Cast Maremoto"),
    SPELL_LANCER_AQUATIC_HEAL_AURA       ("spell_lancer_aquatic_heal_aura",       175, CompanionClass.SPELL_LANCER, "Aura da Cura Aquática"),
    SPELL_LANCER_CATACLYSMIC_TRIDENT     ("spell_lancer_cataclysmic_trident",     190, CompanionClass.SPELL_LANCER, "Tridente Cataclísmico"),
    SPELL_LANCER_ABYSSAL_CURSE           ("spell_lancer_abyssal_curse",           200, CompanionClass.SPELL_LANCER, "Maldição Abissal"),

    // ────────── Rogue — 11 capacities ──────────
    ROGUE_SPEED_BASE      ("rogue_speed_base",       12, CompanionClass.ROGUE, "+15% velocidade base"),
    ROGUE_BURST          ("rogue_burst",           25, CompanionClass.ROGUE, "Burst: +100% no primeiro ataque"),
    ROGUE_DASH            ("rogue_dash",            40, CompanionClass.ROGUE, "Dash curto (CD 30s)"),
    ROGUE_DODGE_20        ("rogue_dodge_20",        58, CompanionClass.ROGUE, "Esquiva passiva 20%"),
    ROGUE_BACKSTAB        ("rogue_backstab",        80, CompanionClass.ROGUE, "Backstab: +50% por trás"),
    ROGUE_FRENZY          ("rogue_frenzy",         105, CompanionClass.ROGUE, "Frenzy (stacks até +50%)"),
    ROGUE_BLINK            ("rogue_blink",          130, CompanionClass.ROGUE, "Blink (CD 20s)"),
    ROGUE_DODGE_35         ("rogue_dodge_35",        155, CompanionClass.ROGUE, "Esquiva passiva 35%"),
    ROGUE_SPEED_BOOST     ("rogue_speed_boost",    175, CompanionClass.ROGUE, "+30% velocidade adicional"),
    ROGUE_SHADOW_STRIKE    ("rogue_shadow_strike",   190, CompanionClass.ROGUE, "Shadow strike (CD 30s)"),
    ROGUE_BLOOD_FRENZY     ("rogue_blood_frenzy",   200, CompanionClass.ROGUE, "Sangria + Lifesteal"),

    // ────────── Mystic — 12 capacities ──────────
    MYSTIC_REGEN_AURA_1               ("mystic_regen_aura_1",               12, CompanionClass.MYSTIC, "Aura de Regeneração I"),
    MYSTIC_CAST_WITHER                ("mystic_cast_wither",                25, CompanionClass.MYSTIC, "Cast Wither (CD 30s)"),
    MYSTIC_SLOWNESS_AURA_1            ("mystic_slowness_aura_1",            40, CompanionClass.MYSTIC, "Aura de Lentidão I"),
    MYSTIC_SPEED_AURA_1               ("mystic_speed_aura_1",               55, CompanionClass.MYSTIC, "Aura de Velocidade I"),
    MYSTIC_WEAKNESS_AURA_1            ("mystic_weakness_aura_1",            75, CompanionClass.MYSTIC, "Aura de Fraqueza I"),
    MYSTIC_ABSORPTION_AURA            ("mystic_absorption_aura",            95, CompanionClass.MYSTIC, "Aura de Absorção I"),
    MYSTIC_STRENGTH_AURA_1            ("mystic_strength_aura_1",           120, CompanionClass.MYSTIC, "Aura de Força I"),
    MYSTIC_EMERGENCY_HEAL             ("mystic_emergency_heal",            140, CompanionClass.MYSTIC, "Cura de emergência (CD 5min)"),
    MYSTIC_CAST_LEVITATION            ("mystic_cast_levitation",           160, CompanionClass.MYSTIC, "Cast Levitation (CD 60s)"),
    MYSTIC_RESISTANCE_AURA_1          ("mystic_resistance_aura_1",         175, CompanionClass.MYSTIC, "Aura de Resistência I"),
    MYSTIC_BLINDNESS_AURA_1           ("mystic_blindness_aura_1",          190, CompanionClass.MYSTIC, "Aura de Cegueira I"),
    MYSTIC_DOMAIN_AURA                ("mystic_domain_aura",               200, CompanionClass.MYSTIC, "Aura de Domínio"),

    // ────────── Miner — 12 capacities ──────────
    MINER_IRON_AND_SPEED          ("miner_iron_and_speed",       10, CompanionClass.MINER, "+30% velocidade de mineração"),
    MINER_ORE_CHEST              ("miner_ore_chest",           25, CompanionClass.MINER, "Baú de minérios (27 slots)"),
    MINER_ORE_DETECTOR            ("miner_ore_detector",        40, CompanionClass.MINER, "Detector passivo (raio 64)"),
    /**
     * This constant is declared before MINER_VEIN_MINER but unlocks later, at 70 against 55.
     * forClass(MINER) therefore returns MINER_VEIN_MINER first, and cooldownSkillsFor only ever
     * includes the vein miner, since it is the single MINER entry in the cooldown set.
     */
    MINER_MINING_SPEED_60        ("miner_mining_speed_60",      70, CompanionClass.MINER, "+60% velocidade de mineração"),
    MINER_VEIN_MINER             ("miner_vein_miner",           55, CompanionClass.MINER, "Vein miner (CD 10s)"),
    MINER_FORTUNE_EXTRA          ("miner_fortune_extra",        90, CompanionClass.MINER, "Fortune extra em todos minérios"),
    MINER_LAVA_IMMUNE            ("miner_lava_immune",        110, CompanionClass.MINER, "Imune a lava e fogo"),
    MINER_OWNER_HASTE             ("miner_owner_haste",        130, CompanionClass.MINER, "Mining Haste no dono (raio 8)"),
    MINER_ORE_DETECTOR_128        ("miner_ore_detector_128",   150, CompanionClass.MINER, "Detector estendido (raio 128)"),
    MINER_VEIN_NO_CD             ("miner_vein_no_cd",         170, CompanionClass.MINER, "Vein miner sem cooldown"),
    MINER_ORE_CHEST_EXPANDED  ("miner_ore_chest_expanded",    185, CompanionClass.MINER, "Baú expandido (54 slots)"),
    MINER_AUTONOMOUS              ("miner_autonomous",        200, CompanionClass.MINER, "Escavação espiral até bedrock"),

    // ────────── Elementalist — 14 capacities ──────────
    ELEMENTAL_FIREBALL                ("elemental_fireball",               10, CompanionClass.ELEMENTALIST, "Bola de Fogo"),
    ELEMENTAL_WIND_BLAST              ("elemental_wind_blast",              20, CompanionClass.ELEMENTALIST, "Rajada de Vento"),
    ELEMENTAL_ICE_WAVE                ("elemental_ice_wave",                35, CompanionClass.ELEMENTALIST, "Onda Gélida"),
    ELEMENTAL_BURY                    ("elemental_bury",                    50, CompanionClass.ELEMENTALIST, "Soterrar"),
    ELEMENTAL_ATTUNEMENT              ("elemental_attunement",              65, CompanionClass.ELEMENTALIST, "Sintonia Elemental"),
    /**
     * Within a class each unlock level may be used only once, so these two ELEMENTALIST entries
     * sit at separate levels, 65 and 66, to get past the uniqueness check in the static block.
     */
    ELEMENTAL_VOID_DRAIN              ("elemental_void_drain",              66, CompanionClass.ELEMENTALIST, "Drenagem do Vazio"),
    ELEMENTAL_LAVA                    ("elemental_lava",                    80, CompanionClass.ELEMENTALIST, "Coroa de Chamas"),
    ELEMENTAL_ICE_ROOT                ("elemental_ice_root",               100, CompanionClass.ELEMENTALIST, "Gelo"),
    ELEMENTAL_SOUL_SAND               ("elemental_soul_sand",              120, CompanionClass.ELEMENTALIST, "Golem de Terra"),
    ELEMENTAL_CYCLONE                 ("elemental_cyclone",                140, CompanionClass.ELEMENTALIST, "Ciclone"),
    ELEMENTAL_METEOR                  ("elemental_meteor",                 160, CompanionClass.ELEMENTALIST, "Meteoro"),
    ELEMENTAL_EARTHQUAKE              ("elemental_earthquake",             180, CompanionClass.ELEMENTALIST, "Golem de Neve"),
    ELEMENTAL_VOID_EXECUTE            ("elemental_void_execute",            190, CompanionClass.ELEMENTALIST, "Execução pelo Vazio"),
    ELEMENTAL_CATACLYSM               ("elemental_cataclysm",               200, CompanionClass.ELEMENTALIST, "Cataclismo"),

    // ────────── Villager — 21 capacities (10, 20, 25, 30, 40, 50, 60, 70, 80, 90, 100, 110, 115, 120, 130, 140, 150, 160, 170, 185, 200) ──────────
    VILLAGER_HARVEST_BASIC         ("villager_harvest_basic",        10, CompanionClass.VILLAGER, "Colhe trigo/cenoura/batata/beetroot"),
    VILLAGER_REPLANT                ("villager_replant",              20, CompanionClass.VILLAGER, "Replanta após colher"),
    VILLAGER_ANIMAL_CARE            ("villager_animal_care",          25, CompanionClass.VILLAGER, "Cuida de animais (leite, lã, reprodução)"),
    VILLAGER_FISH_BASIC             ("villager_fish_basic",           30, CompanionClass.VILLAGER, "Pesca rudimentar (cod/salmon)"),
    VILLAGER_TRADE_TIER_1            ("villager_trade_tier_1",         40, CompanionClass.VILLAGER, "Loja Tier 1 (pool 30, 5 slots/dia)"),
    VILLAGER_NIGHT_VIGIL            ("villager_night_vigil",         50, CompanionClass.VILLAGER, "À noite (Overworld): Strength I + Regeneration I"),
    VILLAGER_HARVEST_RANGE_BOOST   ("villager_harvest_range_boost",60, CompanionClass.VILLAGER, "Alcance de colheita +25%"),
    VILLAGER_AUTO_FISH              ("villager_auto_fish",            70, CompanionClass.VILLAGER, "Pesca automática"),
    VILLAGER_TRADE_TIER_2           ("villager_trade_tier_2",         80, CompanionClass.VILLAGER, "Loja Tier 2 (+4 slots/dia)"),
    VILLAGER_HARVEST_SPECIAL       ("villager_harvest_special",      90, CompanionClass.VILLAGER, "Colhe melon/cana/bambu/cocoa"),
    VILLAGER_FISH_LUCK             ("villager_fish_luck",           100, CompanionClass.VILLAGER, "Sorte na pesca (chance drop duplo)"),
    VILLAGER_BONE_MEAL              ("villager_bone_meal",           110, CompanionClass.VILLAGER, "Aplica bone meal em crops"),
    VILLAGER_TRADE_DISCOUNT        ("villager_trade_discount",      115, CompanionClass.VILLAGER, "Desconto Tier 1-2 (-10%)"),
    VILLAGER_TRADE_TIER_3           ("villager_trade_tier_3",        120, CompanionClass.VILLAGER, "Loja Tier 3 (+3 slots/dia)"),
    VILLAGER_BEEKEEPER              ("villager_beekeeper",         130, CompanionClass.VILLAGER, "Apicultura (mel + honeycomb)"),
    VILLAGER_BEE_DROP_DOUBLE        ("villager_bee_drop_double",     140, CompanionClass.VILLAGER, "Drop duplicado de abelhas (30%)"),
    VILLAGER_TRADE_TIER_4           ("villager_trade_tier_4",        150, CompanionClass.VILLAGER, "Loja Tier 4 (+2 slots/dia)"),
    VILLAGER_NIGHT_PANIC            ("villager_night_panic",      160, CompanionClass.VILLAGER, "À noite no HP ≤30%: Resistance II + Speed II por 15s (CD 30s)"),
    VILLAGER_COMPOSTER              ("villager_composter",         170, CompanionClass.VILLAGER, "Opera composters"),
    VILLAGER_EXPORT_BONUS          ("villager_export_bonus",       185, CompanionClass.VILLAGER, "+50% conversão de excedente"),
    VILLAGER_MASTER_TRADER          ("villager_master_trader",       200, CompanionClass.VILLAGER, "Mestre Comerciante (capstone)");

    /**
     * Stable key used by fromId, tryFromId and translationKey. It must be unique across every
     * constant, which the static block enforces, and matching on it is case-sensitive.
     */
    private final String id;
    /**
     * Compared with <= in cooldownSkillsFor, so a skill counts as available from exactly this
     * level onward. It is also the sort key for forClass, and it must be unique within its owner
     * class.
     */
    private final int unlockLevel;
    /**
     * APPRENTICE here means the skill belongs to no specific class; isUniversal and universals
     * both depend on that.
     */
    private final CompanionClass ownerClass;
    /**
     * Human-readable label only; none of the lookups, sorts or classification read it.
     */
    private final String displayName;

    /**
     * Stores the arguments as given with no validation. Duplicate ids or duplicate (class, level)
     * pairs are caught later, in the static block.
     */
    Skill(String id, int unlockLevel, CompanionClass ownerClass, String displayName) {
        this.id = id;
        this.unlockLevel = unlockLevel;
        this.ownerClass = ownerClass;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }

    public CompanionClass getOwnerClass() {
        return ownerClass;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Chave de traducao no padrao {@code companionai.skill.<id>}.
     */
    public String translationKey() {
        // Builds the key from the id, not the constant name; AUTO_PICKUP gives
        // "companionai.skill.auto_pickup".
        return "companionai.skill." + id;
    }

    // ────────── Cooldown taxonomy ──────────

    /**
     * Set de skills com cooldown. Lido por {@link #hasCooldown()},
     * {@link #kind()} e {@link #cooldownSkillsFor(CompanionClass, int)}.
     */
    private static final EnumSet<Skill> WITH_COOLDOWN = EnumSet.of(
            // Warrior
            WARRIOR_STOMP,
            WARRIOR_TAUNT,
            WARRIOR_LETHAL_GUARD,
            // Rogue
            ROGUE_DASH,
            ROGUE_BLINK,
            ROGUE_SHADOW_STRIKE,
            // SpellLancer
            SPELL_LANCER_CAST_LIGHTNING,
            SPELL_LANCER_CAST_TIDAL_WAVE,
            SPELL_LANCER_CATACLYSMIC_TRIDENT,
            // Elementalist
            ELEMENTAL_FIREBALL,
            ELEMENTAL_ICE_WAVE,
            ELEMENTAL_ICE_ROOT,
            ELEMENTAL_WIND_BLAST,
            ELEMENTAL_SOUL_SAND,
            ELEMENTAL_LAVA,
            ELEMENTAL_CYCLONE,
            ELEMENTAL_METEOR,
            ELEMENTAL_BURY,
            ELEMENTAL_ATTUNEMENT,
            ELEMENTAL_VOID_EXECUTE,
            // Mystic
            MYSTIC_CAST_WITHER,
            MYSTIC_CAST_LEVITATION,
            MYSTIC_EMERGENCY_HEAL,
            // Miner
            MINER_VEIN_MINER,
            // Villager
            VILLAGER_NIGHT_PANIC
    );

    /**
     * Tipo de skill.
     *
     * <ul>
     *   <li>{@link #PASSIVE} — sem cooldown e sem "AURA" no nome.</li>
     *   <li>{@link #ACTIVE} — skill com cooldown.</li>
     *   <li>{@link #AURA} — skill sem cooldown com "AURA" no nome.</li>
     * </ul>
     */
    public enum Kind {
        /**
         * Order of checks in kind() decides which of these applies, so a name containing AURA does
         * not guarantee AURA.
         */
        PASSIVE, ACTIVE, AURA;

        /**
         * Chave de traducao no padrao {@code companionai.skill.kind.<nome>}.
         */
        public String translationKey() {
            // Derived from the constant name in lower case; ACTIVE gives
            // "companionai.skill.kind.active".
            return "companionai.skill.kind." + name().toLowerCase();
        }
    }

    /**
     * Determina o {@link Kind} pelo predicado {@link #hasCooldown()} + convenção
     * {@code name().contains("AURA")}.
     */
    public Kind kind() {
        // The cooldown check runs first, so a skill that has a cooldown is ACTIVE even if its name
        // contains "AURA". WARRIOR_STOMP is in the set and returns ACTIVE here.
        if (hasCooldown()) return Kind.ACTIVE;
        // The check is a substring match on the enum constant name, not on id or displayName.
        // MYSTIC_REGEN_AURA_1 and WARRIOR_RETALIATION_AURA both return AURA, while ROGUE_DODGE_20
        // falls through to PASSIVE.
        if (name().contains("AURA")) return Kind.AURA;
        return Kind.PASSIVE;
    }

    /**
     * Skills de cooldown da classe ja desbloqueadas no nivel dado,
     * ordenadas por unlock-level desc.
     */
    public static List<Skill> cooldownSkillsFor(CompanionClass clazz, int level) {
        // Returns a fresh mutable list on each call; if the class has no cooldown skills at that
        // level, the list is empty.
        List<Skill> out = new ArrayList<>();
        // EnumSet iterates in declaration order, and the filter keeps only entries of the
        // requested class whose unlock level is at or below the given level.
        for (Skill s : WITH_COOLDOWN) {
            if (s.ownerClass == clazz && s.unlockLevel <= level) out.add(s);
        }
        // Sorted by descending unlock level, so the most recently unlocked ability comes first.
        // For ROGUE at level 140, DASH (40) and BLINK (130) pass the filter and SHADOW_STRIKE
        // (190) does not, which gives [ROGUE_BLINK, ROGUE_DASH]. Ties cannot occur within one
        // class because of the uniqueness check.
        out.sort((a, b) -> Integer.compare(b.unlockLevel, a.unlockLevel));
        return out;
    }

    /**
     * Membership test on the EnumSet; the same set drives kind() and cooldownSkillsFor, so adding
     * a constant there changes all three.
     */
    public boolean hasCooldown() { return WITH_COOLDOWN.contains(this); }

    /**
     * Depends only on the owner class, so every APPRENTICE entry is universal regardless of its
     * level.
     */
    public boolean isUniversal() { return ownerClass == CompanionClass.APPRENTICE; }

    /**
     * Lookup pelo {@code id}; lanca {@link IllegalArgumentException} se
     * o id for desconhecido.
     */
    public static Skill fromId(String id) {
        // Linear scan over all constants in declaration order; ids are unique, so at most one can
        // match.
        for (Skill s : values()) {
            // Matches the id string, not the enum name: fromId("rogue_dash") gives ROGUE_DASH, but
            // fromId("ROGUE_DASH") reaches the throw. A null argument never equals any id, so it
            // also ends in the exception.
            if (s.id.equals(id)) return s;
        }
        throw new IllegalArgumentException("Skill id desconhecido: " + id);
    }

    public static Optional<Skill> tryFromId(String id) {
        // Null and empty input return empty before the scan runs. Unlike fromId, this method never
        // throws for unknown ids, so callers can handle missing or stale stored values themselves.
        if (id == null || id.isEmpty()) return Optional.empty();
        for (Skill s : values()) {
            if (s.id.equals(id)) return Optional.of(s);
        }
        return Optional.empty();
    }

    /** Todas as skills de uma classe, ordenadas por unlock level. */
    public static List<Skill> forClass(CompanionClass owner) {
        // Stream.toList returns an unmodifiable list, so callers cannot sort or edit the result in
        // place. If no constant has the given owner, the list is empty.
        return Arrays.stream(values())
                .filter(s -> s.ownerClass == owner)
                .sorted(Comparator.comparingInt(Skill::getUnlockLevel))
                .toList();
    }

    /** Skills universais (Companion Base), independentes de classe. */
    public static List<Skill> universals() {
        // Same ascending-level ordering as forClass, for example AUTO_PICKUP (3), CHOP_AND_REPLANT
        // (5), OUT_OF_COMBAT_REGEN (8) and so on up to REVIVE_OWNER (200).
        return forClass(CompanionClass.APPRENTICE);
    }

    /**
     * Invariantes do enum verificados na carga da classe: ids unicos e
     * pares (ownerClass, unlockLevel) unicos. Violacao vira crash explicito.
     */
    static {
        // Runs after the constants and WITH_COOLDOWN are initialised, because static initialisers
        // run in textual order. An exception thrown here surfaces as an
        // ExceptionInInitializerError on first use of Skill, and later uses fail as well.
        Set<String> seenIds = new HashSet<>();
        // Map.entry compares by key and value, so two constants with the same class and level
        // collide in this set. Map.entry also rejects null, so a constant with a null owner class
        // would fail here with a NullPointerException.
        Set<Map.Entry<CompanionClass, Integer>> seenPairs =
                new HashSet<>();
        for (Skill s : Skill.values()) {
            // HashSet.add returns false on a repeat, so the second constant that reuses an id
            // triggers the error. The id check runs before the pair check for each constant.
            if (!seenIds.add(s.id)) {
                throw new IllegalStateException("Skill: id duplicado: " + s.id);
            }
            // Rejects a second skill at the same level within one class, for example two WARRIOR
            // entries at 55. Equal levels in different classes are allowed, so WARRIOR and MYSTIC
            // can both use 12.
            if (!seenPairs.add(Map.entry(s.ownerClass, s.unlockLevel))) {
                throw new IllegalStateException("Skill: par (ownerClass=" + s.ownerClass
                        + ", lv=" + s.unlockLevel + ") duplicado");
            }
        }
    }
}
