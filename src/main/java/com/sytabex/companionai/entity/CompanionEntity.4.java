package com.sytabex.companionai.entity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.progression.CompanionAdvancements;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.CompanionTier;
import com.sytabex.companionai.progression.InnateEnchant;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.AldeaoChestInventory;
import com.sytabex.companionai.progression.runtime.AutonomousState;
import com.sytabex.companionai.progression.runtime.OreChestInventory;
import com.sytabex.companionai.progression.runtime.OreDetectorState;
import com.sytabex.companionai.progression.runtime.VeinMinerState;
import com.sytabex.companionai.spawn.CompanionHomes;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1321;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5134;

public class CompanionEntity extends class_1321 {
    private static final class_2940<String> DATA_MODE = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13326);
    private static final class_2940<Integer> LEVEL = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13327);
    private static final class_2940<Integer> XP = class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> RESET_COUNT = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13327);
    private static final class_2940<Integer> ARCHERY_PROFICIENCY = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13327);
    private static final class_2940<String> COMPANION_CLASS = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13326);
    private static final class_2940<String> TIER = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13326);
    private static final class_2940<Float> STAMINA = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13320);
    private static final class_2940<String> SYNCED_SKILLS = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13326);
    private static final class_2940<String> SYNCED_INNATES = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13326);
    private static final class_2940<Integer> SKIN_VARIANT = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13327);
    private static final class_2940<String> SYNCED_MEMORY = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13326);
    private static final class_2940<Boolean> DOWNED = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13323);
    private static final class_2940<Integer> DOWNED_SECONDS = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13327);
    private static final class_2940<Boolean> FAKE_EATING = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13323);
    private static final class_2940<Boolean> SHIELD_RAISED = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13323);
    private static final class_2940<Boolean> DANCING = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13323);
    private static final class_2940<Boolean> BY_FIRE = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13323);
    private String currentMood = "steady";
    private class_2338 guardPos = null;
    private final Set<Skill> unlockedSkills = EnumSet.noneOf(Skill.class);
    private final Set<InnateEnchant> unlockedInnates = EnumSet.noneOf(InnateEnchant.class);
    private final OreDetectorState oreDetectorState = new OreDetectorState();
    private final VeinMinerState veinMinerState = new VeinMinerState();
    private final OreChestInventory oreChestInventory = new OreChestInventory();
    private final AldeaoChestInventory aldeaoChestInventory = new AldeaoChestInventory();
    private boolean villagerFishEnabled = true;
    private boolean chopEnabled = true;
    private AutonomousState autonomousState = AutonomousState.IDLE;
    private int autonomousOriginX = 0;
    private int autonomousOriginY = 0;
    private int autonomousOriginZ = 0;
    private class_2350 autonomousDirection = class_2350.field_11043;
    private int autonomousDescendCount = 0;

    private static final class_2960 TIER_HEALTH_MODIFIER_ID = class_2960.method_60655("companionai", "tier_health");

    // Attribute modifier ids for the tired/exhausted stamina penalties.
    private static final class_2960 STAMINA_SPEED_PENALTY_ID =
            class_2960.method_60655("companionai", "stamina_speed_penalty");

    private static final class_2960 STAMINA_DAMAGE_PENALTY_ID =
            class_2960.method_60655("companionai", "stamina_damage_penalty");

    // UUIDs of the summoned spectrals.
    private final Set<UUID> spectralUuids = new HashSet<>();

    // Chatter throttles (entity ticks). Start in the past so the first quip
    // isn't held back by the cooldown.
    private int lastDanceQuipTick = -1200;
    private int lastCampfireQuipTick = -2400;
    private int lastBreathQuipTick = -600;
    // A two-party campfire night: after one companion calls, the other answers
    // shortly after. The tick the reply is due (-1 = none) and the caller's name.
    private int campfireReplyDueTick = -1;
    private class_2561 campfireReplyToName = null;
    // Once-per-day gates so a long dance or a long camp is remembered only once a day.
    private long lastDanceMoodDay = -1L;
    private long lastCampfireMoodDay = -1L;

    // Tick until which patrol arming lasts after switching to PATROL.
    private int patrolArmTick = 0;

    // Stamina; a negative value means full. Synced to the client only when it
    // changes by at least a whole point.
    private float stamina = -1.0f;
    private float lastSyncedStamina = Float.NaN;
    // Set when a work act happens this tick and cleared when consumed;
    // lastWorkedTick records the tick of the latest work.
    private boolean workedThisTick = false;
    private int lastWorkedTick = -10_000;
    private int staminaZone = 0;      // 0 rested · 1 tired · 2 exhausted (cached to detect transitions)
    private boolean staminaOwnerSleptPrev = false; // transition-detect the wake-up

    public String getSyncedMemory() {
        return this.field_6011.method_12789(SYNCED_MEMORY);
    }

    public int getDownedSeconds() {
        return this.field_6011.method_12789(DOWNED_SECONDS);
    }

    public boolean isDowned() {
        return (Boolean)this.field_6011.method_12789(DOWNED);
    }

    public boolean isFakeEating() {
        return (Boolean)this.field_6011.method_12789(FAKE_EATING);
    }

    public void setFakeEating(boolean eating) {
        this.field_6011.method_12778(FAKE_EATING, eating);
    }

    public boolean isDancing() {
        return (Boolean)this.field_6011.method_12789(DANCING);
    }

    public void setDancing(boolean dancing) {
        this.field_6011.method_12778(DANCING, dancing);
    }

    public boolean isByFire() {
        return (Boolean)this.field_6011.method_12789(BY_FIRE);
    }

    public void setByFire(boolean byFire) {
        this.field_6011.method_12778(BY_FIRE, byFire);
    }

    public void danceQuip() {
        // The stamp is set only when method_35057 returns a player. With no player, the cooldown
        // does not restart and the next call may try again.
        if (this.field_6012 - this.lastDanceQuipTick < 1200) {
            return;
        } else {
            if (this.method_35057() instanceof class_1657 owner) {
                this.lastDanceQuipTick = this.field_6012;
                this.speak(owner, this.companionLine(class_2561.method_43471("companionai.dance." + this.method_59922().method_43048(3))));
            }
        }
    }

    public void breathQuip() {
        if (this.field_6012 - this.lastBreathQuipTick < 600) {
            return;
        } else {
            if (this.method_35057() instanceof class_1657 owner) {
                this.lastBreathQuipTick = this.field_6012;
                this.speak(owner, this.companionLine(class_2561.method_43471("companionai.breath." + this.method_59922().method_43048(2))));
            }
        }
    }

    public void campfireQuip() {
        if (this.field_6012 - this.lastCampfireQuipTick < 2400) {
            return;
        } else {
            if (this.method_35057() instanceof class_1657 owner) {
                this.lastCampfireQuipTick = this.field_6012;
                this.speak(owner, this.companionLine(class_2561.method_43471("companionai.campfire." + this.method_59922().method_43048(3))));
            }
        }
    }

    // Call out to another companion across the fire by name; the partner answers
    // 30 ticks later, unless it is no longer sitting or is downed by then.
    public void campfireChat(CompanionEntity partner) {
        // This shares lastCampfireQuipTick with campfireQuip, so a solo quip and a call to a
        // partner hold each other back for 2400 ticks.
        if (this.field_6012 - this.lastCampfireQuipTick < 2400) {
            return;
        } else {
            if (this.method_35057() instanceof class_1657 owner) {
                this.lastCampfireQuipTick = this.field_6012;
                this.speak(owner, this.companionLine(class_2561.method_43469("companionai.campfire.call." + this.currentMood + "." + this.method_59922().method_43048(2), partner.method_5477())));
                // The due tick is measured on the partner's own tick counter, since the two
                // entities' counters differ.
                partner.campfireReplyDueTick = partner.field_6012 + 30;
                // A later call before the reply is due overwrites both fields, so only the newest
                // caller is answered.
                partner.campfireReplyToName = this.method_5477();
            }
        }
    }

    private void tickCampfireReply() {
        // -1 means no reply is pending. The fields are cleared before the checks, so a partner
        // that stood up or went down drops its reply instead of keeping it.
        if (this.campfireReplyDueTick >= 0 && this.field_6012 >= this.campfireReplyDueTick) {
            this.campfireReplyDueTick = -1;
            class_2561 caller = this.campfireReplyToName;
            this.campfireReplyToName = null;
            if (caller != null && this.method_6172() && !this.isDowned()) {
                if (this.method_35057() instanceof class_1657 owner) {
                    this.speak(owner, this.companionLine(class_2561.method_43469("companionai.campfire.reply." + this.currentMood + "." + this.method_59922().method_43048(2), caller)));
                }
            }
        }
    }

    // Keyed to the world's in-game day so each companion remembers a long dance
    // or a campfire night at most once a day.
    public void noteDanceMood() {
        if (this.method_37908() instanceof class_3218 sl) {
            // For example, a day time of 50000 falls on day 2, and every tick up to 71999 is the
            // same day.
            long day = sl.method_8510() / 24000L;
            if (day == this.lastDanceMoodDay) {
                return;
            } else {
                this.lastDanceMoodDay = day;
                // Only the first call on a given day records the event; later calls that day
                // return early.
                this.chronicle(CompanionMemory.EventKind.DANCED, "");
            }
        }
    }

    public void noteCampfireMood() {
        if (this.method_37908() instanceof class_3218 sl) {
            long day = sl.method_8510() / 24000L;
            if (day == this.lastCampfireMoodDay) {
                return;
            } else {
                this.lastCampfireMoodDay = day;
                this.chronicle(CompanionMemory.EventKind.CAMPFIRE, "");
            }
        }
    }

    public boolean isShieldRaised() {
        return (Boolean)this.field_6011.method_12789(SHIELD_RAISED);
    }

    public void setShieldRaised(boolean raised) {
        this.field_6011.method_12778(SHIELD_RAISED, raised);
    }

    // Always false while downed.
    @Override
    public boolean method_33190() {
        // While downed this always returns false, whatever the superclass would return.
        return this.isDowned() ? false : super.method_33190();
    }

    private void setDowned(boolean downed) {
        this.field_6011.method_12778(DOWNED, downed);
    }

    public int getSkinVariant() {
        return (Integer)this.field_6011.method_12789(SKIN_VARIANT);
    }

    public void setSkinVariant(int variant) {
        // Clamped to -1..8.
        this.field_6011.method_12778(SKIN_VARIANT, Math.max(-1, Math.min(variant, 8)));
    }

    public void cycleSkinVariant(int dir) {
        // Cycles through variants 0..8; the default (-1) counts as 0.
        int cur = Math.max(0, this.getSkinVariant());
        // floorMod keeps the result in 0..8 even when dir is negative, so stepping back from 0
        // lands on 8.
        this.setSkinVariant(Math.floorMod(cur + dir, 9));
        if (this.method_37908() instanceof class_3218 sl) {
            sl.method_14199(class_2398.field_11204, this.method_23317(), this.method_23318() + 1.2, this.method_23321(), 8, 0.25, 0.4, 0.25, 0.01);
        }

        this.commandQuip("companionai.skin.changed");
    }

    public int getPatrolArmTick() {
        return this.patrolArmTick;
    }

    public CompanionMode getMode() {
        return CompanionMode.fromName((String)this.field_6011.method_12789(DATA_MODE));
    }

    public void setMode(CompanionMode mode) {
        this.setMode(mode, true);
    }

    /**
     * Announcing happens only on the server, only when entering PATROL from another mode, and only
     * when CompanionHomes has a base in this dimension. Re-setting PATROL does not re-arm or
     * re-announce.
     */
    private void setMode(CompanionMode mode, boolean announce) {
        CompanionMode old = this.getMode();
        this.field_6011.method_12778(DATA_MODE, mode.name());
        if (announce && !this.method_37908().field_9236 && mode == CompanionMode.PATROL && old != CompanionMode.PATROL && CompanionHomes.basePosInDimension(this) != null) {
            // Patrol arming lasts 60 ticks from this point.
            this.patrolArmTick = this.field_6012 + 60;
            if (this.method_35057() instanceof class_1657 owner) {
                this.speak(owner, this.companionLine(CompanionDialogue.patrolStartLine(this.method_59922())));
            }
        }
    }

    public class_2338 getGuardPos() {
        return this.guardPos;
    }

    public void setGuardPos(class_2338 pos) {
        this.guardPos = pos;
    }

    public int getLevel() {
        return (Integer)this.field_6011.method_12789(LEVEL);
    }

    public int getAldeaoOperationRadius() {
        // For example, level 0 gives 16, level 50 gives 18 and level 200 or more is capped at 24.
        return Math.min(24, 16 + this.getLevel() / 25);
    }

    public int getXp() {
        return (Integer)this.field_6011.method_12789(XP);
    }

    public int getResetCount() {
        return (Integer)this.field_6011.method_12789(RESET_COUNT);
    }

    public int getArcheryProficiency() {
        return (Integer)this.field_6011.method_12789(ARCHERY_PROFICIENCY);
    }

    public CompanionClass getCompanionClass() {
        return CompanionClass.fromId((String)this.field_6011.method_12789(COMPANION_CLASS));
    }

    public CompanionTier getTier() {
        return CompanionTier.fromId((String)this.field_6011.method_12789(TIER));
    }

    public void setTier(CompanionTier tier) {
        this.field_6011.method_12778(TIER, tier.getId());
        this.applyTierHealthModifier();
    }

    private void applyTierHealthModifier() {
        class_1324 maxHealth = this.method_5996(class_5134.field_23716);
        if (maxHealth != null) {
            // The old modifier is removed first so a tier change never stacks bonuses. A zero or
            // negative bonus leaves no modifier at all.
            maxHealth.method_6200(TIER_HEALTH_MODIFIER_ID);
            double bonus = this.getTier().getHpBonus();
            if (bonus > (double)0.0F) {
                maxHealth.method_26837(new class_1322(TIER_HEALTH_MODIFIER_ID, bonus, class_1322.class_1323.field_6328));
            }

        }
    }

    public float staminaMax() {
        // For example, level 10 at tier ordinal 2 gives 24000 + 2400 + 3000 = 29400. The value
        // depends on the ordinal, so reordering CompanionTier changes every companion's maximum.
        return 24_000.0F + (float)this.getLevel() * 240.0F + (float)this.getTier().ordinal() * 1_500.0F;
    }

    public float getStamina() {
        // A negative stored value stands for full stamina. The maximum then tracks level and tier
        // changes without a stored number going stale.
        return this.stamina < 0.0F ? this.staminaMax() : this.stamina;
    }

    public void setStamina(float value) {
        // The stored value is clamped to 0..staminaMax(), so the negative "full" marker can only
        // come from the field's initial value, not from this setter.
        this.stamina = class_3532.method_15363(value, 0.0F, this.staminaMax());
    }

    public float getStaminaSynced() {
        return (Float)this.field_6011.method_12789(STAMINA);
    }

    public void syncStamina() {
        float cur = this.getStamina();
        // The first call always writes, because lastSyncedStamina starts as NaN. After that, drift
        // under one point is not sent. For example, with 100.0 last sent, 100.6 stays local and
        // 101.0 is synced.
        if (Float.isNaN(this.lastSyncedStamina) || Math.abs(cur - this.lastSyncedStamina) >= 1.0F) {
            this.field_6011.method_12778(STAMINA, cur);
            this.lastSyncedStamina = cur;
        }
    }

    // Mark/consume the per-tick work flag; consume returns whether work happened this tick, then clears it.
    public void markWorkedThisTick() {
        this.workedThisTick = true;
        this.lastWorkedTick = this.field_6012;
    }

    public boolean consumeWorkedThisTick() {
        // Reading the flag clears it, so only the first consumer in a tick sees true.
        // lastWorkedTick is not cleared.
        boolean w = this.workedThisTick;
        this.workedThisTick = false;
        return w;
    }

    public int getLastWorkedTick() {
        return this.lastWorkedTick;
    }

    // Cached zone; setting it swaps the speed and damage penalties.
    public int getStaminaZone() {
        return this.staminaZone;
    }

    public void setStaminaZone(int zone) {
        // The zone is cached before the penalties are applied, so a later read matches what was
        // applied.
        this.staminaZone = zone;
        this.applyStaminaModifiers(zone);
    }

    public boolean wasOwnerAsleep() {
        return this.staminaOwnerSleptPrev;
    }

    public void setOwnerAsleep(boolean asleep) {
        this.staminaOwnerSleptPrev = asleep;
    }

    private void applyStaminaModifiers(int zone) {
        double speedAmt = zone == 2 ? -0.2 : (zone == 1 ? -0.1 : (double)0.0F);
        // Zone 0 gives no penalty, zone 1 gives -0.1 and zone 2 gives -0.25; any other zone value
        // falls through to 0 and clears both penalties.
        double dmgAmt = zone == 2 ? -0.25 : (zone == 1 ? -0.1 : (double)0.0F);
        applyStaminaPenalty(this.method_5996(class_5134.field_23719), STAMINA_SPEED_PENALTY_ID, speedAmt);
        applyStaminaPenalty(this.method_5996(class_5134.field_23721), STAMINA_DAMAGE_PENALTY_ID, dmgAmt);
    }

    private static void applyStaminaPenalty(class_1324 inst, class_2960 id, double amount) {
        if (inst != null) {
            // A zero amount removes the modifier by its id, so a rested companion carries no
            // penalty. Tired and exhausted both reuse the same id per attribute.
            if (amount == (double)0.0F) {
                inst.method_6200(id);
            } else {
                inst.method_55696(new class_1322(id, amount, class_1322.class_1323.field_6330));
            }
        }
    }

    public void setCompanionClass(CompanionClass companionClass) {
        CompanionClass previous = this.getCompanionClass();
        this.field_6011.method_12778(COMPANION_CLASS, companionClass.getId());
        // The chronicle entry and the advancement fire only on a real change to a non-APPRENTICE
        // class. Re-applying the same class still runs the unlock pass below.
        if (companionClass != CompanionClass.APPRENTICE && previous != companionClass) {
            this.chronicle(CompanionMemory.EventKind.CLASS_CHOSEN, companionClass.translationKey());
            if (this.method_6181()) {
                if (this.method_35057() instanceof class_3222 csp) {
                    CompanionAdvancements.grant(csp, "class_chosen");
                }
            }
        }

        if (companionClass != CompanionClass.APPRENTICE) {
            int lv = this.getLevel();
            int newSkills = 0;
            int newInnates = 0;

            for (Skill s : Skill.forClass(companionClass)) {
                // Set.add returning false filters skills already held, so the modifier is applied
                // once per skill and the count only covers new unlocks.
                if (s.getUnlockLevel() <= lv && this.unlockedSkills.add(s)) {
                    ++newSkills;
                    this.applySkillModifier(s);
                }
            }

            for (InnateEnchant ie : InnateEnchant.forClass(companionClass)) {
                if (ie.getUnlockLevel() <= lv && this.unlockedInnates.add(ie)) {
                    ++newInnates;
                }
            }

            if (newSkills > 0 || newInnates > 0) {
                this.notifyClassChosen(companionClass, newSkills, newInnates);
            }

            // Spectrals are spawned only when none are tracked, so calling this again with
            // SPELL_LANCER does not spawn a second set.
            if (companionClass == CompanionClass.SPELL_LANCER && this.hasSkill(Skill.SPELL_LANCER_SPECTRAL_TRIDENTS) && this.spectralUuids.isEmpty()) {
                this.spawnSpectrals(this.getTargetSpectralCount());
            }
        }

        // Sync always runs, even for APPRENTICE or when nothing new unlocked, so the client
        // strings match the server sets.
        this.syncProgressionToClient();
    }

    private void notifyClassChosen(CompanionClass cls, int newSkills, int newInnates) {
        if (this.method_35057() instanceof class_1657 player) {
            this.speak(player, this.companionLine(class_2561.method_43469("companionai.voice.path_set", class_2561.method_43471(cls.translationKey()), newSkills, newInnates)));
        }
    }

    public Set<Skill> getUnlockedSkills() {
        return Collections.unmodifiableSet(this.unlockedSkills);
    }

    public Set<InnateEnchant> getUnlockedInnates() {
        return Collections.unmodifiableSet(this.unlockedInnates);
    }

    private void syncProgressionToClient() {
        StringBuilder sk = new StringBuilder();

        // Ids are joined with commas, so an id that contains a comma would split into two entries
        // in csvToSet.
        for (Skill s : this.unlockedSkills) {
            if (sk.length() > 0) {
                sk.append(',');
            }

            sk.append(s.getId());
        }

        StringBuilder in = new StringBuilder();

        for (InnateEnchant ie : this.unlockedInnates) {
            if (in.length() > 0) {
                in.append(',');
            }

            in.append(ie.getId());
        }

        this.field_6011.method_12778(SYNCED_SKILLS, sk.toString());
        this.field_6011.method_12778(SYNCED_INNATES, in.toString());
    }

    public Set<String> getUnlockedSkillIdsSynced() {
        return csvToSet((String)this.field_6011.method_12789(SYNCED_SKILLS));
    }

    public Set<String> getUnlockedInnateIdsSynced() {
        return csvToSet((String)this.field_6011.method_12789(SYNCED_INNATES));
    }

    private static Set<String> csvToSet(String csv) {
        // A null or empty string yields an immutable empty set. A non-empty string yields a fresh
        // mutable HashSet.
        return csv != null && !csv.isEmpty() ? new HashSet<>(Arrays.asList(csv.split(","))) : Set.of();
    }

    public OreDetectorState getOreDetectorState() {
        return this.oreDetectorState;
    }

    public VeinMinerState getVeinMinerState() {
        return this.veinMinerState;
    }

    public OreChestInventory getOreChestInventory() {
        return this.oreChestInventory;
    }

    public AutonomousState getAutonomousState() {
        return this.autonomousState;
    }

    public void setAutonomousState(AutonomousState state) {
        this.autonomousState = state;
    }

    public int getAutonomousOriginX() {
        return this.autonomousOriginX;
    }

    public int getAutonomousOriginY() {
        return this.autonomousOriginY;
    }

    public int getAutonomousOriginZ() {
        return this.autonomousOriginZ;
    }

    public class_2350 getAutonomousDirection() {
        return this.autonomousDirection;
    }

    public int getAutonomousDescendCount() {
        return this.autonomousDescendCount;
    }

    public void incrementAutonomousDescendCount() {
        ++this.autonomousDescendCount;
    }

    public void startAutonomous() {
        class_2350 dir = class_2350.method_10150(this.method_36454());
        // Only a horizontal direction is kept; anything else falls back to field_11043.
        if (!dir.method_10166().method_10179()) {
            dir = class_2350.field_11043;
        }

        this.autonomousDirection = dir;
        this.autonomousOriginX = this.method_31477();
        this.autonomousOriginY = this.method_31478();
        this.autonomousOriginZ = this.method_31479();
        this.autonomousDescendCount = 0;
        // The origin and direction are captured once here, and the descend count restarts at 0 for
        // each run.
        this.autonomousState = AutonomousState.DESCENDING;
    }

    public void stopAutonomous() {
        // An idle companion stays IDLE. Only an active run is turned into RETURNING.
        if (this.autonomousState != AutonomousState.IDLE) {
            this.autonomousState = AutonomousState.RETURNING;
        }
    }

    /**
     * Unlike stopAutonomous, this goes straight to IDLE and also resets the descend count.
     */
    public void cancelAutonomous() {
        this.autonomousState = AutonomousState.IDLE;
        this.autonomousDescendCount = 0;
    }

    public AldeaoChestInventory getAldeaoChestInventory() {
        return this.aldeaoChestInventory;
    }

    public boolean isVillagerFishEnabled() {
        return this.villagerFishEnabled;
    }

    public void setVillagerFishEnabled(boolean enabled) {
        this.villagerFishEnabled = enabled;
    }

    public boolean isChopEnabled() {
        return this.chopEnabled;
    }

    public void setChopEnabled(boolean enabled) {
        this.chopEnabled = enabled;
    }
}
