package com.sytabex.companionai.entity;
import com.sytabex.companionai.entity.ai.CompanionAnimalGoal;
import com.sytabex.companionai.entity.ai.CompanionAutonomousGoal;
import com.sytabex.companionai.entity.ai.CompanionBeekeeperGoal;
import com.sytabex.companionai.entity.ai.CompanionBoatRideGoal;
import com.sytabex.companionai.entity.ai.CompanionBowAttackGoal;
import com.sytabex.companionai.entity.ai.CompanionBreatheGoal;
import com.sytabex.companionai.entity.ai.CompanionCampfireGoal;
import com.sytabex.companionai.entity.ai.CompanionCohesionGoal;
import com.sytabex.companionai.entity.ai.CompanionCommandedMoveGoal;
import com.sytabex.companionai.entity.ai.CompanionComposterGoal;
import com.sytabex.companionai.entity.ai.CompanionCreeperPriorityGoal;
import com.sytabex.companionai.entity.ai.CompanionDanceGoal;
import com.sytabex.companionai.entity.ai.CompanionDownedGoal;
import com.sytabex.companionai.entity.ai.CompanionElementalistBuryGoal;
import com.sytabex.companionai.entity.ai.CompanionElementalistCycloneGoal;
import com.sytabex.companionai.entity.ai.CompanionElementalistEarthGolemGoal;
import com.sytabex.companionai.entity.ai.CompanionElementalistFireballGoal;
import com.sytabex.companionai.entity.ai.CompanionElementalistIceGoal;
import com.sytabex.companionai.entity.ai.CompanionElementalistIceWaveGoal;
import com.sytabex.companionai.entity.ai.CompanionElementalistMeteorGoal;
import com.sytabex.companionai.entity.ai.CompanionElementalistSolarAuraGoal;
import com.sytabex.companionai.entity.ai.CompanionElementalistVoidExecuteGoal;
import com.sytabex.companionai.entity.ai.CompanionElementalistWindBlastGoal;
import com.sytabex.companionai.entity.ai.CompanionEmergencyFoodGoal;
import com.sytabex.companionai.entity.ai.CompanionEmoteGoal;
import com.sytabex.companionai.entity.ai.CompanionFarmGoal;
import com.sytabex.companionai.entity.ai.CompanionFishGoal;
import com.sytabex.companionai.entity.ai.CompanionFollowOwnerGoal;
import com.sytabex.companionai.entity.ai.CompanionGuardGoal;
import com.sytabex.companionai.entity.ai.CompanionGuideGoal;
import com.sytabex.companionai.entity.ai.CompanionHuntAnimalGoal;
import com.sytabex.companionai.entity.ai.CompanionHuntGoal;
import com.sytabex.companionai.entity.ai.CompanionIdleActivityGoal;
import com.sytabex.companionai.entity.ai.CompanionMeleeAttackGoal;
import com.sytabex.companionai.entity.ai.CompanionMineGoal;
import com.sytabex.companionai.entity.ai.CompanionMoveControl;
import com.sytabex.companionai.entity.ai.CompanionMysticCastLevitationGoal;
import com.sytabex.companionai.entity.ai.CompanionPatrolGoal;
import com.sytabex.companionai.entity.ai.CompanionRestockGoal;
import com.sytabex.companionai.entity.ai.CompanionRetreatGoal;
import com.sytabex.companionai.entity.ai.CompanionRogueBlinkGoal;
import com.sytabex.companionai.entity.ai.CompanionRogueDashGoal;
import com.sytabex.companionai.entity.ai.CompanionRogueShadowStrikeOutGoal;
import com.sytabex.companionai.entity.ai.CompanionRogueShadowStrikeReturnGoal;
import com.sytabex.companionai.entity.ai.CompanionScoutGoal;
import com.sytabex.companionai.entity.ai.CompanionSpellLancerCastLightningGoal;
import com.sytabex.companionai.entity.ai.CompanionSpellLancerCastMaremotoGoal;
import com.sytabex.companionai.entity.ai.CompanionSpellLancerCataclysmicThrowGoal;
import com.sytabex.companionai.entity.ai.CompanionStoreGoal;
import com.sytabex.companionai.entity.ai.CompanionTradeGoal;
import com.sytabex.companionai.entity.ai.CompanionTreeGoal;
import com.sytabex.companionai.entity.ai.CompanionWanderGoal;
import com.sytabex.companionai.entity.ai.CompanionWarriorAggroGoal;
import com.sytabex.companionai.entity.ai.CompanionWarriorShieldRaiseGoal;
import com.sytabex.companionai.entity.ai.CompanionWarriorStompGoal;
import com.sytabex.companionai.entity.ai.CompanionWarriorTauntGoal;
import com.sytabex.companionai.entity.ai.CompanionWindChargeGoal;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.InnateEnchant;
import com.sytabex.companionai.progression.ProgressionConfig;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;
import net.minecraft.class_1277;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1321;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1386;
import net.minecraft.class_1399;
import net.minecraft.class_1403;
import net.minecraft.class_1406;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_4050;
import net.minecraft.class_4255;
import net.minecraft.class_5134;
import net.minecraft.class_5250;
import net.minecraft.class_7;

/**
 * The companion mob itself. Extends {@link class_1321} (tamable) for its owner handling.
 */
public class CompanionEntity extends class_1321 {

    private final class_1277 runes = new class_1277(5);

    private boolean runesDirty = true;

    private class_2338 commandedMovePos = null;

    private final java.util.Set<Skill> unlockedSkills =
            java.util.EnumSet.noneOf(Skill.class);

    private final java.util.Set<InnateEnchant> unlockedInnates =
            java.util.EnumSet.noneOf(InnateEnchant.class);

    private final java.util.Set<java.util.UUID> spectralUuids = new java.util.HashSet<>();

    private int lastLevelUpFxTick = -1;

    private int lastCommandedMoveTick = -100_000;

    private boolean surfacingForAir = false;

    /**
     * Level-up hook: unlocks the skills and innate enchants that reach exactly the new level,
     * speaks level-specific suggestions and plays the level-up effects.
     */
    protected void onLevelUp(int newLevel) {
        // Universal skills first, then (for non-apprentices) class skills and innate enchants.
        for (Skill s : Skill.universals()) {
            // Set.add returns false for a skill already unlocked, so a repeated level-up never
            // notifies or applies a modifier twice.
            if (s.getUnlockLevel() == newLevel && unlockedSkills.add(s)) {
                notifyUnlock(s.translationKey());
                applySkillModifier(s);
            }
        }
        CompanionClass companionClass = getCompanionClass();
        // Apprentices get only the universal skills, with no class skills and no innate enchants.
        if (companionClass != CompanionClass.APPRENTICE) {
            for (Skill s : Skill.forClass(companionClass)) {
                // Only skills whose unlock level equals the new level are granted. A jump over
                // several levels unlocks only if each level passes through this hook.
                if (s.getUnlockLevel() == newLevel && unlockedSkills.add(s)) {
                    notifyUnlock(s.translationKey());
                    applySkillModifier(s);
                }
            }
            for (InnateEnchant ie : InnateEnchant.forClass(companionClass)) {
                if (ie.getUnlockLevel() == newLevel && unlockedInnates.add(ie)) {
                    notifyUnlock(ie.translationKey());
                }
            }
        }
        // At level 10 an apprentice suggests a class that fits the owner's fighting style.
        if (newLevel == 10 && companionClass == CompanionClass.APPRENTICE
                && this.method_35057() instanceof class_1657 owner) {
            String style = this.getMemory().getOwnerStyle();
            // Any style other than "melee" or "ranged", including an unrecognised one, falls
            // through to the generic suggestion.
            class_5250 suggestion = switch (style) {
                case "melee" -> class_2561.method_43469("companionai.classsuggest.melee",
                        class_2561.method_43471(CompanionClass.WARRIOR.translationKey()));
                case "ranged" -> class_2561.method_43469("companionai.classsuggest.ranged",
                        class_2561.method_43471(CompanionClass.ELEMENTALIST.translationKey()));
                default -> class_2561.method_43471("companionai.classsuggest.unknown");
            };
            speak(owner, companionLine(suggestion));
        }
        if (newLevel == Skill.RECRUIT_FRIEND.getUnlockLevel() && this.method_35057() instanceof class_1657 recruitOwner) {
            speak(recruitOwner,
                    companionLine(class_2561.method_43471("companionai.recruit.suggest")));
        }
        if (newLevel == Skill.SPELL_LANCER_SPECTRAL_TRIDENTS.getUnlockLevel()
                && companionClass == CompanionClass.SPELL_LANCER) {
            spawnSpectrals(getTargetSpectralCount());
        }
        // Level 200 raises the spell lancer's spectral count; only the missing ones are spawned.
        if (newLevel == 200 && companionClass == CompanionClass.SPELL_LANCER) {
            int target = getTargetSpectralCount(newLevel);
            spawnSpectrals(target - spectralUuids.size(), target);
        }
        // Refresh Sweeping Edge on the main hand right after any unlocks.
        SkillRuntimeHandler.applySweepingEdgeToMainHand(this);
        syncProgressionToClient();
        this.ambientQuip(CompanionDialogue.eventLine("level_up", this.method_59922()));
        // Level-up particles and sound, at most once per tick; bigger on every 50th level.
        if (this.method_37908() instanceof class_3218 fxLevel && this.field_6012 != this.lastLevelUpFxTick) {
            this.lastLevelUpFxTick = this.field_6012;
            // Every 50th level, for example 50, 100 or 150, uses the bigger particle burst of 40
            // particles and a lower-pitched sound.
            boolean milestone = newLevel % 50 == 0;
            fxLevel.method_14199(milestone ? class_2398.field_11220 : class_2398.field_11211,
                    this.method_23317(), this.method_23318() + 1.2, this.method_23321(),
                    milestone ? 40 : 12, 0.4, 0.6, 0.4, milestone ? 0.25 : 0.05);
            this.method_5783(class_3417.field_14709, 0.6F, milestone ? 0.9F : 1.2F);
        }
    }

    /**
     * Applies the attribute modifier that goes with a freshly unlocked skill, if it has one.
     */
    private void applySkillModifier(Skill skill) {
        // The multipliers are 0.20 on max health and 0.15 or 0.30 on movement speed. Each has its
        // own modifier ID, so the two rogue boosts are separate modifiers and both can be applied
        // at once.
        switch (skill) {
            case WARRIOR_HP_BOOST -> SkillRuntimeHandler.applySkillModifier(this,
                    class_5134.field_23716, SkillRuntimeHandler.WARRIOR_HP_BOOST_MODIFIER_ID,
                    0.20, class_1322.class_1323.field_6330);
            case ROGUE_SPEED_BASE -> SkillRuntimeHandler.applySkillModifier(this,
                    class_5134.field_23719, SkillRuntimeHandler.ROGUE_SPEED_BASE_MODIFIER_ID,
                    0.15, class_1322.class_1323.field_6330);
            case ROGUE_SPEED_BOOST -> SkillRuntimeHandler.applySkillModifier(this,
                    class_5134.field_23719, SkillRuntimeHandler.ROGUE_SPEED_BOOST_MODIFIER_ID,
                    0.30, class_1322.class_1323.field_6330);
            default -> {
            }
        }
    }

    private void notifyUnlock(String translationKey) {
        // Both the unlock message and the sound are played only when the owner is a player.
        if (this.method_35057() instanceof class_1657 player) {
            speak(player, companionLine(
                    class_2561.method_43469("companionai.voice.unlocked",
                            class_2561.method_43471(translationKey))));
            if (this.method_37908() instanceof class_3218 sl) {
                sl.method_43128(null, this.method_23317(), this.method_23318(),
                        this.method_23321(), class_3417.field_26980,
                        class_3419.field_15254, 0.8F, 1.5F);
            }
        }
    }

    public int getLastCommandedMoveTick() {
        return lastCommandedMoveTick;
    }

    /**
     * Recomputes base max health and attack damage from the level (a fixed base after any reset),
     * then reapplies the tier health modifier.
     */
    private void recalculateBumps() {
        int level = this.getLevel();
        // Damage bumps start at level 15 and add one every 20 levels after it: level 14 gives 0,
        // 15 gives 1, 35 gives 2, 54 gives 2 and 55 gives 3. Each bump adds 0.5 to the base attack
        // damage of 4.0 set below.
        int dmgBumps = level >= 15 ? ((level - 15) / 20) + 1 : 0;
        class_1324 maxHealth = this.method_5996(class_5134.field_23716);
        if (maxHealth != null) {
            // After any reset the base health is a fixed 24.0, whatever the level; otherwise it
            // follows the level curve from ProgressionConfig.
            double hp = this.getResetCount() > 0 ? 24.0
                    : ProgressionConfig.maxHealthForLevel(level);
            maxHealth.method_6192(hp);
            // Clamp current health to a lowered maximum.
            if (this.method_6032() > this.method_6063()) {
                this.method_6033(this.method_6063());
            }
        }
        class_1324 attackDamage = this.method_5996(class_5134.field_23721);
        if (attackDamage != null) {
            attackDamage.method_6192(4.0 + (dmgBumps * 0.5));
        }
        // The tier health modifier is reapplied last so that it stacks on the freshly written base
        // value.
        applyTierHealthModifier();
    }

    public CompanionEntity(class_1299<? extends class_1321> entityType, class_1937 level) {
        super(entityType, level);
        // Any change to the rune container flags the runes as dirty so that later code can
        // recompute what depends on them.
        this.runes.method_5489(container -> this.runesDirty = true);
        this.field_6207 = new CompanionMoveControl(this);
        // A pathfinding malus of 0 makes water as cheap as land for path planning.
        this.method_5941(class_7.field_18, 0.0f);
    }

    public int method_5748() {
        // The maximum air is 900 ticks, which needsAirSoon scales against.
        return 900;
    }

    public boolean method_5675() {
        // This returns true only while the entity is out of water.
        return !this.method_5681();
    }

    protected class_3414 method_6011(class_1282 source) {
        return class_3417.field_15115;
    }

    protected class_3414 method_6002() {
        return class_3417.field_14904;
    }

    /**
     * Voice pitch per class, with a small random jitter.
     */
    public float method_6017() {
        float base = switch (this.getCompanionClass()) {
            case WARRIOR -> 0.85f;
            case ROGUE -> 1.15f;
            case MYSTIC -> 1.10f;
            case MINER -> 0.92f;
            case ELEMENTALIST -> 1.05f;
            // The switch covers every class with no default, so adding a new class means adding a
            // case here.
            case SPELL_LANCER, VILLAGER, APPRENTICE -> 1.0f;
        };
        // The random jitter of (0 to 1 minus 0.5) times 0.06 keeps the pitch within plus or minus
        // 0.03 of the class base.
        return base + (this.field_5974.method_43057() - 0.5f) * 0.06f;
    }

    protected class_3414 method_5994() {
        // Only mystics have an ambient sound; a null return means silence.
        if (this.getCompanionClass() != CompanionClass.MYSTIC) {
            return null;
        }
        return class_3417.field_38366;
    }

    public int method_5970() {
        return 400;
    }

    public void setSurfacingForAir(boolean surfacing) {
        this.surfacingForAir = surfacing;
    }

    public boolean needsAirSoon() {
        // Below 30% of the maximum air counts as needing air soon. With a maximum of 900, that is
        // fewer than 270 air ticks.
        return this.method_5669() < this.method_5748() * 3 / 10;
    }

    /**
     * Any one of these reasons is enough to keep swimming: a goal has asked to surface, air is low
     * while in water, the target is in water, the commanded move point is water, or the owner is
     * in water while in FOLLOW mode.
     */
    public boolean wantsToSwim() {
        if (this.surfacingForAir) {
            return true;
        }
        if (this.needsAirSoon() && this.method_5799()) {
            return true;
        }
        class_1309 target = this.method_5968();
        if (target != null && target.method_5799()) {
            return true;
        }
        if (this.commandedMovePos != null
                && this.method_37908().method_8316(this.commandedMovePos).method_15767(class_3486.field_15517)) {
            return true;
        }
        class_1309 owner = this.method_35057();
        return owner != null && owner.method_5799() && this.getMode() == CompanionMode.FOLLOW;
    }

    public void method_6091(class_243 travelVector) {
        // Custom water movement applies only when this entity is controlled here, in water and off
        // the ground; every other case uses the default travel.
        if (!this.method_6034() || !this.method_5799() || this.method_24828()) {
            super.method_6091(travelVector);
            return;
        }
        // Inside water, a fixed 0.02 acceleration is applied along the input, then the velocity is
        // scaled by 0.9 each tick as drag.
        this.method_5724(0.02f, travelVector);
        this.method_5784(class_1313.field_6308, this.method_18798());
        this.method_18799(this.method_18798().method_1021(0.9));
    }

    public void method_5790() {
        if (this.method_37908().field_9236) {
            return;
        }
        // The swim and pose state is decided only on the server; the client returns early above
        // and gets the result through normal entity sync.
        boolean floating = this.method_5799() && !this.method_24828();
        this.method_5796(floating && this.wantsToSwim());
        boolean proneNow = this.method_18376() == class_4050.field_18079;
        double speedSq = this.method_18798().method_1027();
        // Hysteresis on speed: once prone, the pose is kept down to a squared speed of 6.0E-4, but
        // entering it needs more than 0.002. This stops the pose flickering near a single
        // threshold.
        boolean prone = floating && this.wantsToSwim() && (proneNow ? speedSq > 6.0E-4 : speedSq > 0.002);
        // The prone pose is only entered from the standing pose, so any other pose the entity is
        // in is left alone.
        if (prone && this.method_18376() == class_4050.field_18076) {
            this.method_18380(class_4050.field_18079);
        } else if (!prone && proneNow) {
            this.method_18380(class_4050.field_18076);
        }
    }

    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this){

            // The wrapped goal is kept from starting while wantsToSwim is true, so the swimming
            // logic is not overridden.
            public boolean method_6264() {
                return super.method_6264() && !CompanionEntity.this.wantsToSwim();
            }
        });
        this.field_6201.method_6277(0, new CompanionDownedGoal(this));
        this.field_6201.method_6277(1, new CompanionAutonomousGoal(this));
        this.field_6201.method_6277(1, new class_1386(this){

            public boolean method_6264() {
                // This goal starts only when the first condition holds, checked before the
                // parent's own check.
                return CompanionEntity.this.method_24345() && super.method_6264();
            }
        });
        this.field_6201.method_6277(1, new CompanionRetreatGoal(this));
        this.field_6201.method_6277(1, new CompanionBreatheGoal(this));
        this.field_6201.method_6277(1, new CompanionCommandedMoveGoal(this));
        this.field_6201.method_6277(1, new CompanionGuideGoal(this));
        this.field_6201.method_6277(1, new CompanionScoutGoal(this));
        this.field_6201.method_6277(2, new class_4255(this, true));
        this.field_6201.method_6277(2, new CompanionBowAttackGoal(this));
        this.field_6201.method_6277(2, new CompanionMeleeAttackGoal(this));
        // Mystic abilities.
        this.field_6201.method_6277(3, new CompanionMysticCastLevitationGoal(this));
        this.field_6201.method_6277(3, new CompanionWindChargeGoal(this));
        // Rogue shadow strike: out and return halves.
        this.field_6201.method_6277(2, new CompanionRogueShadowStrikeReturnGoal(this));
        this.field_6201.method_6277(3, new CompanionRogueShadowStrikeOutGoal(this));
        this.field_6201.method_6277(3, new CompanionWarriorStompGoal(this));
        this.field_6201.method_6277(3, new CompanionWarriorTauntGoal(this));
        this.field_6201.method_6277(3, new CompanionWarriorShieldRaiseGoal(this));
        this.field_6201.method_6277(3, new CompanionRogueDashGoal(this));
        this.field_6201.method_6277(3, new CompanionRogueBlinkGoal(this));
        this.field_6201.method_6277(3, new CompanionSpellLancerCastLightningGoal(this));
        this.field_6201.method_6277(3, new CompanionSpellLancerCastMaremotoGoal(this));
        this.field_6201.method_6277(3, new CompanionSpellLancerCataclysmicThrowGoal(this));
        // Elementalist abilities, one priority step after the other class abilities.
        this.field_6201.method_6277(4, new CompanionElementalistFireballGoal(this));
        this.field_6201.method_6277(4, new CompanionElementalistWindBlastGoal(this));
        this.field_6201.method_6277(4, new CompanionElementalistIceWaveGoal(this));
        this.field_6201.method_6277(4, new CompanionElementalistBuryGoal(this));
        this.field_6201.method_6277(4, new CompanionElementalistSolarAuraGoal(this));
        this.field_6201.method_6277(4, new CompanionElementalistIceGoal(this));
        this.field_6201.method_6277(4, new CompanionElementalistEarthGolemGoal(this));
        this.field_6201.method_6277(4, new CompanionElementalistCycloneGoal(this));
        this.field_6201.method_6277(4, new CompanionElementalistMeteorGoal(this));
        this.field_6201.method_6277(4, new CompanionElementalistVoidExecuteGoal(this));
        this.field_6201.method_6277(4, new CompanionBoatRideGoal(this));
        this.field_6201.method_6277(4, new CompanionFollowOwnerGoal(this));
        this.field_6201.method_6277(3, new CompanionEmergencyFoodGoal(this));
        this.field_6201.method_6277(5, new CompanionMineGoal(this));
        this.field_6201.method_6277(5, new CompanionStoreGoal(this));
        this.field_6201.method_6277(5, new CompanionRestockGoal(this));
        this.field_6201.method_6277(5, new CompanionFarmGoal(this));
        this.field_6201.method_6277(5, new CompanionFishGoal(this));
        this.field_6201.method_6277(5, new CompanionTreeGoal(this));
        this.field_6201.method_6277(5, new CompanionBeekeeperGoal(this));
        this.field_6201.method_6277(5, new CompanionAnimalGoal(this));
        this.field_6201.method_6277(5, new CompanionComposterGoal(this));
        this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 8.0f));
        this.field_6201.method_6277(7, new CompanionGuardGoal(this));
        this.field_6201.method_6277(7, new CompanionPatrolGoal(this));
        this.field_6201.method_6277(7, new CompanionWanderGoal(this, 1.0));
        this.field_6201.method_6277(6, new CompanionTradeGoal(this));
        this.field_6201.method_6277(7, new CompanionCohesionGoal(this));
        this.field_6201.method_6277(5, new CompanionDanceGoal(this));
        this.field_6201.method_6277(5, new CompanionCampfireGoal(this));
        this.field_6201.method_6277(5, new CompanionEmoteGoal(this));
        this.field_6201.method_6277(5, new CompanionIdleActivityGoal(this));
        this.field_6201.method_6277(7, new CompanionWarriorAggroGoal(this));
        this.field_6201.method_6277(8, new class_1376(this));
        this.field_6185.method_6277(0, new CompanionCreeperPriorityGoal(this));
        // Revenge targeting that ignores allies and keeps a reachable current target over an
        // unreachable attacker.
        this.field_6185.method_6277(1, new class_1399(this, new Class[0]){

            public boolean method_6264() {
                // Revenge is never taken on allied companions or allied summons.
                class_1309 attacker = CompanionEntity.this.method_6065();
                if (attacker instanceof CompanionEntity oc && CompanionEntity.this.isAlliedCompanion(oc)) {
                    return false;
                }
                if (attacker != null && CompanionEntity.this.isAlliedSummon(attacker)) {
                    return false;
                }
                class_1309 cur = CompanionEntity.this.method_5968();
                // If the attacker cannot be reached for melee but the current living target can,
                // the current target is kept and not switched.
                if (attacker != null && !CompanionEntity.this.canReachForMelee(attacker) && cur != null
                        && cur.method_5805() && cur != attacker && CompanionEntity.this.canReachForMelee(cur)) {
                    return false;
                }
                return super.method_6264();
            }
        });
        this.field_6185.method_6277(2, new class_1403(this));
        this.field_6185.method_6277(3, new class_1406(this));
        this.field_6185.method_6277(4, new CompanionHuntGoal(this));
        this.field_6185.method_6277(5, new CompanionHuntAnimalGoal(this));
    }

    /**
     * Always false.
     */
    public boolean method_32316() {
        return false;
    }

}
