package com.sytabex.companionai.entity;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;
import com.sytabex.companionai.visual.SkillVisuals;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4050;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_8103;
import net.minecraft.class_9285;
import net.minecraft.class_9334;
import org.joml.Vector3f;

/**
 * The Companion — a tamable mob with skills, memory and dialogue.
 */
public class CompanionEntity extends class_1321 {
    private int downedTimer = 0;
    private int pseudoDeathUsesToday = 0;
    private long pseudoDeathLastDay = -1L;
    private boolean forcingDeath = false; // internal: bypass resurrection when killing for real

    /**
     * The companion's memories and traits.
     */
    private final CompanionMemory memory = new CompanionMemory();

    /** Stable transient-modifier ids for per-hit skill bonuses. */
    private static final class_2960 INNATE_DAMAGE_TEMP_ID =
            class_2960.method_60655("companionai", "skill/innate_damage_temp");
    private static final class_2960 INNATE_KNOCKBACK_TEMP_ID =
            class_2960.method_60655("companionai", "skill/innate_knockback_temp");

    /** Re-entrancy guard for reflect. */
    private boolean inReflectChain = false;
    /** Lethal Guard runtime cooldown (Warrior). */
    private int lethalGuardCooldown = 0;
    /** Berserker last-stand cooldown. */
    private int lastStandCooldown = 0;
    /** Attackers who hit us recently, for retaliation aura. UUID -> last hit tick. */
    private final Map<UUID, Long> recentAttackers = new HashMap<>();

    /**
     * True while the companion performs a melee swing through
     * {@link #method_6121}.
     */
    private transient boolean meleeAttacking = false;

    /**
     * Flat main-hand attack damage from the weapon's modifiers, scaled down for
     * weapons slower than 1.6 swings per second.
     */
    public static double weaponAttackDamageBonus(class_1799 weapon) {
        if (weapon.method_7960()) return 0.0;
        double sum = 0.0;
        class_9285 mods = weapon.method_57825(class_9334.field_49636, class_9285.field_49326);
        for (class_9285.class_9287 e : mods.comp_2393()) {
            if (e.comp_2395().equals(class_5134.field_23721)
                    && e.comp_2397().method_57286(class_1304.field_6173)
                    && e.comp_2396().comp_2450() == class_1322.class_1323.field_6328) {
                sum += e.comp_2396().comp_2449();
            }
        }
        if (sum > 0) {
            // Weapons below 1.6 attacks per second lose damage in proportion; faster ones keep it
            // all. Example: a flat bonus of 8 with speed 0.8 gives 8 * 0.5 = 4.
            double scale = Math.min(1.0, weaponAttackSpeed(weapon) / 1.6);
            sum *= scale;
        }
        return sum;
    }

    /**
     * Weapon ranking score. Higher = stronger weapon: the scaled attack damage
     * bonus plus 0.5 per enchantment level.
     */
    private static double weaponScore(class_1799 weapon) {
        int enchTotal = 0;
        // Sums levels of every enchantment, whatever its kind, so each level counts 0.5 toward the
        // score.
        for (Object2IntMap.Entry<class_6880<class_1887>> e : weapon.method_58657().method_57539()) {
            enchTotal += e.getIntValue();
        }
        return weaponAttackDamageBonus(weapon) + enchTotal * 0.5;
    }

    /**
     * The weapon's main-hand attack speed: base {@code 4.0} plus its additive
     * attack-speed modifiers.
     */
    private static double weaponAttackSpeed(class_1799 weapon) {
        // Starts from 4.0 so a stack's additive modifiers yield its effective speed. Example: a
        // -2.4 modifier gives 1.6.
        double speed = 4.0;
        class_9285 mods = weapon.method_57825(class_9334.field_49636, class_9285.field_49326);
        for (class_9285.class_9287 e : mods.comp_2393()) {
            if (e.comp_2395().equals(class_5134.field_23723)
                    && e.comp_2397().method_57286(class_1304.field_6173)
                    && e.comp_2396().comp_2450() == class_1322.class_1323.field_6328) {
                speed += e.comp_2396().comp_2449();
            }
        }
        return speed;
    }


    /**
     * Melee. Per-hit skill bonuses (innate damage and knockback, frenzy,
     * backstab, burst, marked revenge) are applied as temporary attribute
     * modifiers for the duration of the swing, then removed.
     */
    @Override
    public boolean method_6121(class_1297 target) {
        class_1324 attackDmg = method_5996(class_5134.field_23721);
        class_1324 attackKb = method_5996(class_5134.field_23722);
        boolean appliedDamage = false;
        boolean appliedKnockback = false;
        boolean appliedFrenzy = false;
        boolean appliedBackstab = false;
        boolean appliedBurst = false;
        boolean appliedMarked = false;
        if (this.method_37908() instanceof class_3218) {
            class_1282 source = this.method_48923().method_48812(this);
            if (attackDmg != null) {
                float baseDmg = (float) attackDmg.method_6194();
                float withInnateDmg = SkillRuntimeHandler.applyInnateDamageBonus(this, target, source, baseDmg);
                float bonusDmg = withInnateDmg - baseDmg;
                if (bonusDmg > 0) {
                    // Only the increase over the current value is added as a flat modifier; a
                    // skill that lowers damage has no effect here because negative differences are
                    // skipped.
                    attackDmg.method_26835(new class_1322(INNATE_DAMAGE_TEMP_ID, bonusDmg, class_1322.class_1323.field_6328));
                    appliedDamage = true;
                }
            }
            if (attackKb != null) {
                float baseKb = (float) attackKb.method_6194();
                float withInnateKb = SkillRuntimeHandler.applyInnateKnockbackBonus(this, target, source, baseKb);
                float bonusKb = withInnateKb - baseKb;
                if (bonusKb > 0) {
                    attackKb.method_26835(new class_1322(INNATE_KNOCKBACK_TEMP_ID, bonusKb, class_1322.class_1323.field_6328));
                    appliedKnockback = true;
                }
            }
            if (attackDmg != null && target instanceof class_1309 livingTarget0) {
                float frenzyBonus = updateFrenzyAndGetBonus(livingTarget0);
                if (frenzyBonus > 0) {
                    // Frenzy, backstab, burst and revenge use the percentage operation, so they
                    // scale base damage that already includes the flat innate bonus.
                    SkillRuntimeHandler.applySkillModifier(this, class_5134.field_23721, SkillRuntimeHandler.ROGUE_FRENZY_MODIFIER_ID,
                            frenzyBonus, class_1322.class_1323.field_6330);
                    appliedFrenzy = true;
                }
            }
            // Backstab: +50% when striking from behind.
            if (attackDmg != null && hasSkill(Skill.ROGUE_BACKSTAB) && target instanceof class_1309 btTarget) {
                if (isBehind(btTarget)) {
                    SkillRuntimeHandler.applySkillModifier(this, class_5134.field_23721, SkillRuntimeHandler.ROGUE_BACKSTAB_MODIFIER_ID,
                            0.5, class_1322.class_1323.field_6330);
                    appliedBackstab = true;
                }
            }
            // Burst: +100% on the first hit after 5s without a melee hit.
            if (attackDmg != null && hasSkill(Skill.ROGUE_BURST)) {
                // 100 ticks is 5 seconds; lastMeleeHitTick starts at -1000 so the first swing
                // after spawning qualifies.
                if (this.field_6012 - lastMeleeHitTick > 100) {
                    SkillRuntimeHandler.applySkillModifier(this, class_5134.field_23721, SkillRuntimeHandler.ROGUE_BURST_MODIFIER_ID,
                            1.0, class_1322.class_1323.field_6330);
                    appliedBurst = true;
                }
            }
            // Updated on every swing on the server, whether or not it lands, so a missed swing
            // still resets the Burst window.
            lastMeleeHitTick = this.field_6012;
            // Hit a marked enemy type -> +20% melee (revenge).
            if (attackDmg != null && target instanceof class_1309 mTarget) {
                String mKey = class_7923.field_41177
                        .method_10221(mTarget.method_5864()).toString();
                if (memory.isMarked(mKey)) {
                    SkillRuntimeHandler.applySkillModifier(this, class_5134.field_23721, SkillRuntimeHandler.MARKED_REVENGE_MODIFIER_ID,
                            0.20, class_1322.class_1323.field_6330);
                    appliedMarked = true;
                }
            }
        }
        // Set just before the swing and cleared in finally, so the flag is true only for the
        // duration of the base attack.
        meleeAttacking = true;
        boolean hit;
        try {
            // Health is read before the swing so Blood Frenzy can heal from the exact damage
            // dealt; a non-living target reads 0.
            float targetHealthBefore = target instanceof class_1309 lt ? lt.method_6032() : 0f;
            hit = super.method_6121(target);
            // The mob attack itself does not wear the held weapon: spend 1 durability
            // per landed hit here.
            if (hit) {
                class_1799 weapon = this.method_6047();
                // Only damageable items other than the excluded item take wear; the name is
                // captured first so it can still be announced after the stack empties.
                if (!weapon.method_7960()
                        && !weapon.method_31574(class_1802.field_8091)
                        && weapon.method_7963()) {
                    class_2561 nm = weapon.method_7964();
                    weapon.method_7970(1, this, class_1304.field_6173);
                    if (weapon.method_7960()) announceToolBroke(nm);
                }
            }
            if (hit && hasSkill(Skill.ROGUE_BLOOD_FRENZY) && target instanceof class_1309 lt) {
                // Heals 15% of the health the target actually lost. Example: target at 20 drops to
                // 12, so the companion heals 1.2.
                float d = targetHealthBefore - lt.method_6032();
                if (d > 0) {
                    this.method_6025(d * 0.15f);
                    if (this.method_37908() instanceof class_3218 slb1) {
                        SkillVisuals.burst(slb1, this.method_19538().method_1031(0, this.method_17682() * 0.6, 0),
                                class_2398.field_11201, 3, 0.3);
                    }
                }
            }
        } finally {
            // Each temporary modifier is removed only if this swing added it, and inside finally,
            // so an exception in the swing cannot leave a bonus on the attribute for later hits.
            if (appliedDamage) attackDmg.method_6200(INNATE_DAMAGE_TEMP_ID);
            if (appliedKnockback) attackKb.method_6200(INNATE_KNOCKBACK_TEMP_ID);
            if (appliedFrenzy) SkillRuntimeHandler.removeSkillModifier(this, class_5134.field_23721, SkillRuntimeHandler.ROGUE_FRENZY_MODIFIER_ID);
            if (appliedBackstab) SkillRuntimeHandler.removeSkillModifier(this, class_5134.field_23721, SkillRuntimeHandler.ROGUE_BACKSTAB_MODIFIER_ID);
            if (appliedBurst) SkillRuntimeHandler.removeSkillModifier(this, class_5134.field_23721, SkillRuntimeHandler.ROGUE_BURST_MODIFIER_ID);
            if (appliedMarked) SkillRuntimeHandler.removeSkillModifier(this, class_5134.field_23721, SkillRuntimeHandler.MARKED_REVENGE_MODIFIER_ID);
            meleeAttacking = false;
        }
        if (hit && target instanceof class_1309 lt) {
            // On-hit skill procs.
            applyMysticCastWither(lt);
            applyTidalMark(lt);
            applyTidalCurse(lt);
            tryRuneLifesteal();
            // VFX: backstab streaks.
            if (appliedBackstab && this.method_37908() instanceof class_3218 slbs) {
                SkillVisuals.burst(slbs, target.method_19538().method_1031(0, target.method_17682() * 0.5, 0),
                        class_2398.field_11205, 12, 0.3);
            }
            // Marked target took the revenge bonus above; show red dust.
            if (appliedMarked && this.method_37908() instanceof class_3218 slm) {
                slm.method_14199(new class_2390(
                                new Vector3f(0.9f, 0.1f, 0.1f), 1.0f),
                        target.method_23317(), target.method_23318() + target.method_17682() * 0.6, target.method_23321(),
                        6, 0.25, 0.3, 0.25, 0);
            }
            // A killing blow has a 1 in 5 chance of +1 courage.
            if (!lt.method_5805() && this.method_59922().method_43048(5) == 0) {
                memory.adjustTrait(CompanionMemory.Trait.COURAGE, 1);
            }
        }
        return hit;
    }

    /** True when the companion stands behind the target's look direction. */
    private boolean isBehind(class_1309 target) {
        class_243 targetLook = target.method_5828(1.0f).method_1029();
        class_243 toSelf = this.method_19538().method_1020(target.method_19538()).method_1029();
        // A dot product below -0.3 means the companion is more than about 107 degrees off the
        // target's look direction, so a side-on approach does not count.
        return targetLook.method_1026(toSelf) < -0.3;
    }

    private int lastMeleeHitTick = -1000;

    // ---- Lifecycle hooks: defensive skills, emergency totem, cooldowns ----

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // While downed, ignore all damage except bypass-invulnerable damage,
        // so a companion at 0 HP cannot be finished off by a hostile.
        if (isDowned() && !source.method_48789(class_8103.field_42242)) {
            return false;
        }
        // The owner's own hits don't hurt the companion. Bypass-invulnerable
        // damage (`/kill`, void, etc.) still goes through.
        if (this.method_35057() != null
                && source.method_5529() == this.method_35057()
                && !source.method_48789(class_8103.field_42242)) {
            return false;
        }
        // Checked before the skill bookkeeping, so a dodged hit neither records the attacker nor
        // can trigger Last Stand.
        if (tryRogueDodge(source)) return false;
        registerRetaliationAttacker(source);
        tryActivateLastStand(amount);

        // Defensive multipliers. Warrior: 20% damage reduction.
        float effective = amount;
        // Reductions multiply. Example: 10 damage of the tagged type with Warrior reduction
        // becomes 10 * 0.8 * 0.6 = 4.8.
        if (hasSkill(Skill.WARRIOR_DAMAGE_REDUCTION)) effective *= 0.8f;

        // Damage of this tagged type is cut by 40%.
        if (source.method_48789(class_8103.field_42249)) {
            effective *= 0.6f;
        }

        boolean hurt = super.method_5643(source, effective);
        if (hurt && amount > 0) {
            // Reflect and rune procs use the raw amount, not the reduced one that was applied.
            applyWarriorReflect(source, amount);
            applyRuneDefensiveProcs(source, amount);
            // Counter attack against a nearby attacker.
            tryWarriorCounter(source);
            // Armor wear: each hit damages every armor piece.
            method_57292(source, amount,
                    new class_1304[]{class_1304.field_6169, class_1304.field_6174,
                            class_1304.field_6172, class_1304.field_6166});
        }

        // When the hit left the companion on the brink, it quips about the close call.
        if (hurt && this.method_5805() && this.method_6032() > 0 && this.method_6032() <= 1.0f) {
            // Only fires when the companion survived with at most 1 HP left.
            combatQuip(class_2561.method_43471("companionai.voice.close_call"));
        }
        // A hit that leaves the companion badly wounded: +1 caution.
        if (hurt && amount > 0 && this.method_5805()
                && this.method_6032() <= this.method_6063() * 0.20f) {
            memory.adjustTrait(CompanionMemory.Trait.CAUTION, 1);
        }
        // A heavy hit records the current biome category as dangerous.
        if (hurt && amount >= 6.0f && this.method_37908() instanceof class_3218 dbsl) {
            String cat = CompanionDialogue.biomeCategory(
                    dbsl, this.method_24515());
            if (memory.recordBiomeDanger(cat)) {
                chronicle(CompanionMemory.EventKind.BIOME_DANGER, cat);
            }
        }

        // Mark hostile enemy types that hit the companion.
        if (hurt && amount > 0) {
            class_1297 atk = source.method_5529();
            if (atk instanceof class_1309 le
                    && atk instanceof class_1569) {
                String typeId = class_7923.field_41177
                        .method_10221(le.method_5864()).toString();
                if (memory.recordHitFrom(typeId)) {
                    chronicle(CompanionMemory.EventKind.ENEMY_MARKED, le.method_5864().method_5882());
                    if (this.method_35057() instanceof class_1657 owner) {
                        speak(owner, companionLine(CompanionDialogue
                                .markedLine(le.method_5864().method_5897(), this.method_59922())));
                    }
                }
            }
        }
        return hurt;
    }

    public void method_6056(float damage) {
        // Shield wear: damage the blocking shield and break it when used up.
        if (this.field_6277.method_31574(class_1802.field_8255) && !(damage < 3.0F)) {
            // Wear grows with damage. Example: 5.7 damage costs 1 + 5 = 6 durability; hits under 3
            // cause none.
            int amount = 1 + class_3532.method_15375(damage);
            class_1268 hand = this.method_6058();
            this.field_6277.method_7970(amount, this, this.method_56079(hand));
            if (this.field_6277.method_7960()) {
                // The hand and the active-item field are both cleared, so a broken shield is not
                // kept as the blocking item.
                this.method_6122(hand, class_1799.field_8037);
                this.field_6277 = class_1799.field_8037;
                this.method_5783(class_3417.field_15239,
                        0.8F, 0.8F + this.method_37908().method_8409().method_43057() * 0.4F);
            }
        }
    }

    /** Counter Attack: strike back at an attacker within 3 blocks. */
    private void tryWarriorCounter(class_1282 source) {
        if (!hasSkill(Skill.WARRIOR_COUNTER_ATTACK)) return;
        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_1309 le) {
            if (le == this || !le.method_5805()) return;
            // 3-block range gate
            if (this.method_5858(le) > 9) return;
            // Counters go through the full melee path, with all skill bonuses and weapon wear.
            this.method_6121(le);
        }
    }

    /** Dodge: 20-35% chance to negate damage from an attacking entity. */
    private boolean tryRogueDodge(class_1282 source) {
        // The higher tier wins; the chances don't stack.
        float chance = hasSkill(Skill.ROGUE_DODGE_35) ? 0.35f : hasSkill(Skill.ROGUE_DODGE_20) ? 0.20f : 0f;
        if (chance <= 0) return false;
        if (source.method_5529() == null) return false;
        if (source.method_48789(class_8103.field_42242)) return false;
        // Fails when the roll is at or above the chance, so a 0.35 chance passes 35% of rolls.
        if (this.method_59922().method_43057() >= chance) return false;
        // Particle: dodge puff
        if (this.method_37908() instanceof class_3218 sl) {
            sl.method_14199(class_2398.field_11227, this.method_23317(), this.method_23323(0.6), this.method_23321(), 1, 0.0, 0.0, 0.0, 0.0);
        }
        return true;
    }

    /** Records hostile attackers for the Retaliation Aura. */
    private void registerRetaliationAttacker(class_1282 source) {
        if (!hasSkill(Skill.WARRIOR_RETALIATION_AURA)) return;
        class_1297 attacker = source.method_5529();
        if (!(attacker instanceof class_1309)) return;
        if (!(attacker instanceof class_1569)) return;
        if (attacker == this) return;
        // Stores the companion's age in ticks; a repeat attacker overwrites its earlier time.
        recentAttackers.put(attacker.method_5667(), (long) this.field_6012);
    }

    /** Berserker: a hit that drops HP below 10% triggers a short buff. 5-min cooldown. */
    private void tryActivateLastStand(float damageAmount) {
        if (!hasSkill(Skill.WARRIOR_BERSERKER)) return;
        // The ratio test uses HP before this hit's multipliers and armor, so the trigger is judged
        // on the raw amount; it only fires when the hit crosses the 10% line, not when HP was
        // already below it. Example: max 20, HP 3, raw 2 gives 0.15 then 0.05, so it fires.
        if (lastStandCooldown > 0) return;
        if (damageAmount <= 0) return;
        float maxHp = this.method_6063();
        float hpBefore = this.method_6032();
        float hpAfter = hpBefore - damageAmount;
        if (hpBefore / maxHp >= 0.10f && hpAfter / maxHp < 0.10f) {
            this.method_6092(new class_1293(class_1294.field_5907, 100, 1, false, true, true));
            // 6000 ticks is 5 minutes.
            lastStandCooldown = 6000; // 5 min in ticks
            if (this.method_37908() instanceof class_3218 lsl) {
                SkillVisuals.burst(lsl, this.method_19538().method_1031(0, 1.0, 0),
                        class_2398.field_11220, 30, 0.5);
                SkillVisuals.auraCircle(lsl, this.method_19538().method_1031(0, 0.1, 0),
                        2.0, class_2398.field_11208, 20);
            }
        }
    }

    /** Reflects a slice of incoming damage back to the attacker. Re-entrancy-guarded. */
    private void applyWarriorReflect(class_1282 source, float damageReceived) {
        if (!hasSkill(Skill.WARRIOR_REFLECT)) return;
        if (inReflectChain) return;
        if (damageReceived <= 0) return;
        class_1297 attacker = source.method_5529();
        if (!(attacker instanceof class_1309 lAtt)) return;
        if (attacker == this) return;
        float hpRatio = this.method_6032() / this.method_6063();
        // The lower the companion's health, the more is reflected (up to 50%).
        float reflectPct = (1.0f - hpRatio) * 0.5f;
        float reflectDamage = damageReceived * reflectPct;
        if (reflectDamage <= 0) return;
        // The guard stops reflects from looping when the attacker also reflects back into this
        // method.
        inReflectChain = true;
        try {
            lAtt.method_5643(this.method_48923().method_48812(this), reflectDamage);
        } finally {
            inReflectChain = false;
        }
    }

    /**
     * Lethal Guard (Warrior): instead of dying, clear effects, drop to half a
     * heart and gain short defensive buffs. Returns true if the death was avoided.
     */
    public boolean tryActivateLethalGuard(class_1282 source, float damage) {
        // forcingDeath lets a deliberate kill pass every resurrection path.
        if (forcingDeath) return false;
        if (isDowned()) return false;
        if (!hasSkill(Skill.WARRIOR_LETHAL_GUARD)) return false;
        if (lethalGuardCooldown > 0) return false;
        // Health is set before effects are cleared and buffs granted, so the buffs applied after
        // the clear are the only ones left.
        this.method_6033(0.5F);
        this.method_6012();
        this.method_6092(new class_1293(class_1294.field_5924, 200, 0, false, true, true));
        this.method_6092(new class_1293(class_1294.field_5907, upPowerI(Skill.WARRIOR_LETHAL_GUARD, 100), 1, false, true, true));
        this.method_6092(new class_1293(class_1294.field_5898, 80, 0, false, true, true));
        // The base cooldown of 12000 ticks (10 minutes) goes through applyHaste, so skill upgrades
        // may shorten it.
        lethalGuardCooldown = applyHaste(Skill.WARRIOR_LETHAL_GUARD, 12000);
        if (this.method_37908() instanceof class_3218 server) {
            server.method_14199(class_2398.field_11220, this.method_23317(), this.method_23318() + 1.0, this.method_23321(),
                    30, 0.3, 0.3, 0.3, 0.5);
            this.method_37908().method_8396(null, this.method_24515(), class_3417.field_14931, class_3419.field_15248, 1.0F, 1.0F);
        }
        return true;
    }

    // ---- Voice: downed/revive, totem, dialogue lines --------------------

    /**
     * Emergency totem: if the companion carries a Totem of Undying, consume it
     * and resurrect at 1 HP with regeneration, absorption and fire resistance.
     */
    public boolean tryPopOwnTotem(class_1282 source, float damage) {
        if (forcingDeath) return false;
        // Bypass-invulnerable damage is never blocked by the totem.
        if (source.method_48789(class_8103.field_42242)) return false;
        if (countItem(class_1802.field_8288) <= 0) return false;
        // Exactly one totem is used per save, even if more are carried.
        removeItem(class_1802.field_8288, 1);
        this.method_6033(1.0F);
        this.method_6012();
        this.method_6092(new class_1293(class_1294.field_5924, 900, 1));
        this.method_6092(new class_1293(class_1294.field_5898, 100, 1));
        this.method_6092(new class_1293(class_1294.field_5918, 800, 0));
        // mimic vanilla totem animation for any player watching
        this.method_37908().method_8421(this, (byte) 35);
        // Brief narration to the owner.
        if (this.method_35057() instanceof class_1657 owner) {
            speak(owner, companionLine(class_2561.method_43471("companionai.voice.totem")));
        }
        return true;
    }

    /**
     * Enter "downed" state instead of dying. Clears effects, sets HP to 1,
     * drops target and nearby aggro, and starts the downed timer.
     * Returns true if the death was avoided.
     */
    public boolean tryEnterDowned(class_1282 source, float damage) {
        if (forcingDeath) return false;
        // Returning true for an already-downed companion swallows the fatal hit instead of
        // allowing a second downing.
        if (isDowned()) return true; // already downed, swallow further damage
        // Pseudo-death requires the server level to read the day clock.
        if (!(this.method_37908() instanceof class_3218 server)) return false;
        // 24000 ticks is one in-game day; the counter resets when the day index changes, including
        // on the first use, where pseudoDeathLastDay starts at -1.
        long day = server.method_8532() / 24_000L;
        if (day != pseudoDeathLastDay) {
            pseudoDeathLastDay = day;
            pseudoDeathUsesToday = 0;
        }
        // One downed cycle per in-game day. After that the next fatal hit is real.
        if (pseudoDeathUsesToday >= 1) return false;
        pseudoDeathUsesToday++;
        this.method_6012();
        this.method_6033(1.0F);
        setDowned(true);
        // 1200 ticks is 60 seconds in the downed state.
        downedTimer = 1200;
        this.method_5980(null);
        dropNearbyAggro();
        this.method_18380(class_4050.field_18081);
        if (this.method_37908() instanceof class_3218 sl) {
            sl.method_14199(class_2398.field_11209,
                    this.method_23317(), this.method_23323(1.0), this.method_23321(),
                    15, 0.3, 0.4, 0.3, 0.0);
        }
        if (this.method_35057() instanceof class_1657 owner) {
            speak(owner, companionLine(
                    class_2561.method_43471("companionai.voice.downed")));
        }
        chronicle(CompanionMemory.EventKind.CLOSE_CALL, "");
        return true;
    }

    /** Bring a downed companion back to its feet at 50% HP. */
    private void reviveFromDowned() {
        setDowned(false);
        downedTimer = 0;
        this.method_5660(false);
        this.method_18380(class_4050.field_18076);
        // At least 1 HP, so a companion with very low max health still comes back alive.
        this.method_6033(Math.max(1.0f, this.method_6063() * 0.5f));
        // Stamina is raised to half of maximum but never lowered.
        setStamina(Math.max(getStamina(), staminaMax() * 0.5f));
        if (this.method_37908() instanceof class_3218 sl) {
            sl.method_14199(class_2398.field_11201,
                    this.method_23317(), this.method_23323(1.0), this.method_23321(),
                    8, 0.3, 0.4, 0.3, 0.0);
        }
        if (this.method_35057() instanceof class_1657 owner) {
            speak(owner, companionLine(
                    class_2561.method_43471("companionai.voice.helped_up")));
        }
    }

}
