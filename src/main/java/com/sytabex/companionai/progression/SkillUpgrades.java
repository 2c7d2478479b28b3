package com.sytabex.companionai.progression;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 3 caminhos por habilidade, até 2 níveis cada. Cada level-up consome pontos de
 * upgrade (ver {@link #costOf(int)}); os pontos são ganhos ao subir o nível do companheiro
 * (1 a cada {@link #LEVELS_PER_POINT} níveis) e a cada renascimento de prestígio
 * (+{@link #POINTS_PER_REBORN}).
 *
 * <p>Cada skill expõe um conjunto de {@link Path}s permitidos (ver
 * {@link #supports(Skill, Path)}).
 */
public final class SkillUpgrades {
    /**
     * Each path is capped at this level; deserialize clamps stored values to it, so raising it
     * changes what old saves can load.
     */
    public static final int MAX_LEVEL = 2;

    /**
     * Integer division in totalPoints: level 59 gives 2 points, level 60 gives 3.
     */
    public static final int LEVELS_PER_POINT = 20;

    public static final int POINTS_PER_REBORN = 2;

    /**
     * Compared with >= in pathsAreFree, so the fifth reborn already unlocks free paths.
     */
    public static final int FREE_PATHS_AFTER_RESETS = 5;

    private SkillUpgrades() {
    }

    public enum Path {
        /** Power — mais dano/cura/duração do efeito. */
        POWER,
        /** Reach — maior alcance/raio/busca/detecção. */
        REACH,
        /** Haste — recarga menor. */
        HASTE;

        public String translationKey() {
            // Built from the enum name, so renaming a constant also renames its translation key.
            return "companionai.upgrade.path." + name().toLowerCase();
        }
    }

    /** {@code true} a partir de {@link #FREE_PATHS_AFTER_RESETS} renascimentos de
     *  prestígio. */
    public static boolean pathsAreFree(int resetCount) {
        return resetCount >= FREE_PATHS_AFTER_RESETS;
    }

    /** Skills que são <b>receptivas</b> a upgrades, com os caminhos permitidos de cada. */
    private static final Map<Skill, EnumSet<Path>> PATHS = new EnumMap<>(Skill.class);

    static {
        // Skills absent from this map are not upgradable: isUpgradable and supports return false,
        // and upgradableFor never lists them.
        PATHS.put(Skill.OUT_OF_COMBAT_REGEN, EnumSet.of(Path.POWER, Path.REACH));

        PATHS.put(Skill.WARRIOR_STOMP, EnumSet.allOf(Path.class));
        PATHS.put(Skill.WARRIOR_TAUNT, EnumSet.of(Path.REACH, Path.HASTE));
        PATHS.put(Skill.WARRIOR_LETHAL_GUARD, EnumSet.of(Path.POWER, Path.HASTE));

        PATHS.put(Skill.ROGUE_DASH, EnumSet.of(Path.REACH, Path.HASTE));
        PATHS.put(Skill.ROGUE_BLINK, EnumSet.of(Path.REACH, Path.HASTE));
        PATHS.put(Skill.ROGUE_SHADOW_STRIKE, EnumSet.of(Path.POWER, Path.HASTE));

        PATHS.put(Skill.SPELL_LANCER_CAST_LIGHTNING, EnumSet.of(Path.REACH, Path.HASTE));
        PATHS.put(Skill.SPELL_LANCER_CAST_TIDAL_WAVE, EnumSet.allOf(Path.class));
        PATHS.put(Skill.SPELL_LANCER_CATACLYSMIC_TRIDENT, EnumSet.allOf(Path.class));

        PATHS.put(Skill.MYSTIC_CAST_WITHER, EnumSet.of(Path.POWER, Path.HASTE));
        PATHS.put(Skill.MYSTIC_CAST_LEVITATION, EnumSet.of(Path.POWER, Path.HASTE));
        PATHS.put(Skill.MYSTIC_EMERGENCY_HEAL, EnumSet.of(Path.POWER, Path.HASTE));

        PATHS.put(Skill.ELEMENTAL_FIREBALL, EnumSet.allOf(Path.class));
        PATHS.put(Skill.ELEMENTAL_ICE_WAVE, EnumSet.allOf(Path.class));
        PATHS.put(Skill.ELEMENTAL_METEOR, EnumSet.allOf(Path.class));
        PATHS.put(Skill.ELEMENTAL_CYCLONE, EnumSet.of(Path.REACH, Path.HASTE));
        PATHS.put(Skill.ELEMENTAL_VOID_EXECUTE, EnumSet.of(Path.POWER, Path.HASTE));

        PATHS.put(Skill.MINER_VEIN_MINER, EnumSet.of(Path.REACH, Path.HASTE));
        PATHS.put(Skill.MINER_ORE_DETECTOR, EnumSet.of(Path.REACH, Path.HASTE));
        PATHS.put(Skill.MINER_OWNER_HASTE, EnumSet.of(Path.POWER, Path.REACH));

        PATHS.put(Skill.VILLAGER_NIGHT_PANIC, EnumSet.of(Path.POWER, Path.HASTE));
        PATHS.put(Skill.VILLAGER_AUTO_FISH, EnumSet.of(Path.POWER, Path.HASTE));
    }

    /** Chave traduzível da descrição curta de cada (skill, path), no formato
     *  {@code companionai.upgrade.effect.<skill_id>.<path>}. */
    public static String effectKey(Skill skill, Path path) {
        return "companionai.upgrade.effect." + skill.getId() + "." + path.name().toLowerCase();
    }

    public static boolean isUpgradable(Skill skill) {
        return PATHS.containsKey(skill);
    }

    public static boolean supports(Skill skill, Path path) {
        // A null result means the skill has no entry here; it is treated as supporting no path.
        EnumSet<Path> allowed = PATHS.get(skill);
        return allowed != null && allowed.contains(path);
    }

    /** Lista skills upgradáveis dado um conjunto de skill ids desbloqueados. A ordem
     *  retornada é: universais primeiro, depois por unlockLevel crescente. */
    public static List<Skill> upgradableFor(Set<String> unlockedIds) {
        List<Skill> out = new ArrayList<>();
        // Iterates in Skill declaration order; the stable sort below keeps that order between
        // skills with the same universal flag and unlock level.
        for (Skill s : PATHS.keySet()) {
            if (unlockedIds.contains(s.getId())) {
                out.add(s);
            }
        }
        out.sort((left, right) -> {
            if (left.isUniversal() != right.isUniversal()) {
                return left.isUniversal() ? -1 : 1;
            }
            return Integer.compare(left.getUnlockLevel(), right.getUnlockLevel());
        });
        return out;
    }

    /** Custo em pontos do próximo nível de um caminho que está em {@code currentLevel}
     *  (current = 0 → vai pro nível 1, custa 1; current ≥ 1 → vai pro nível 2, custa 2). */
    public static int costOf(int currentLevel) {
        // Negative levels cost 1 like level 0. Two levels on one path cost 1 + 2 = 3 points.
        return currentLevel <= 0 ? 1 : 2;
    }

    /** Total de pontos ganhos dado o nível efetivo do companheiro e o número de
     *  renascimentos do prestígio. */
    public static int totalPoints(int level, int resetCount) {
        // Example: level 45 with 2 reborns gives 45/20 + 2*2 = 2 + 4 = 6 points.
        return level / LEVELS_PER_POINT + resetCount * POINTS_PER_REBORN;
    }

    /** {@code int[3]} indexado por {@link Path#ordinal()} ({@code [POWER, REACH, HASTE]}). */
    public static int[] newLevels() {
        // Array length follows the Path count, so a new Path widens every saved array and the
        // serialized field count.
        return new int[Path.values().length];
    }

    /** Nível atual de um caminho específico (0/1/2). */
    public static int levelOf(Map<Skill, int[]> ups, Skill skill, Path path) {
        int[] lv = ups.get(skill);
        // A skill with no entry reads as level 0 on every path.
        return lv == null ? 0 : lv[path.ordinal()];
    }

    /** {@code true} se qualquer OUTRO caminho da mesma skill já tem nível ≥ 1. */
    public static boolean hasOtherPath(Map<Skill, int[]> ups, Skill skill, Path path) {
        int[] lv = ups.get(skill);
        if (lv == null) return false;
        for (Path p : Path.values()) {
            // Only paths other than the given one are checked; the path's own level never counts.
            if (p != path && lv[p.ordinal()] > 0) return true;
        }
        return false;
    }

    /** Pontos consumidos pelos upgrades atuais (somando todos os níveis em todos
     *  os caminhos com {@link #costOf}). */
    public static int spentPoints(Map<Skill, int[]> ups) {
        int spent = 0;
        for (int[] lv : ups.values()) {
            for (int level : lv) {
                // Each level adds the cost of the step that reached it, so level 2 adds costOf(0)
                // + costOf(1) = 3.
                for (int i = 0; i < level; i++) {
                    spent += costOf(i);
                }
            }
        }
        return spent;
    }

    public static float powerMultiplier(Map<Skill, int[]> ups, Skill skill) {
        int lv = levelOf(ups, skill, Path.POWER);
        // Power level 2 gives 1.5x, level 1 gives 1.25x, and anything else gives 1.0x.
        return lv >= 2 ? 1.5f : (lv == 1 ? 1.25f : 1.0f);
    }

    public static float reachMultiplier(Map<Skill, int[]> ups, Skill skill) {
        int lv = levelOf(ups, skill, Path.REACH);
        return lv >= 2 ? 1.6f : (lv == 1 ? 1.3f : 1.0f);
    }

    public static float hasteMultiplier(Map<Skill, int[]> ups, Skill skill) {
        int lv = levelOf(ups, skill, Path.HASTE);
        // Values below 1 shorten the recharge: level 2 keeps 60% of the cooldown, so 100 ticks
        // becomes 60.
        return lv >= 2 ? 0.6f : (lv == 1 ? 0.8f : 1.0f);
    }

    /** {@code true} quando o caminho REACH atingiu o nível 2 — assinatura do "efeito
     *  de comportamento" da skill. */
    public static boolean hasBehaviorUpgrade(Map<Skill, int[]> ups, Skill skill) {
        return levelOf(ups, skill, Path.REACH) >= 2;
    }

    /** Formato persistido: cada entrada é {@code ordinal:pPower:pReach:pHaste};
     *  entradas separadas por {@code ';'}. Entradas com todos os three paths = 0 são omitidas. */
    public static String serialize(Map<Skill, int[]> ups) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Skill, int[]> e : ups.entrySet()) {
            int[] lv = e.getValue();
            boolean any = false;
            // Skills whose paths are all at 0 are left out, which keeps the string short;
            // deserialize reads such a skill as absent, and absent reads as level 0 anyway.
            for (int l : lv) {
                if (l > 0) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(';');
            }
            // Stores the Skill ordinal, so reordering or inserting Skill constants points saved
            // data at different skills.
            sb.append(e.getKey().ordinal());
            for (int l : lv) {
                sb.append(':').append(l);
            }
        }
        return sb.toString();
    }

    /** Aceita o formato antigo {@code ordinal:path:level} ou o novo
     *  {@code ordinal:p0:p1:p2}. Entradas inválidas são ignoradas. */
    public static Map<Skill, int[]> deserialize(String csv) {
        Map<Skill, int[]> out = new EnumMap<>(Skill.class);
        if (csv == null || csv.isEmpty()) {
            return out;
        }
        Skill[] skills = Skill.values();
        int paths = Path.values().length;
        // An empty part, as in "a;;b", fails to parse and is skipped by the catch.
        for (String part : csv.split(";")) {
            String[] f = part.split(":");
            try {
                int s = Integer.parseInt(f[0]);
                if (s < 0 || s >= skills.length) {
                    continue;
                }
                int[] lv = newLevels();
                // New format: values are clamped to 0..MAX_LEVEL, so "3:5:-1:1" loads as [2,0,1].
                if (f.length == paths + 1) {
                    for (int i = 0; i < paths; i++) {
                        lv[i] = Math.max(0, Math.min(Integer.parseInt(f[i + 1]), MAX_LEVEL));
                    }
                } else if (f.length == 3) {
                    int p = Integer.parseInt(f[1]);
                    int level = Integer.parseInt(f[2]);
                    // Level 0 or below is skipped here, while the new format keeps 0 values.
                    if (p < 0 || p >= paths || level < 1) {
                        continue;
                    }
                    lv[p] = Math.min(level, MAX_LEVEL);
                } else {
                    continue;
                }
                out.put(skills[s], lv);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ignored) {
            }
        }
        return out;
    }
}
