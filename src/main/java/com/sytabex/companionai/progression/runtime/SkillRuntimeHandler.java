package com.sytabex.companionai.progression.runtime;

import com.sytabex.companionai.component.ModComponents;
import com.sytabex.companionai.config.CompanionConfig;
import com.sytabex.companionai.damage.ModDamageTypes;
import com.sytabex.companionai.effect.ModMobEffects;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.EarthGolemEntity;
import com.sytabex.companionai.entity.SnowGolemEntity;
import com.sytabex.companionai.entity.SpectralTridentEntity;
import com.sytabex.companionai.export.ExportConfig;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.progression.InnateEnchant;
import com.sytabex.companionai.progression.ProgressionConfig;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.SkillUpgrades;
import com.sytabex.companionai.tag.CompanionTags;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags;
import net.minecraft.class_1268;
import net.minecraft.class_1277;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1308;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2282;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2397;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3489;
import net.minecraft.class_3830;
import net.minecraft.class_4050;
import net.minecraft.class_4481;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6025;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Efeito em jogo das skills: os ganchos que a entidade e os goals chamam (tick…, on…, can…, is…,
 * apply…). Só membros estáticos; o estado de cada companheiro fica na própria entidade e nos
 * estados de runtime deste pacote.
 */
public final class SkillRuntimeHandler {

    private SkillRuntimeHandler() {}

    // ────────── Modifier ids ──────────

    /** +20% de vida máxima (WARRIOR_HP_BOOST). */
    public static final class_2960 WARRIOR_HP_BOOST_MODIFIER_ID = skillId("warrior_hp_boost");
    /** Bônus de dano enquanto o berserker está ativo. */
    public static final class_2960 WARRIOR_BERSERKER_MODIFIER_ID = skillId("warrior_berserker");
    /** +15% de velocidade (ROGUE_SPEED_BASE). */
    public static final class_2960 ROGUE_SPEED_BASE_MODIFIER_ID = skillId("rogue_speed_base");
    /** +30% de velocidade (ROGUE_SPEED_BOOST). */
    public static final class_2960 ROGUE_SPEED_BOOST_MODIFIER_ID = skillId("rogue_speed_boost");
    /** Por golpe: stacks do frenzy. */
    public static final class_2960 ROGUE_FRENZY_MODIFIER_ID = skillId("rogue_frenzy");
    /** Por golpe: +50% pelas costas. */
    public static final class_2960 ROGUE_BACKSTAB_MODIFIER_ID = skillId("rogue_backstab");
    /** Por golpe: +100% no primeiro ataque. */
    public static final class_2960 ROGUE_BURST_MODIFIER_ID = skillId("rogue_burst");
    /** Crítico do golpe sombrio. */
    public static final class_2960 ROGUE_SHADOW_STRIKE_CRIT_MODIFIER_ID = skillId("rogue_shadow_strike_crit");
    /** Por golpe: +20% contra tipos de inimigo marcados. */
    public static final class_2960 MARKED_REVENGE_MODIFIER_ID = skillId("marked_revenge");

    private static class_2960 skillId(String path) {
        // Ids take the form companionai:skill/<path>. Modifiers are removed by id, so changing a
        // path leaves modifiers already saved on entities that nothing removes any more.
        return class_2960.method_60655("companionai", "skill/" + path);
    }

    // ────────── Tunables ──────────

    private static final float BERSERKER_HP_THRESHOLD = 0.5f;
    private static final double BERSERKER_DAMAGE_BONUS = 0.30;
    private static final float SURVIVAL_HP_THRESHOLD = 0.30f;
    private static final int SURVIVAL_COOLDOWN_TICKS = 1200;
    /** Igual ao total que o cooldown da cura de emergência mostra no cliente. */
    private static final int EMERGENCY_HEAL_COOLDOWN_TICKS = 6000;
    private static final float EMERGENCY_HEAL_HP_THRESHOLD = 0.30f;
    private static final double EMERGENCY_HEAL_RADIUS = 16.0;
    /** Sem dano recebido nesse intervalo = fora de combate. */
    private static final int OUT_OF_COMBAT_TICKS = 100;
    private static final double AURA_RADIUS = 8.0;
    private static final int AURA_DURATION_TICKS = 100;
    private static final double OWNER_HASTE_RADIUS = 8.0;
    private static final int RETALIATION_WINDOW_TICKS = 100;
    private static final double RETALIATION_RADIUS = 6.0;
    private static final float RETALIATION_DAMAGE = 2.0f;
    private static final float TIDAL_CURSE_DAMAGE = 1.0f;
    private static final float ABYSSAL_CURSE_DAMAGE = 2.0f;
    private static final float VOID_EXECUTE_HP_FRACTION = 0.25f;
    private static final float VOID_EXECUTE_DAMAGE = 6.0f;
    private static final int VOID_MARK_TICKS = 100;
    private static final int VEIN_BASE_SIZE = 12;
    private static final int VEIN_BREAK_INTERVAL = 2;
    private static final int DETECTOR_RADIUS = 64;
    private static final int DETECTOR_RADIUS_EXTENDED = 128;
    private static final int DETECTOR_HEIGHT = 16;
    private static final int DETECTOR_STRIDE = 2;
    private static final double DEFAULT_MINING_RANGE = 4.0;
    private static final int FISH_CAST_BASIC = 300;
    private static final int FISH_CAST_AUTO = 160;
    private static final long FISH_COOLDOWN_BASIC = 1200L;
    private static final int FISH_COOLDOWN_AUTO = 600;
    private static final int COMPOST_RESERVE = 32;
    private static final int AUTONOMOUS_STEP_TICKS = 10;
    private static final int TREE_MIN_TRUNK = 3;
    private static final int TREE_MAX_TRUNK = 32;
    private static final int TREE_MIN_LEAVES = 6;
    /** Um ponto por tick: o máximo (um dia de 24000 ticks) dura um dia de trabalho e volta num dia de descanso. */
    private static final float STAMINA_PER_TICK = 1.0f;
    /** Sem trabalho nesse intervalo = descansando. */
    private static final int STAMINA_REST_AFTER_TICKS = 100;
    /** Zonas nas cores da barra: cansado (≤30%), exausto (≤10%). */
    private static final float STAMINA_TIRED = 0.30f;
    private static final float STAMINA_EXHAUSTED = 0.10f;
    /** Outros companheiros do mesmo dono nesse raio convivem com este. */
    private static final double ALLY_RADIUS = 16.0;
    /** A relação entre dois companheiros anda a cada 5 s. */
    private static final int RELATIONSHIP_INTERVAL = 100;

    private static final class_6862<class_1299<?>> SENSITIVE_TO_SMITE =
            class_6862.method_40092(class_7924.field_41266, class_2960.method_60656("sensitive_to_smite"));
    private static final class_6862<class_1299<?>> SENSITIVE_TO_BANE =
            class_6862.method_40092(class_7924.field_41266, class_2960.method_60656("sensitive_to_bane_of_arthropods"));
    /** Itens que o baú de minérios aceita. */
    private static final List<class_6862<class_1792>> ORE_ITEM_TAGS = List.of(
            itemTag("c", "ores"), itemTag("c", "raw_materials"), itemTag("c", "gems"),
            itemTag("c", "dusts"), itemTag("c", "nuggets"), itemTag("minecraft", "coals"));
    /** Materiais de minério; a veia do vein miner é feita de blocos da mesma tag. */
    private static final List<class_6862<class_2248>> ORE_MATERIALS = List.of(
            ConventionalBlockTags.COAL_ORES, ConventionalBlockTags.COPPER_ORES,
            ConventionalBlockTags.IRON_ORES, ConventionalBlockTags.GOLD_ORES,
            ConventionalBlockTags.REDSTONE_ORES, ConventionalBlockTags.LAPIS_ORES,
            ConventionalBlockTags.DIAMOND_ORES, ConventionalBlockTags.EMERALD_ORES,
            ConventionalBlockTags.QUARTZ_ORES, ConventionalBlockTags.NETHERITE_SCRAP_ORES);
    /** Minérios raros que o detector anuncia. */
    private static final List<class_6862<class_2248>> DETECTOR_TAGS = List.of(
            ConventionalBlockTags.DIAMOND_ORES, ConventionalBlockTags.EMERALD_ORES,
            ConventionalBlockTags.NETHERITE_SCRAP_ORES);
    /** Produção do aldeão que a composteira aceita (além das mudas). */
    private static final Set<String> COMPOSTABLE_IDS = Set.of(
            "minecraft:wheat", "minecraft:wheat_seeds", "minecraft:carrot", "minecraft:potato",
            "minecraft:beetroot", "minecraft:beetroot_seeds", "minecraft:melon_slice",
            "minecraft:melon_seeds", "minecraft:pumpkin", "minecraft:pumpkin_seeds",
            "minecraft:sugar_cane", "minecraft:cocoa_beans", "minecraft:sweet_berries",
            "minecraft:apple");

    private record Aura(Skill skill, class_6880<class_1291> effect, AuraTargetType target) {}

    private static final List<Aura> AURAS = List.of(
            new Aura(Skill.MYSTIC_REGEN_AURA_1, class_1294.field_5924, AuraTargetType.ALLY_INCLUSIVE),
            new Aura(Skill.MYSTIC_SLOWNESS_AURA_1, class_1294.field_5909, AuraTargetType.HOSTILE),
            new Aura(Skill.MYSTIC_SPEED_AURA_1, class_1294.field_5904, AuraTargetType.ALLY_INCLUSIVE),
            new Aura(Skill.MYSTIC_WEAKNESS_AURA_1, class_1294.field_5911, AuraTargetType.HOSTILE),
            new Aura(Skill.MYSTIC_ABSORPTION_AURA, class_1294.field_5898, AuraTargetType.ALLY_INCLUSIVE),
            new Aura(Skill.MYSTIC_STRENGTH_AURA_1, class_1294.field_5910, AuraTargetType.ALLY_INCLUSIVE),
            new Aura(Skill.MYSTIC_RESISTANCE_AURA_1, class_1294.field_5907, AuraTargetType.ALLY_INCLUSIVE),
            new Aura(Skill.MYSTIC_BLINDNESS_AURA_1, class_1294.field_5919, AuraTargetType.HOSTILE),
            new Aura(Skill.SPELL_LANCER_SPECTRAL_LANCE_AURA, ModMobEffects.SPECTRAL_LANCE, AuraTargetType.ALLY_INCLUSIVE),
            new Aura(Skill.MINER_OWNER_HASTE, class_1294.field_5917, AuraTargetType.OWNER_ONLY));

    /** Congelados por efeito de companheiro: UUID → game time em que o gelo acaba. */
    private static final Map<UUID, Long> FROZEN_UNTIL = new HashMap<>();

    private static class_6862<class_1792> itemTag(String namespace, String path) {
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60655(namespace, path));
    }

    // ────────── Per-tick driver ──────────

    /** Chamado a cada tick de servidor do companheiro (fora do estado caído). */
    public static void tickPassiveSkills(CompanionEntity c) {
        if (!(c.method_37908() instanceof class_3218 w)) return;
        int age = c.field_6012;
        // One queued vein block is broken every 2 ticks, which is ten per second.
        if (age % VEIN_BREAK_INTERVAL == 0) drainVeinQueue(c, w);
        // Curses run every tick because their counters count down in ticks. The damage itself
        // lands once a second.
        tickCurses(c, w, c.getTidalCursedTargets(), true);
        tickCurses(c, w, c.getAbyssalCursedTargets(), false);
        // These run every 10 ticks, so a void mark is acted on up to 10 ticks late.
        if (age % 10 == 0) {
            tickBerserker(c);
            tickSurvivalInstinct(c);
            tickEmergencyHeal(c, w);
            tickVoidMark(c, w);
        }
        if (age % 20 == 0) tickRetaliationAura(c, w);
        if (age % 40 == 0) {
            tickOutOfCombatRegen(c);
            tickAuras(c, w);
        }
        // The detector runs every tick because each call scans only one slice of its cube.
        tickOreDetector(c, w);
        // Stamina runs every tick because it moves one point per tick.
        tickStamina(c);
        // Allies are checked once a second.
        if (age % 20 == 0) tickAllies(c, w);
        c.tickBanterReply();
    }

    /**
     * Stamina: o trabalho gasta, o descanso repõe e o sono do dono enche; a zona (cansado, exausto) sai do que
     * sobra, com a fala quando piora. Nada disso com a stamina desligada na config.
     */
    private static void tickStamina(CompanionEntity c) {
        // With stamina off, the zone is set back to 0 so no tired or exhausted state lingers.
        if (!CompanionConfig.get().staminaEnabled) {
            if (c.getStaminaZone() != 0) c.setStaminaZone(0);
            return;
        }
        boolean asleep = c.method_35057() instanceof class_1657 owner && owner.method_18376() == class_4050.field_18081;
        // The line is spoken only on the tick the owner lies down, not on every sleeping tick.
        if (asleep && !c.wasOwnerAsleep()) c.staminaQuip(CompanionDialogue.ownerSleepingLine(c.method_59922()));
        // A night's sleep refills the whole reserve when the owner gets up.
        if (!asleep && c.wasOwnerAsleep()) c.setStamina(c.staminaMax());
        c.setOwnerAsleep(asleep);
        // A tick of work costs one point. Refill starts only after 100 ticks without work and
        // stops at the maximum.
        if (c.consumeWorkedThisTick()) {
            c.setStamina(c.getStamina() - STAMINA_PER_TICK);
        } else if (c.field_6012 - c.getLastWorkedTick() >= STAMINA_REST_AFTER_TICKS && c.getStamina() < c.staminaMax()) {
            c.setStamina(c.getStamina() + STAMINA_PER_TICK);
        }
        // With a maximum of 24000, 7200 left gives 0.30 and zone 1 (tired), and 2400 left gives
        // 0.10 and zone 2 (exhausted). Both bounds are inclusive.
        float left = c.getStamina() / c.staminaMax();
        int zone = left <= STAMINA_EXHAUSTED ? 2 : (left <= STAMINA_TIRED ? 1 : 0);
        if (zone != c.getStaminaZone()) {
            // A line is spoken only when the zone gets worse; recovering changes the zone
            // silently.
            if (zone > c.getStaminaZone()) c.staminaQuip(zone == 2
                    ? CompanionDialogue.exhaustedLine(c.method_59922()) : CompanionDialogue.tiredLine(c.method_59922()));
            c.setStaminaZone(zone);
        }
        // Stamina is synced every tick, whether or not the value changed.
        c.syncStamina();
    }

    /**
     * Convívio com os outros companheiros do dono por perto: a relação anda devagar, e um companheiro livre puxa
     * conversa com outro livre (amigos tier 1, rivais 2, os demais 0).
     */
    private static void tickAllies(CompanionEntity c, class_3218 w) {
        UUID owner = c.method_6139();
        // A companion with no owner has no allies.
        if (owner == null) return;
        boolean banter = c.canBanterNow();
        for (CompanionEntity ally : w.method_8390(CompanionEntity.class, c.method_5829().method_1014(ALLY_RADIUS),
                a -> a != c && a.method_5805() && owner.equals(a.method_6139()))) {
            // This method runs every 20 ticks, so with RELATIONSHIP_INTERVAL at 100 the
            // relationship with each ally moves on every fifth call.
            if (c.field_6012 % RELATIONSHIP_INTERVAL == 0) c.tickRelationshipWith(ally);
            if (banter && ally.canBanterNow()) {
                UUID id = ally.method_5667();
                int tier = c.getMemory().isFriend(id) ? 1 : (c.getMemory().isRival(id) ? 2 : 0);
                // Once a banter call returns true, banter turns false and no further ally is
                // spoken to in this pass. The line index is drawn from the count for the chosen
                // tier.
                banter = !c.speakBanterCall(ally, tier, c.method_59922().method_43048(CompanionDialogue.banterCount(tier)));
            }
        }
    }

    private static boolean inCombat(class_1309 e) {
        // getLastAttackedTime is the age of the last hit taken.
        return e.field_6012 - e.method_6117() < OUT_OF_COMBAT_TICKS;
    }

    /** Berserker: abaixo de metade da vida, bônus de dano; desliga quando a vida volta. */
    private static void tickBerserker(CompanionEntity c) {
        // Rage starts at or below half health: with 20 max health, at 10 or less.
        boolean rage = c.hasSkill(Skill.WARRIOR_BERSERKER)
                && c.method_6032() <= c.method_6063() * BERSERKER_HP_THRESHOLD;
        if (rage) {
            // The modifier is added only on the switch into rage, not on every check while rage
            // lasts.
            if (!c.isBerserkerActive()) {
                applySkillModifier(c, class_5134.field_23721, WARRIOR_BERSERKER_MODIFIER_ID,
                        BERSERKER_DAMAGE_BONUS, class_1322.class_1323.field_6330);
                c.setBerserkerActive(true);
            }
            return;
        }
        // Removed on every check, since the modifier is saved with the entity but the active flag
        // is not.
        removeSkillModifier(c, class_5134.field_23721, WARRIOR_BERSERKER_MODIFIER_ID);
        c.setBerserkerActive(false);
    }

    /** Instinto de sobrevivência: com vida baixa em combate, larga o alvo pra recuar e regenera. */
    private static void tickSurvivalInstinct(CompanionEntity c) {
        // The cooldown is only read here. It is set to 1200 ticks (one minute) when the instinct
        // fires.
        if (!c.hasSkill(Skill.SURVIVAL_INSTINCT) || c.getSurvivalInstinctCooldown() > 0) return;
        if (c.method_6032() > c.method_6063() * SURVIVAL_HP_THRESHOLD) return;
        // The instinct fires when the companion was hit recently or still holds a target.
        if (!inCombat(c) && c.method_5968() == null) return;
        c.method_6092(new class_1293(class_1294.field_5924, 100, 1));
        c.method_6092(new class_1293(class_1294.field_5904, 100, 0));
        // Dropping the target lets the retreat goal take the companion back to its owner.
        c.method_5980(null);
        c.setSurvivalInstinctCooldown(SURVIVAL_COOLDOWN_TICKS);
    }

    /** Cura de emergência: o aliado mais ferido (ou o dono) abaixo de 30% recebe cura e regeneração. */
    private static void tickEmergencyHeal(CompanionEntity c, class_3218 w) {
        if (!c.hasSkill(Skill.MYSTIC_EMERGENCY_HEAL) || c.getEmergencyHealCooldown() > 0) return;
        class_1309 worst = null;
        // Starting at the threshold means only entities at or below 30% qualify. The lowest ratio
        // wins, and a tie goes to the later one found.
        float worstRatio = EMERGENCY_HEAL_HP_THRESHOLD;
        for (class_1309 e : w.method_8390(class_1309.class, c.method_5829().method_1014(EMERGENCY_HEAL_RADIUS),
                e -> e.method_5805() && !c.isHostileTarget(e))) {
            float ratio = e.method_6032() / e.method_6063();
            if (ratio <= worstRatio) {
                worstRatio = ratio;
                worst = e;
            }
        }
        if (worst == null) return;
        // The heal is a base of 8 health points scaled by the POWER upgrade, followed by
        // regeneration II for 5 s.
        worst.method_6025(c.upPower(Skill.MYSTIC_EMERGENCY_HEAL, 8.0f));
        worst.method_37222(new class_1293(class_1294.field_5924, 100, 1), c);
        w.method_14199(class_2398.field_11201, worst.method_23317(), worst.method_23323(1.0),
                worst.method_23321(), 10, 0.4, 0.5, 0.4, 0.0);
        // 6000 ticks is five minutes, and the cooldown is set only after a heal actually happened.
        c.setEmergencyHealCooldown(EMERGENCY_HEAL_COOLDOWN_TICKS);
    }

    /** Regeneração fora de combate; com o upgrade de alcance cura também o dono por perto. */
    private static void tickOutOfCombatRegen(CompanionEntity c) {
        if (!c.hasSkill(Skill.OUT_OF_COMBAT_REGEN)) return;
        // The amount is computed up front because the owner heal uses the same amount.
        float amount = c.upPower(Skill.OUT_OF_COMBAT_REGEN, 1.0f);
        // The companion heals itself only with no target, no hit in the last 100 ticks and health
        // below max.
        if (c.method_5968() == null && !inCombat(c) && c.method_6032() < c.method_6063()) {
            c.method_6025(amount);
        }
        // A reach of 1.0 means no range upgrade, so the owner is never healed without one. With
        // reach 1.5, the owner must be within 12 blocks (distance squared 144).
        double reach = c.upReach(Skill.OUT_OF_COMBAT_REGEN, 1.0);
        if (reach > 1.0 && c.method_35057() instanceof class_1657 owner
                && owner.method_5858(c) <= Math.pow(AURA_RADIUS * reach, 2)
                && !inCombat(owner) && owner.method_6032() < owner.method_6063()) {
            owner.method_6025(amount);
        }
    }

    /** Auras passivas (Místico, Lança Espectral, Haste no dono): renovadas a cada 2 s. */
    private static void tickAuras(CompanionEntity c, class_3218 w) {
        // The Domain aura raises every other mystic aura by one level.
        int domainBonus = c.hasSkill(Skill.MYSTIC_DOMAIN_AURA) ? 1 : 0;
        for (Aura aura : AURAS) {
            if (!c.hasSkill(aura.skill())) continue;
            double radius = AURA_RADIUS;
            // The Domain bonus reaches only auras whose skill enum name starts with MYSTIC_, so
            // renaming a skill changes whether it gets the bonus.
            int amplifier = aura.skill().name().startsWith("MYSTIC_") ? domainBonus : 0;
            int duration = AURA_DURATION_TICKS;
            // The owner haste aura takes its own radius, amplifier (1 once POWER is maxed) and
            // duration from its upgrades instead of the shared values.
            if (aura.skill() == Skill.MINER_OWNER_HASTE) {
                radius = c.upReach(Skill.MINER_OWNER_HASTE, OWNER_HASTE_RADIUS);
                amplifier = c.upMaxed(Skill.MINER_OWNER_HASTE, SkillUpgrades.Path.POWER) ? 1 : 0;
                duration = c.upPowerI(Skill.MINER_OWNER_HASTE, AURA_DURATION_TICKS);
            }
            // The entity query covers a box, and the squared distance below trims it to a sphere.
            double radiusSq = radius * radius;
            for (class_1309 e : w.method_8390(class_1309.class, c.method_5829().method_1014(radius),
                    e -> e.method_5805() && auraTargets(c, e, aura.target()))) {
                if (e.method_5858(c) > radiusSq) continue;
                // Absorption is only granted again once the previous one ran out, so the hearts
                // are not refilled every two seconds.
                if (aura.effect() == class_1294.field_5898 && e.method_6112(class_1294.field_5898) != null) continue;
                // The shared 100-tick duration outlasts the 40-tick renewal, so targets that stay
                // in range never see the effect lapse between passes.
                e.method_37222(new class_1293(aura.effect(), duration, amplifier, true, true), c);
            }
        }
    }

    private static boolean auraTargets(CompanionEntity c, class_1309 e, AuraTargetType type) {
        return switch (type) {
            case ALLY_INCLUSIVE -> !c.isHostileTarget(e);
            case ALLY_EXCLUSIVE -> !c.isHostileTarget(e) && e != c.method_35057();
            // HOSTILE also needs the entity to be a class_1569, not only hostile to the companion.
            case HOSTILE -> e instanceof class_1569 && c.isHostileTarget(e);
            case OWNER_ONLY -> e == c.method_35057();
        };
    }

    /** Aura de Retaliação: quem bateu no guerreiro nos últimos 5 s e segue perto leva dano. */
    private static void tickRetaliationAura(CompanionEntity c, class_3218 w) {
        Map<UUID, Long> attackers = c.getRecentAttackers();
        if (attackers.isEmpty()) return;
        Iterator<Map.Entry<UUID, Long>> it = attackers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> e = it.next();
            // Attackers older than 100 ticks are dropped on every pass, even without the skill.
            if (c.field_6012 - e.getValue() > RETALIATION_WINDOW_TICKS) {
                it.remove();
                continue;
            }
            // Without the skill, entries are still pruned above; only the damage is skipped.
            if (!c.hasSkill(Skill.WARRIOR_RETALIATION_AURA)) continue;
            if (w.method_14190(e.getKey()) instanceof class_1309 attacker && attacker.method_5805()
                    && attacker.method_5858(c) <= RETALIATION_RADIUS * RETALIATION_RADIUS) {
                // This runs once a second, so an attacker within 6 blocks takes 2 damage per
                // second for up to 5 s after its last hit.
                attacker.method_5643(c.method_48923().method_48818(c), RETALIATION_DAMAGE);
            }
        }
    }

    /** Maldições da maré/abissal: dano por segundo enquanto durarem os ticks registrados. */
    private static void tickCurses(CompanionEntity c, class_3218 w, Map<UUID, Integer> cursed, boolean tidal) {
        if (cursed.isEmpty()) return;
        // Counters drop every tick, but damage lands only on ticks where the age is a multiple of
        // 20.
        boolean hit = c.field_6012 % 20 == 0;
        Iterator<Map.Entry<UUID, Integer>> it = cursed.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> e = it.next();
            int left = e.getValue() - 1;
            // The entry goes when the target is unloaded or dead or the counter runs out. A stored
            // count of 1 is removed on the next tick without a hit.
            if (!(w.method_14190(e.getKey()) instanceof class_1309 target) || !target.method_5805() || left <= 0) {
                it.remove();
                continue;
            }
            // Updating through the entry is allowed while iterating; only removal has to go
            // through the iterator.
            e.setValue(left);
            if (hit) {
                class_1282 source = tidal ? ModDamageTypes.tidalCurse(w, c) : ModDamageTypes.abyssalCurse(w, c);
                target.method_5643(source, tidal ? TIDAL_CURSE_DAMAGE : ABYSSAL_CURSE_DAMAGE);
            }
        }
    }

    // ────────── Attribute modifiers ──────────

    /** Põe (ou troca) o modificador de id fixo no atributo do companheiro. */
    public static void applySkillModifier(CompanionEntity c, class_6880<class_1320> attribute, class_2960 modifierId,
                                          double amount, class_1322.class_1323 operation) {
        class_1324 instance = c.method_5996(attribute);
        // An entity without this attribute is left untouched.
        if (instance == null) return;
        // Removing first makes re-application idempotent; the modifier is persistent so it is saved
        // with the entity's attributes.
        instance.method_6200(modifierId);
        instance.method_26837(new class_1322(modifierId, amount, operation));
    }

    public static void removeSkillModifier(CompanionEntity c, class_6880<class_1320> attribute, class_2960 modifierId) {
        class_1324 instance = c.method_5996(attribute);
        if (instance != null) instance.method_6200(modifierId);
    }

    // ────────── Innate enchantments ──────────

    private static int innateTier(CompanionEntity c, class_5321<class_1887> key) {
        return InnateEnchant.getHighestUnlockedTier(c.getUnlockedInnates(), key);
    }

    private static class_6880<class_1887> enchantment(class_1297 e, class_5321<class_1887> key) {
        return e.method_56673().method_46762(class_7924.field_41265).method_46747(key);
    }

    /** Níveis que o inato acrescenta ao que a arma já tem do mesmo encantamento. */
    private static int extraLevels(CompanionEntity c, class_5321<class_1887> key, class_1799 weapon) {
        int tier = innateTier(c, key);
        return tier <= 0 ? 0 : Math.max(0, tier - class_1890.method_8225(enchantment(c, key), weapon));
    }

    private static float sharpnessDamage(int level) {
        // Level 1 gives 1.0, level 3 gives 2.0 and level 5 gives 3.0. Level 0 gives nothing.
        return level > 0 ? 0.5f * level + 0.5f : 0f;
    }

    /** Dano-base mais o bônus dos inatos Sharpness/Smite/Bane que a arma ainda não dá. */
    public static float applyInnateDamageBonus(CompanionEntity c, class_1297 target, class_1282 source, float baseDamage) {
        class_1799 weapon = c.method_6047();
        int have = class_1890.method_8225(enchantment(c, class_1893.field_9118), weapon);
        float bonus = sharpnessDamage(have + extraLevels(c, class_1893.field_9118, weapon)) - sharpnessDamage(have);
        if (target.method_5864().method_20210(SENSITIVE_TO_SMITE)) {
            // Each extra level adds 2.5 damage, only against entity types in the matching tag.
            bonus += 2.5f * extraLevels(c, class_1893.field_9123, weapon);
        }
        if (target.method_5864().method_20210(SENSITIVE_TO_BANE)) {
            bonus += 2.5f * extraLevels(c, class_1893.field_9112, weapon);
        }
        return baseDamage + bonus;
    }

    /** Knockback-base mais um ponto por nível de Knockback inato que a arma ainda não dá. */
    public static float applyInnateKnockbackBonus(CompanionEntity c, class_1297 target, class_1282 source, float baseKnockback) {
        return baseKnockback + extraLevels(c, class_1893.field_9121, c.method_6047());
    }

    /** Reaplica o Sweeping Edge inato na arma da mão principal. */
    public static void applySweepingEdgeToMainHand(CompanionEntity c) {
        int tier = innateTier(c, class_1893.field_9115);
        class_1799 weapon = c.method_6047();
        if (tier <= 0 || weapon.method_7960()) return;
        class_6880<class_1887> sweeping = enchantment(c, class_1893.field_9115);
        class_1887 ench = sweeping.comp_349();
        // Nothing is done when the weapon cannot take Sweeping Edge.
        if (!ench.method_8192(weapon)) return;
        // This changes the held stack itself and only raises its level; a weapon already at or
        // above the tier is left as it is.
        if (class_1890.method_8225(sweeping, weapon) < tier) weapon.method_7978(sweeping, tier);
    }

    // ────────── Passive immunities ──────────

    public static boolean isKnockbackImmune(CompanionEntity c) {
        return c.hasSkill(Skill.KNOCKBACK_IMMUNE);
    }

    public static boolean nullifyFallDamage(CompanionEntity c) {
        return c.hasSkill(Skill.FALL_IMMUNE);
    }

    // ────────── Area effects ──────────

    /** Companheiro por trás de quem lança: ele mesmo, ou o dono de um golem. */
    private static @Nullable CompanionEntity companionBehind(@Nullable class_1297 caster) {
        if (caster instanceof CompanionEntity c) return c;
        // A golem counts as its companion's only when the owner UUID resolves to a loaded
        // companion in the same server world.
        UUID summoner = caster instanceof EarthGolemEntity g ? g.getOwnerUuid()
                : caster instanceof SnowGolemEntity s ? s.getOwnerUuid() : null;
        if (summoner != null && caster.method_37908() instanceof class_3218 w
                && w.method_14190(summoner) instanceof CompanionEntity c) return c;
        return null;
    }

    /**
     * Filtro de fogo amigo das AoE: nunca protege hostis nem o alvo atual de quem lança; protege
     * quem lança, o dono, aliados, invocações, pets do dono e jogadores; os passivos conforme a
     * config.
     */
    public static boolean isAoeProtected(class_1309 victim, class_1309 caster) {
        // Order matters here. The caster is spared first, and then its current target is always
        // hit, even if it would otherwise count as an ally.
        if (victim == caster) return true;
        if (caster instanceof class_1308 mob && mob.method_5968() == victim) return false;
        // A class_1569 is never protected.
        if (victim instanceof class_1569) return false;
        CompanionEntity c = companionBehind(caster);
        // With a companion behind the cast, that companion's own hostility decides. Otherwise the
        // whole companions' side is spared.
        if (c != null ? !c.isHostileTarget(victim) : isElementalistAlly(victim)) return true;
        if (victim instanceof class_1657) return true;
        // Anything left, such as passive mobs, follows the config.
        return CompanionConfig.get().aoeProtectsPassives;
    }

    /** Lado dos companheiros: companheiros, suas invocações, jogadores e pets com dono. */
    public static boolean isElementalistAlly(class_1297 entity) {
        if (entity instanceof CompanionEntity || entity instanceof EarthGolemEntity
                || entity instanceof SnowGolemEntity || entity instanceof SpectralTridentEntity) return true;
        if (entity instanceof class_1657) return true;
        return entity instanceof class_6025 pet && pet.method_6139() != null;
    }

    /** Empurra pra fora do centro tudo que é vivo no raio, menos a fonte e os protegidos dela. */
    public static void applyRadialKnockback(class_243 center, double radius, double strength, class_3218 world,
                                            @Nullable class_1297 source) {
        // The box has a half-width of radius around the centre, and the squared distance test
        // trims it to a sphere.
        for (class_1309 e : world.method_8390(class_1309.class, class_238.method_30048(center, radius * 2, radius * 2, radius * 2),
                e -> e != source && e.method_5805() && e.method_5707(center) <= radius * radius)) {
            // With a living source, that source's protection rules apply. With none, only the
            // companions' side is spared.
            if (source instanceof class_1309 caster ? isAoeProtected(e, caster) : isElementalistAlly(e)) continue;
            double dx = center.field_1352 - e.method_23317();
            double dz = center.field_1350 - e.method_23321();
            // An entity exactly on the centre has no outward direction; it is pushed along +x.
            if (dx * dx + dz * dz < 1.0e-4) dx = -1.0;
            // The vector points from the entity to the centre, which is the side the push comes
            // from, so the entity moves away from the centre.
            e.method_6005(strength, dx, dz);
            e.field_6037 = true;
        }
    }

    /** Dano + empurrão em tudo dentro do cone (meio-ângulo em graus) à frente de quem lança. */
    public static void applyConicalKnockback(class_243 origin, class_243 direction, double radius, double coneHalfAngleDeg,
                                             double knockback, float damage, class_3218 world, CompanionEntity caster) {
        // A 45° half angle gives 0.707. An entity is hit only if the unit vector to it has at
        // least that dot product with direction, so direction must be a unit vector.
        double minCos = Math.cos(Math.toRadians(coneHalfAngleDeg));
        class_1282 source = caster.method_48923().method_48812(caster);
        for (class_1309 e : world.method_8390(class_1309.class, class_238.method_30048(origin, radius * 2, radius * 2, radius * 2),
                e -> e != caster && e.method_5805() && e.method_5707(origin) <= radius * radius)) {
            if (isAoeProtected(e, caster)) continue;
            // The cone test aims at the entity's mid-height rather than its feet.
            class_243 to = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0).method_1020(origin);
            // An entity sitting on the origin has no direction and is always hit.
            if (to.method_1033() > 1.0e-4 && to.method_1029().method_1026(direction) < minCos) continue;
            e.method_5643(source, damage);
            // The entity is pushed along direction, away from the caster, whatever angle it stands
            // at.
            e.method_6005(knockback, -direction.field_1352, -direction.field_1350);
            e.field_6037 = true;
        }
    }

    /** Execução pelo Vazio: executa alvo com pouca vida; senão fere e marca o alvo por 5 s. */
    public static void castVoidExecute(CompanionEntity c, class_1309 target) {
        if (!(c.method_37908() instanceof class_3218 w)) return;
        w.method_14199(class_2398.field_11249, target.method_23317(), target.method_23323(0.5),
                target.method_23321(), 20, 0.3, 0.5, 0.3, 0.05);
        // The threshold is checked before the hit, so a target already low dies outright instead
        // of taking the smaller damage.
        if (executable(c, target)) {
            execute(c, target);
            return;
        }
        target.method_5643(c.method_48923().method_48812(c), c.upPower(Skill.ELEMENTAL_VOID_EXECUTE, VOID_EXECUTE_DAMAGE));
        // The mark is set only if the target survived, and it lasts 100 ticks of the companion's
        // age.
        if (target.method_5805()) c.setVoidMark(target.method_5667(), c.field_6012 + VOID_MARK_TICKS);
    }

    private static boolean executable(CompanionEntity c, class_1309 target) {
        // Bosses are never executed outright.
        if (target.method_5864().method_20210(CompanionTags.BOSSES)) return false;
        // A target is executable at or below max health times the scaled fraction: the base 0.25
        // of 40 max health is 10.
        return target.method_6032() <= target.method_6063() * c.upPower(Skill.ELEMENTAL_VOID_EXECUTE, VOID_EXECUTE_HP_FRACTION);
    }

    private static void execute(CompanionEntity c, class_1309 target) {
        // The largest float is used so that the amount never limits the kill.
        target.method_5643(c.method_48923().method_48812(c), Float.MAX_VALUE);
    }

    /** Marca do Vazio: o alvo marcado que cai abaixo do limiar é executado; a marca expira. */
    private static void tickVoidMark(CompanionEntity c, class_3218 w) {
        UUID marked = c.getVoidMarkTarget();
        if (marked == null) return;
        // The mark is cleared on expiry, or when the target is unloaded or dead.
        if (c.field_6012 >= c.getVoidMarkExpiry()
                || !(w.method_14190(marked) instanceof class_1309 target) || !target.method_5805()) {
            c.clearVoidMark();
            return;
        }
        if (executable(c, target)) {
            execute(c, target);
            c.clearVoidMark();
        }
    }

    // ────────── Freeze ──────────

    /** Congela a vítima por {@code ticks}; o mixin mantém os ticks de gelo enquanto durar. */
    public static void freezeTarget(class_1309 target, int ticks) {
        // Times are world game time, while the map is shared by all worlds and keyed only by UUID.
        long now = target.method_37908().method_8510();
        // Expired entries are pruned on each new freeze, so the map holds only live freezes and
        // ones not yet looked up.
        FROZEN_UNTIL.values().removeIf(until -> until <= now);
        // Max keeps a longer freeze running when a shorter one lands on the same entity.
        FROZEN_UNTIL.merge(target.method_5667(), now + ticks, Math::max);
        target.method_32317(300);
    }

    public static boolean isCompanionFrozen(class_1297 entity) {
        // This is a quick exit for the common case of nothing frozen.
        if (FROZEN_UNTIL.isEmpty()) return false;
        Long until = FROZEN_UNTIL.get(entity.method_5667());
        if (until == null) return false;
        if (entity.method_37908().method_8510() < until) return true;
        // An expired entry is removed on the first lookup after it ends.
        FROZEN_UNTIL.remove(entity.method_5667());
        return false;
    }

    // ────────── Mining ──────────

    /** Minério liberado pelas skills de mineração (e pelo filtro de minérios do dono). */
    public static boolean canMine(CompanionEntity c, class_2680 state) {
        // Every ore needs both the basic skill and the owner's ore filter.
        if (!c.hasSkill(Skill.MINE_BASIC_ORES) || !c.isOreAllowed(state)) return false;
        // The rarer tags are tested first, so a block in several tags needs the strictest skill.
        if (state.method_26164(ConventionalBlockTags.NETHERITE_SCRAP_ORES)) return c.hasSkill(Skill.MINE_NETHERITE);
        if (state.method_26164(ConventionalBlockTags.DIAMOND_ORES)) return c.hasSkill(Skill.MINE_DIAMOND);
        if (state.method_26164(ConventionalBlockTags.GOLD_ORES)
                || state.method_26164(ConventionalBlockTags.REDSTONE_ORES)
                || state.method_26164(ConventionalBlockTags.LAPIS_ORES)
                || state.method_26164(ConventionalBlockTags.QUARTZ_ORES)
                || state.method_26164(ConventionalBlockTags.EMERALD_ORES)) return c.hasSkill(Skill.MINE_MID_ORES);
        // Coal, copper, iron and ores of no known material need only the basic skill.
        return true;
    }

    /** Nenhuma skill aumenta o alcance; 4.0 faz o goal usar o alcance padrão. */
    public static double miningRange(CompanionEntity c) {
        return DEFAULT_MINING_RANGE;
    }

    public static double miningSpeedMultiplier(CompanionEntity c) {
        // The higher tier wins; the two do not stack.
        if (c.hasSkill(Skill.MINER_MINING_SPEED_60)) return 1.6;
        if (c.hasSkill(Skill.MINER_IRON_AND_SPEED)) return 1.3;
        return 1.0;
    }

    /** Cópia da ferramenta em mãos com o Fortune inato, mais um nível com MINER_FORTUNE_EXTRA. */
    public static class_1799 makeMiningDropTool(CompanionEntity c, class_3218 world) {
        // The tool is copied, so the held tool never gains the added Fortune.
        class_1799 tool = c.method_6047().method_7972();
        int innate = innateTier(c, class_1893.field_9130);
        boolean extra = c.hasSkill(Skill.MINER_FORTUNE_EXTRA);
        // An empty hand returns an empty copy.
        if (tool.method_7960() || (innate <= 0 && !extra)) return tool;
        class_6880<class_1887> fortune = enchantment(c, class_1893.field_9130);
        int have = class_1890.method_8225(fortune, tool);
        // The tool's own level counts when it is higher than the innate tier, and
        // MINER_FORTUNE_EXTRA adds one on top. A Fortune II tool with innate III and the extra
        // skill gives IV.
        int level = Math.max(have, innate) + (extra ? 1 : 0);
        if (level > have) tool.method_7978(fortune, level);
        return tool;
    }

    private static int oreChestSize(CompanionEntity c) {
        return c.hasSkill(Skill.MINER_ORE_CHEST_EXPANDED) ? OreChestInventory.SIZE_EXPANDED : OreChestInventory.SIZE_BASE;
    }

    public static boolean isOreChestFull(CompanionEntity c) {
        return c.getOreChestInventory().isFull(oreChestSize(c));
    }

    /** Avisa o dono que o baú de minérios encheu, no máximo uma vez por minuto. */
    public static void notifyOreChestFull(CompanionEntity c) {
        OreChestInventory chest = c.getOreChestInventory();
        long now = c.method_37908().method_8510();
        if (now - chest.getLastFullMessageGameTime() < OreChestInventory.FULL_MESSAGE_COOLDOWN_TICKS) return;
        chest.setLastFullMessageGameTime(now);
        if (c.method_35057() instanceof class_3222 owner) {
            CompanionEntity.speakTo(c, owner, class_2561.method_43471("companionai.voice.ore_chest_full"));
        }
    }

    /** Filtro do baú de minérios: minérios, materiais brutos, gemas, pós, pepitas e carvão. */
    public static boolean canDepositOre(class_1799 stack) {
        for (class_6862<class_1792> tag : ORE_ITEM_TAGS) {
            if (stack.method_31573(tag)) return true;
        }
        return false;
    }

    /** Guarda o drop no baú de minérios (com a skill); devolve o que não coube ou não é minério. */
    public static class_1799 tryDepositOre(CompanionEntity c, class_1799 drop) {
        if (drop.method_7960() || !c.hasSkill(Skill.MINER_ORE_CHEST) || !canDepositOre(drop)) return drop;
        return c.getOreChestInventory().addItem(drop, oreChestSize(c));
    }

    private static @Nullable class_6862<class_2248> oreMaterial(class_2680 state) {
        for (class_6862<class_2248> tag : ORE_MATERIALS) {
            if (state.method_26164(tag)) return tag;
        }
        return null;
    }

    /** Vein miner: enfileira os blocos ligados do mesmo minério; a fila é minerada nos próximos ticks. */
    public static void tryVeinMiner(CompanionEntity c, class_3218 world, class_2338 minedPos, class_2680 state, class_1799 tool) {
        if (!c.hasSkill(Skill.MINER_VEIN_MINER)) return;
        VeinMinerState vein = c.getVeinMinerState();
        long now = world.method_8510();
        boolean noCooldown = c.hasSkill(Skill.MINER_VEIN_NO_CD);
        // No new vein starts while one is still queued. Without MINER_VEIN_NO_CD, none starts
        // during the cooldown either.
        if (!vein.pending.isEmpty() || (!noCooldown && vein.isOnCooldown(now))) return;
        class_6862<class_2248> tag = oreMaterial(state);
        if (tag == null) return;
        // The cap counts queued blocks only, not the block just mined. It starts at 12 before
        // reach upgrades.
        int max = c.upReachI(Skill.MINER_VEIN_MINER, VEIN_BASE_SIZE);
        Set<class_2338> seen = new HashSet<>();
        ArrayDeque<class_2338> open = new ArrayDeque<>();
        seen.add(minedPos);
        open.add(minedPos);
        // The search is breadth-first from the mined block, so nearer blocks are queued and broken
        // first.
        while (!open.isEmpty() && vein.pending.size() < max) {
            class_2338 p = open.poll();
            // All 26 neighbours are visited, diagonals included; the centre itself is already in
            // seen.
            for (class_2338 n : class_2338.method_10097(p.method_10069(-1, -1, -1), p.method_10069(1, 1, 1))) {
                // The loop reuses one position object, so it is copied before being stored.
                class_2338 q = n.method_10062();
                // Unloaded positions are skipped without being read.
                if (!seen.add(q) || !world.method_8477(q)) continue;
                class_2680 s = world.method_8320(q);
                if (!s.method_26164(tag) || !canMine(c, s)) continue;
                vein.pending.add(q);
                open.add(q);
                if (vein.pending.size() >= max) break;
            }
        }
        if (vein.pending.isEmpty()) return;
        vein.pendingTag = tag;
        // The tool is copied now, so the whole vein rolls drops with the tool as it was at the
        // first break.
        vein.pendingTool = tool.method_7972();
        // The cooldown starts only when something was queued.
        if (!noCooldown) vein.armCooldown(now, c.applyHaste(Skill.MINER_VEIN_MINER, (int) VeinMinerState.COOLDOWN_TICKS));
    }

    private static void drainVeinQueue(CompanionEntity c, class_3218 w) {
        VeinMinerState vein = c.getVeinMinerState();
        if (vein.pending.isEmpty()) return;
        class_2338 pos = vein.pending.poll();
        class_2680 state = w.method_8320(pos);
        // The block is read again because it may have changed since it was queued. A changed block
        // is skipped but still taken off the queue.
        if (vein.pendingTag != null && state.method_26164(vein.pendingTag) && canMine(c, state)
                && c.hasWorkTool(true)) {
            c.markWorkedThisTick();
            c.method_6104(class_1268.field_5808);
            breakAndCollect(c, w, pos, vein.pendingTool);
        }
        // Losing the work tool drops the rest of the vein.
        if (vein.pending.isEmpty() || !c.hasWorkTool(true)) {
            vein.pending.clear();
            vein.pendingTag = null;
            // Tag and tool are reset once the queue ends, so nothing stale carries into the next
            // vein.
            vein.pendingTool = class_1799.field_8037;
        }
    }

    /**
     * Quebra o bloco com os drops rolados pela ferramenta dada; drops vão pro baú de minérios, depois
     * inventário/mochila, e o resto cai no lugar. Minérios dão XP.
     */
    private static void breakAndCollect(CompanionEntity c, class_3218 w, class_2338 pos, class_1799 tool) {
        class_2680 state = w.method_8320(pos);
        // Drops are rolled while the block is still there.
        List<class_1799> drops = class_2248.method_9609(state, w, pos, null, c, tool);
        // If the break fails, the tool is not worn and nothing is handed out.
        if (!w.method_30093(pos, false, c, 512)) return;
        c.damageWorkTool();
        for (class_1799 drop : drops) {
            // Drops go to the ore chest first, then to the inventory or backpack, and whatever is
            // left drops at the block.
            class_1799 rem = tryDepositOre(c, drop);
            if (!rem.method_7960()) rem = c.addToInventoryOrBackpack(rem);
            if (!rem.method_7960()) class_2248.method_9577(w, pos, rem);
        }
        // XP is given only for blocks in COMMON_ORES.
        if (state.method_26164(CompanionTags.COMMON_ORES)) c.addXp(ProgressionConfig.xpForBlock(state));
    }

    /** Detector de minério: varre uma fatia do raio por tick e avisa o dono de minério raro. */
    private static void tickOreDetector(CompanionEntity c, class_3218 w) {
        if (!c.hasSkill(Skill.MINER_ORE_DETECTOR)) return;
        if (!(c.method_35057() instanceof class_3222 owner)) return;
        int base = c.hasSkill(Skill.MINER_ORE_DETECTOR_128) ? DETECTOR_RADIUS_EXTENDED : DETECTOR_RADIUS;
        // The radius is rounded down to a stride multiple so the slices land on -r and r: 65
        // becomes 64.
        int r = c.upReachI(Skill.MINER_ORE_DETECTOR, base) / DETECTOR_STRIDE * DETECTOR_STRIDE;
        // One x slice of the cube per tick, so a full sweep takes (2r / stride + 1) ticks.
        int slices = 2 * r / DETECTOR_STRIDE + 1;
        // The slice follows the entity age, so dx walks -r, -r+2, …, r and then wraps.
        int dx = (c.field_6012 % slices) * DETECTOR_STRIDE - r;
        class_2338 center = c.method_24515();
        OreDetectorState detector = c.getOreDetectorState();
        int cooldown = OreDetectorState.COOLDOWN_TICKS_PER_TYPE;
        // The HASTE upgrade shortens the per-type cooldown by moving "now" forward.
        int now = c.field_6012;
        // For example, a 1200-tick cooldown shortened by haste to 900 gives a shift of 300.
        // markAlerted stores the unshifted time, so a type can be alerted again 300 ticks sooner.
        int hasteShift = cooldown - c.applyHaste(Skill.MINER_ORE_DETECTOR, cooldown);
        // Each slice covers r+1 z columns by 17 y layers: 65 × 17 = 1105 blocks at r = 64.
        for (int dz = -r; dz <= r; dz += DETECTOR_STRIDE) {
            for (int dy = -DETECTOR_HEIGHT; dy <= DETECTOR_HEIGHT; dy += DETECTOR_STRIDE) {
                class_2338 p = center.method_10069(dx, dy, dz);
                if (!w.method_8477(p)) continue;
                class_2680 state = w.method_8320(p);
                for (class_6862<class_2248> tag : DETECTOR_TAGS) {
                    // Each tag has its own cooldown.
                    if (!state.method_26164(tag) || detector.isOnCooldown(tag, now + hasteShift)) continue;
                    detector.markAlerted(tag, now);
                    String key = CompanionEntity.rareDiscoveryKey(state);
                    if (key != null) c.getMemory().recordPoint(p, "ore", key);
                    // This is the straight-line distance in blocks, rounded down.
                    int distance = (int) Math.sqrt(p.method_10262(center));
                    CompanionEntity.speakTo(c, owner, class_2561.method_43469("companionai.voice.ore_detected",
                            state.method_26204().method_9518(), distance));
                    // At most one alert is made per tick, and the rest of the slice is left
                    // unscanned.
                    return;
                }
            }
        }
    }

    // ────────── Autonomous spiral dig ──────────

    /** Máquina de estados da escavação espiral até o bedrock (MINER_AUTONOMOUS). */
    public static void tickAutonomous(CompanionEntity c) {
        if (!(c.method_37908() instanceof class_3218 w)) return;
        // Losing the skill cancels a run in progress.
        if (!c.hasSkill(Skill.MINER_AUTONOMOUS)) {
            c.cancelAutonomous();
            return;
        }
        class_2338 origin = new class_2338(c.getAutonomousOriginX(), c.getAutonomousOriginY(), c.getAutonomousOriginZ());
        switch (c.getAutonomousState()) {
            case RETURNING -> tickAutonomousReturn(c, origin);
            case PAUSED_CHEST_FULL -> {
                // The run resumes descending once the chest has room. Until then the owner keeps
                // getting the throttled notice.
                if (!isOreChestFull(c)) c.setAutonomousState(AutonomousState.DESCENDING);
                else notifyOreChestFull(c);
            }
            case DESCENDING, HARVESTING -> tickAutonomousWork(c, w, origin);
            default -> { }
        }
    }

    /**
     * Degrau k da espiral: um anel de 8 blocos em volta de uma coluna 2 blocos à frente da origem,
     * descendo um bloco por degrau; o degrau 0 fica logo à frente da origem.
     */
    private static class_2338 stairPos(CompanionEntity c, class_2338 origin, int k) {
        class_2338 ahead = origin.method_10093(c.getAutonomousDirection());
        int ax = ahead.method_10263() - origin.method_10263();
        int az = ahead.method_10260() - origin.method_10260();
        // s points from the ring centre back towards the origin, t is s turned clockwise.
        int sx = -ax, sz = -az, tx = -sz, tz = sx;
        int[][] ring = {
                {sx, sz}, {sx + tx, sz + tz}, {tx, tz}, {-sx + tx, -sz + tz},
                {-sx, -sz}, {-sx - tx, -sz - tz}, {-tx, -tz}, {sx - tx, sz - tz}};
        // Facing east (ahead is +x), the centre column is origin+(2,0,0). Step 0 is
        // origin+(1,-1,0), step 1 is origin+(1,-2,-1) and step 2 is origin+(2,-3,-1). Every 8
        // steps the spiral is back over the same cell, 8 blocks lower.
        int[] o = ring[k % ring.length];
        return origin.method_10069(2 * ax + o[0], -1 - k, 2 * az + o[1]);
    }

    /** Coluna central da espiral, 2 blocos à frente da origem. */
    private static class_2338 stairCenter(CompanionEntity c, class_2338 origin) {
        class_2350 dir = c.getAutonomousDirection();
        return origin.method_10093(dir).method_10093(dir);
    }

    private static boolean isSafeToDig(class_3218 w, class_2338 pos) {
        if (!w.method_8316(pos).method_15769()) return false;
        for (class_2350 d : class_2350.values()) {
            if (!w.method_8316(pos.method_10093(d)).method_15769()) return false;
        }
        return true;
    }

    private static void finishAutonomousRun(CompanionEntity c) {
        c.setAutonomousState(AutonomousState.RETURNING);
        if (c.method_35057() instanceof class_3222 owner) {
            CompanionEntity.speakTo(c, owner, class_2561.method_43471("companionai.voice.autonomous_return"));
        }
    }

    private static void tickAutonomousWork(CompanionEntity c, class_3218 w, class_2338 origin) {
        // Marked on every tick of the run, waiting ticks included, so stamina drains for the whole
        // run.
        c.markWorkedThisTick();
        // Step length scales with mining speed: 1.6 gives round(6.25) = 6 ticks and 1.3 gives 8.
        // It is never below 2.
        int stepTicks = Math.max(2, (int) Math.round(AUTONOMOUS_STEP_TICKS / miningSpeedMultiplier(c)));
        if (c.field_6012 % stepTicks != 0) return;
        // A crafted tool is tried before giving up. Without one, the owner is asked for a tool and
        // the run ends.
        if (!c.hasWorkTool(true) && !c.tryCraftWorkTool(true)) {
            c.requestWorkTool(true);
            finishAutonomousRun(c);
            return;
        }
        // A full ore chest pauses the run only when the companion has the ore chest skill.
        if (c.hasSkill(Skill.MINER_ORE_CHEST) && isOreChestFull(c)) {
            notifyOreChestFull(c);
            c.setAutonomousState(AutonomousState.PAUSED_CHEST_FULL);
            return;
        }
        c.equipWorkTool(true);
        int k = c.getAutonomousDescendCount();
        // Step k-1 is the last one dug. With none dug yet, the companion stands on the origin.
        class_2338 standing = k == 0 ? origin : stairPos(c, origin, k - 1);
        // Work waits until the companion stands on the last dug step.
        if (c.method_24515().method_10262(standing) > 2.25) {
            // With no path onto the step the companion is put on it directly.
            if (c.method_5942().method_6357() && !c.method_5942().method_6337(standing.method_10263() + 0.5,
                    standing.method_10264(), standing.method_10260() + 0.5, 1.0)) {
                c.method_5859(standing.method_10263() + 0.5, standing.method_10264(), standing.method_10260() + 0.5);
            }
            return;
        }

        if (c.getAutonomousState() == AutonomousState.HARVESTING) {
            // Harvest the ores around this step one by one, then go on down.
            class_2338 ore = null;
            // Only the walls beside the companion, outside the ring and its centre column, so no
            // step or step floor is ever taken.
            class_2338 ringCenter = stairCenter(c, origin);
            // This is a 5 by 3 by 5 box from the standing block up. The first ore found is broken,
            // one per step tick.
            for (class_2338 p : class_2338.method_10097(standing.method_10069(-2, 0, -2), standing.method_10069(2, 2, 2))) {
                // The 3 by 3 columns around the centre hold the ring and the centre column at
                // every depth.
                if (Math.abs(p.method_10263() - ringCenter.method_10263()) <= 1
                        && Math.abs(p.method_10260() - ringCenter.method_10260()) <= 1) continue;
                class_2680 s = w.method_8320(p);
                // The fluid check keeps harvesting from opening a fluid into the shaft.
                if (s.method_26164(CompanionTags.COMMON_ORES) && canMine(c, s) && isSafeToDig(w, p)) {
                    ore = p.method_10062();
                    break;
                }
            }
            // No ore left means this step is done.
            if (ore == null) {
                c.setAutonomousState(AutonomousState.DESCENDING);
                return;
            }
            c.method_5988().method_20248(ore.method_10263() + 0.5, ore.method_10264() + 0.5, ore.method_10260() + 0.5);
            c.method_6104(class_1268.field_5808);
            breakAndCollect(c, w, ore, makeMiningDropTool(c, w));
            return;
        }

        class_2338 next = stairPos(c, origin, k);
        class_2338 floor = next.method_10074();
        class_2680 floorState = w.method_8320(floor);
        // Bedrock level reached, or the next step would hang over a cave or fluid: the run ends.
        if (floor.method_10264() <= w.method_31607() || floorState.method_26215()
                || !floorState.method_26227().method_15769()) {
            finishAutonomousRun(c);
            return;
        }
        // The step and the two blocks above it are cleared.
        class_2338[] cells = {next, next.method_10084(), next.method_10084().method_10084()};
        // All three cells are checked before any is broken, so a step is either dug whole or not
        // at all.
        for (class_2338 cell : cells) {
            class_2680 s = w.method_8320(cell);
            if (s.method_26215()) continue;
            // A negative value here, as with unbreakable blocks, ends the run.
            if (s.method_26214(w, cell) < 0 || !isSafeToDig(w, cell)) {
                finishAutonomousRun(c);
                return;
            }
        }
        c.method_6104(class_1268.field_5808);
        for (class_2338 cell : cells) {
            class_2680 s = w.method_8320(cell);
            if (s.method_26215()) continue;
            boolean ore = s.method_26164(CompanionTags.COMMON_ORES) && canMine(c, s);
            // Ores use the Fortune drop tool; other blocks use the held tool as it is.
            breakAndCollect(c, w, cell, ore ? makeMiningDropTool(c, w) : c.method_6047());
        }
        // The step is counted before moving, so it becomes the standing step on the next tick.
        // HARVESTING then clears the ores around it.
        c.incrementAutonomousDescendCount();
        c.method_5942().method_6337(next.method_10263() + 0.5, next.method_10264(), next.method_10260() + 0.5, 1.0);
        c.setAutonomousState(AutonomousState.HARVESTING);
    }

    private static void tickAutonomousReturn(CompanionEntity c, class_2338 origin) {
        // The run ends within 2 blocks of the origin (distance squared 4).
        if (c.method_24515().method_10262(origin) <= 4.0) {
            c.method_5942().method_6340();
            c.cancelAutonomous();
            return;
        }
        // A new path is tried at most once a second.
        if (c.field_6012 % 20 != 0 || !c.method_5942().method_6357()) return;
        // A shaft too deep to path out of is left by teleporting next to the origin.
        if (!c.method_5942().method_6337(origin.method_10263() + 0.5, origin.method_10264(),
                origin.method_10260() + 0.5, 1.0)) {
            c.teleportNear(origin);
        }
    }

    // ────────── Trees ──────────

    /** Tronco com casca (tag de troncos, sem os descascados). */
    public static boolean isCoveredTreeLog(class_2680 state) {
        if (!state.method_26164(class_3481.field_15474)) return false;
        // Stripped logs are recognised by the registry path prefix stripped_, in any namespace.
        return !class_7923.field_41175.method_10221(state.method_26204()).method_12832().startsWith("stripped_");
    }

    /** Árvore natural adulta: tronco de pelo menos 3 blocos e folhas em volta do topo. */
    public static boolean isMatureTree(class_1937 world, class_2338 basePos, class_2248 logBlock) {
        int height = 0;
        // Matching logs are counted straight up from basePos, capped at 32, so basePos itself must
        // be one of them.
        while (height < TREE_MAX_TRUNK && world.method_8320(basePos.method_10069(0, height, 0)).method_27852(logBlock)) {
            height++;
        }
        if (height < TREE_MIN_TRUNK) return false;
        class_2338 top = basePos.method_10069(0, height - 1, 0);
        int leaves = 0;
        // This is a 5 by 4 by 5 box from one below the top log to two above it. Six leaf blocks
        // are enough, and unloaded positions are skipped.
        for (class_2338 p : class_2338.method_10097(top.method_10069(-2, -1, -2), top.method_10069(2, 2, 2))) {
            if (world.method_8477(p) && world.method_8320(p).method_26204() instanceof class_2397
                    && ++leaves >= TREE_MIN_LEAVES) return true;
        }
        return false;
    }

    // ────────── Villager: Aldeão chest ──────────

    private static boolean hasSkillEitherSide(CompanionEntity c, Skill skill) {
        // The shop menu is also built on the client, where only the synced skill ids are known.
        return c.method_37908().method_8608()
                ? c.getUnlockedSkillIdsSynced().contains(skill.getId())
                : c.hasSkill(skill);
    }

    /** Slots usáveis do baú do Aldeão: 27, ou 54 com o capstone Mestre Comerciante. */
    public static int aldeaoChestEffectiveSize(CompanionEntity c) {
        return hasSkillEitherSide(c, Skill.VILLAGER_MASTER_TRADER)
                ? AldeaoChestInventory.SIZE_EXPANDED : AldeaoChestInventory.SIZE_BASE;
    }

    /** Filtro dos slots do baú (fora o das esmeraldas): produção do aldeão e itens exportáveis. */
    public static boolean canAcceptInAldeaoChest(class_1799 stack) {
        return stack.method_31573(CompanionTags.PRODUCE_ALDEAO) || ExportConfig.hasRule(stack.method_7909());
    }

    public static boolean isProducedByCompanion(class_1799 stack) {
        return Boolean.TRUE.equals(stack.method_57824(ModComponents.PRODUCED_BY_COMPANION));
    }

    /** Guarda no baú do Aldeão (fora o slot de esmeraldas) marcando como produzido; devolve o resto sem a marca. */
    public static class_1799 tryDepositAldeao(CompanionEntity c, class_1799 stack) {
        if (stack.method_7960()) return stack;
        class_1799 marked = stack.method_7972();
        // Only the copy carries the mark, so the caller's stack is never modified.
        marked.method_57379(ModComponents.PRODUCED_BY_COMPANION, true);
        class_1799 rem = c.getAldeaoChestInventory().addItemSkippingEmeraldSlot(marked, aldeaoChestEffectiveSize(c));
        // The remainder comes back without the mark because it was not stored.
        if (!rem.method_7960()) rem.method_57381(ModComponents.PRODUCED_BY_COMPANION);
        return rem;
    }

    public static class_1799 tryDepositEmerald(CompanionEntity c, class_1799 emeralds) {
        return c.getAldeaoChestInventory().addEmerald(emeralds);
    }

    /** Há um slot (fora o das esmeraldas) vazio ou com espaço no baú do Aldeão. */
    public static boolean hasAldeaoChestSpace(CompanionEntity c) {
        class_1277 storage = c.getAldeaoChestInventory().getStorage();
        int size = aldeaoChestEffectiveSize(c);
        // Slots up to and including EMERALD_SLOT are not counted.
        for (int i = AldeaoChestInventory.EMERALD_SLOT + 1; i < size; i++) {
            class_1799 s = storage.method_5438(i);
            // A slot has room while it is below the smaller of the item's stack limit and the
            // container's.
            if (s.method_7960() || s.method_7947() < Math.min(s.method_7914(), storage.method_5444())) return true;
        }
        return false;
    }

    private static @Nullable class_1799 findInChest(CompanionEntity c, class_1792 item) {
        class_1277 storage = c.getAldeaoChestInventory().getStorage();
        int size = aldeaoChestEffectiveSize(c);
        // Unlike the space check, this search starts at slot 0.
        for (int i = 0; i < size; i++) {
            if (storage.method_5438(i).method_31574(item)) return storage.method_5438(i);
        }
        return null;
    }

    public static boolean hasBoneMealInChest(CompanionEntity c) {
        return findInChest(c, class_1802.field_8324) != null;
    }

    public static boolean consumeBoneMeal(CompanionEntity c) {
        class_1799 boneMeal = findInChest(c, class_1802.field_8324);
        if (boneMeal == null) return false;
        // The stack is shrunk in place, and the storage is then flagged as changed.
        boneMeal.method_7934(1);
        c.getAldeaoChestInventory().getStorage().method_5431();
        return true;
    }

    /** Item que a composteira aceita: mudas e a produção de lavoura. */
    public static boolean isCompostable(class_1799 stack) {
        if (stack.method_7960()) return false;
        return stack.method_31573(class_3489.field_15528)
                || COMPOSTABLE_IDS.contains(class_7923.field_41178.method_10221(stack.method_7909()).toString());
    }

    /** Há pilha compostável produzida pelo companheiro acima da reserva de 32 no baú. */
    public static boolean hasCompostableExcess(CompanionEntity c) {
        class_1277 storage = c.getAldeaoChestInventory().getStorage();
        int size = aldeaoChestEffectiveSize(c);
        for (int i = AldeaoChestInventory.EMERALD_SLOT + 1; i < size; i++) {
            class_1799 s = storage.method_5438(i);
            // Only counts above 32 qualify, so a reserve of 32 always stays, and only items the
            // companion produced count.
            if (s.method_7947() > COMPOST_RESERVE && isCompostable(s) && isProducedByCompanion(s)) return true;
        }
        return false;
    }

    /** Multiplicador de preço do Desconto Tier 1-2. */
    public static double getTradeDiscount(CompanionEntity c) {
        return 0.9;
    }

    // ────────── Villager: farming ──────────

    public static boolean canVillagerReplant(CompanionEntity c) {
        return c.hasSkill(Skill.VILLAGER_REPLANT);
    }

    public static boolean canVillagerHarvestSpecial(CompanionEntity c) {
        return c.hasSkill(Skill.VILLAGER_HARVEST_SPECIAL);
    }

    public static boolean canVillagerBoneMeal(CompanionEntity c) {
        return c.hasSkill(Skill.VILLAGER_BONE_MEAL);
    }

    /** Raio horizontal da busca de colheita: o raio de operação, +25% com o Alcance de colheita. */
    public static int getFarmScanRadiusXZ(CompanionEntity c) {
        int base = c.getAldeaoOperationRadius();
        // A base of 12 becomes 15, and a base of 10 becomes 13 because round goes half up.
        return c.hasSkill(Skill.VILLAGER_HARVEST_RANGE_BOOST) ? Math.round(base * 1.25f) : base;
    }

    public static boolean isMatureCrop(class_2680 state) {
        return state.method_26204() instanceof class_2302 crop && crop.method_9825(state);
    }

    public static boolean isImmatureCrop(class_2680 state) {
        return state.method_26204() instanceof class_2302 crop && !crop.method_9825(state);
    }

    /** Melancia/abóbora, cana/bambu acima da base, cacau maduro e arbusto de frutinhas com frutas. */
    public static boolean isHarvestSpecialTarget(class_2680 state, class_2338 pos, class_1937 world) {
        class_2248 block = state.method_26204();
        return switch (class_7923.field_41175.method_10221(block).toString()) {
            case "minecraft:melon", "minecraft:pumpkin" -> true;
            // Only the second block of a column: cutting from there up keeps the base to regrow.
            case "minecraft:sugar_cane", "minecraft:bamboo" -> world.method_8320(pos.method_10074()).method_27852(block)
                    && !world.method_8320(pos.method_10074().method_10074()).method_27852(block);
            // Cocoa counts at age 2 or more; sweet berries below count at age 2 or more.
            case "minecraft:cocoa" -> state.method_11654(class_2282.field_10779) >= 2;
            case "minecraft:sweet_berry_bush" -> state.method_11654(class_3830.field_17000) >= 2;
            default -> false;
        };
    }

    /** Portão ou porta a até 2 blocos. */
    public static boolean isGateOrDoorNearby(CompanionEntity c) {
        class_2338 center = c.method_24515();
        // This is a 5 by 3 by 5 box around the companion.
        for (class_2338 p : class_2338.method_10097(center.method_10069(-2, -1, -2), center.method_10069(2, 1, 2))) {
            class_2248 b = c.method_37908().method_8320(p).method_26204();
            // Any block whose id path ends in _door counts, in any namespace.
            if (b instanceof class_2349 || class_7923.field_41175.method_10221(b).method_12832().endsWith("_door")) return true;
        }
        return false;
    }

    // ────────── Villager: fishing ──────────

    public static boolean canVillagerFish(CompanionEntity c) {
        return c.hasSkill(Skill.VILLAGER_FISH_BASIC) || c.hasSkill(Skill.VILLAGER_AUTO_FISH);
    }

    public static boolean hasFishLuck(CompanionEntity c) {
        return c.hasSkill(Skill.VILLAGER_FISH_LUCK);
    }

    public static int getFishCastTicks(CompanionEntity c) {
        return c.hasSkill(Skill.VILLAGER_AUTO_FISH) ? FISH_CAST_AUTO : FISH_CAST_BASIC;
    }

    public static long getFishCooldownTicks(CompanionEntity c) {
        // Auto fishing wins when both skills are held. Only its cooldown is shortened by haste;
        // the basic one stays at 1200 ticks.
        return c.hasSkill(Skill.VILLAGER_AUTO_FISH)
                ? c.applyHaste(Skill.VILLAGER_AUTO_FISH, FISH_COOLDOWN_AUTO) : FISH_COOLDOWN_BASIC;
    }

    /**
     * Uma puxada de linha. Pesca rudimentar: cod ou salmão, às vezes nada. Pesca automática: a
     * tabela de peixes inteira e, raro, um tesouro. Luck of the Sea (vara ou inato) favorece.
     */
    public static List<class_1799> rollFishLoot(CompanionEntity c, class_3218 world, class_2338 waterPos, class_1799 rod) {
        List<class_1799> loot = new ArrayList<>();
        if (!canVillagerFish(c)) return loot;
        // Luck adds the rod's Luck of the Sea level to the innate tier.
        int luck = class_1890.method_8225(enchantment(c, class_1893.field_9114), rod) + innateTier(c, class_1893.field_9114);
        class_5819 random = world.field_9229;
        if (!c.hasSkill(Skill.VILLAGER_AUTO_FISH)) {
            // The chance of nothing drops 5 points per luck level: 30% at luck 0, 15% at luck 3
            // and none from luck 6. Otherwise the first fish comes 70% of the time and the second
            // 30%.
            if (random.method_43057() < Math.max(0f, 0.30f - 0.05f * luck)) return loot;
            loot.add(new class_1799(random.method_43057() < 0.7f ? class_1802.field_8429 : class_1802.field_8209));
            return loot;
        }
        // The treasure chance is 5% plus 2 points per luck level, which is 11% at luck 3.
        if (random.method_43057() < 0.05f + 0.02f * luck) {
            loot.add(new class_1799(class_1802.field_8448));
            return loot;
        }
        int roll = random.method_43048(100);
        // Out of 100, the four fish get 60, 25, 2 and 13.
        class_1792 fish = roll < 60 ? class_1802.field_8429
                : roll < 85 ? class_1802.field_8209
                : roll < 87 ? class_1802.field_8846 : class_1802.field_8323;
        loot.add(new class_1799(fish));
        return loot;
    }

    // ────────── Villager: bees ──────────

    public static boolean canVillagerKeepBees(CompanionEntity c) {
        return c.hasSkill(Skill.VILLAGER_BEEKEEPER);
    }

    public static boolean hasBeeDropDouble(CompanionEntity c) {
        return c.hasSkill(Skill.VILLAGER_BEE_DROP_DOUBLE);
    }

    /** Colmeia ou ninho cheio de mel (nível 5). */
    public static boolean isCollectableHive(class_2680 state) {
        // Honey level 5 is the full level.
        return state.method_26204() instanceof class_4481 && state.method_11654(class_4481.field_20420) >= 5;
    }

    private static @Nullable class_1799 findInStorage(CompanionEntity c, class_1792 item) {
        // The main hand is checked before the storage containers.
        if (c.method_6047().method_31574(item)) return c.method_6047();
        for (class_1277 inv : c.getStorageContainers()) {
            for (int i = 0; i < inv.method_5439(); i++) {
                if (inv.method_5438(i).method_31574(item)) return inv.method_5438(i);
            }
        }
        return null;
    }

    /** Frasco de vidro ou tesoura do estoque; prefere o usado por último. Null se não há nenhum. */
    public static @Nullable class_1792 getBeekeeperTool(CompanionEntity c, boolean preferBottle) {
        boolean bottle = findInStorage(c, class_1802.field_8469) != null;
        boolean shears = findInStorage(c, class_1802.field_8868) != null;
        // The bottle is taken when it is preferred or when there are no shears.
        if (bottle && (preferBottle || !shears)) return class_1802.field_8469;
        if (shears) return class_1802.field_8868;
        return null;
    }

    public static boolean consumeBottleFromInventory(CompanionEntity c) {
        class_1799 bottle = findInStorage(c, class_1802.field_8469);
        if (bottle == null) return false;
        // The stack is shrunk in place.
        bottle.method_7934(1);
        return true;
    }

    /** Gasta um ponto de durabilidade da tesoura; a tesoura gasta quebra. */
    public static boolean damageShearsInInventory(CompanionEntity c) {
        class_1799 shears = findInStorage(c, class_1802.field_8868);
        if (shears == null) return false;
        // Shears that cannot take damage are used without wear.
        if (shears.method_7963()) {
            int damage = shears.method_7919() + 1;
            // With 238 max damage, reaching 238 removes the shears; any lower value is just
            // stored.
            if (damage >= shears.method_7936()) shears.method_7934(1);
            else shears.method_7974(damage);
        }
        return true;
    }
}
