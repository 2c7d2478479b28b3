package com.sytabex.companionai.entity;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.progression.InnateEnchant;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.AldeaoChestInventory;
import com.sytabex.companionai.progression.runtime.AutonomousState;
import com.sytabex.companionai.progression.runtime.OreChestInventory;
import com.sytabex.companionai.progression.runtime.OreDetectorState;
import com.sytabex.companionai.progression.runtime.VeinMinerState;
import com.sytabex.companionai.station.PortableStation;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1277;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Tamable entity whose client-visible state is mirrored through tracked data keys; the remaining
 * fields are server-side state that is not synced on their own.
 */
public class CompanionEntity extends class_1321 {
    /**
     * Tracked data keys are assigned ids in registration order, so adding, removing or reordering
     * these declarations changes every later id and must happen identically on client and server.
     */
    private static final class_2940<String> DATA_MODE =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    private static final class_2940<Integer> LEVEL =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> XP =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> RESET_COUNT =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> ARCHERY_PROFICIENCY =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<String> COMPANION_CLASS =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    private static final class_2940<String> TIER =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    private static final class_2940<Float> CURIO_ATTACK_BONUS =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13320);
    private static final class_2940<Float> STAMINA =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13320);
    private static final class_2940<String> SYNCED_SKILLS =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    private static final class_2940<String> SYNCED_INNATES =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    /**
     * Valid skin variant values are 0 through 8; anything stored in SKIN_VARIANT outside that
     * range has no matching variant.
     */
    public static final int SKIN_VARIANT_COUNT = 9;
    private static final class_2940<Integer> SKIN_VARIANT =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<String> SYNCED_MEMORY =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    private static final class_2940<String> SYNCED_STATION =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    private static final class_2940<String> EPITHET =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    private static final class_2940<String> SYNCED_CHRONICLE =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    private static final class_2940<String> SYNCED_DENIED_ORES =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    private static final class_2940<String> SYNCED_RECYCLE_ALLOWED =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    private static final class_2940<Boolean> SYNCED_RECYCLE_AUTO =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);

    private static final class_2940<Integer> SYNCED_FOLLOW_RANGE =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);

    private static final class_2940<Integer> SYNCED_EQUIP_VISIBILITY =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    /**
     * Six visibility flags packed into one int, all set by default; 0b111111 is 63.
     */
    private static final int EQUIP_VIS_ALL = 0b111111;

    private static final class_2940<String> SYNCED_UPGRADES =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    private static final class_2940<Integer> PEAK_LEVEL =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);

    private static final class_2940<String> SYNCED_COOLDOWNS =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    private static final class_2940<Boolean> BREWING_ENABLED =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> BREW_UPGRADE_ENABLED =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);
    private static final class_2940<String> SYNCED_ALLOWED_POTIONS =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    private static final class_2940<Boolean> DOWNED =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);
    private static final class_2940<Integer> DOWNED_SECONDS =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> FAKE_EATING =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> SHIELD_RAISED =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> DANCING =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> BY_FIRE =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);

    /**
     * 1200 ticks is one minute at 20 ticks per second.
     */
    private static final int PSEUDO_DOWN_TICKS = 1200;
    /**
     * Counted per in-game day; pseudoDeathLastDay holds the day the count belongs to, and -1 means
     * no day recorded yet.
     */
    private static final int PSEUDO_USES_PER_DAY = 1;
    /**
     * A revived companion comes back with half of its maximum health.
     */
    private static final float REVIVE_HP_FRACTION = 0.5f;

    private int downedTimer = 0;
    private int pseudoDeathUsesToday = 0;
    private long pseudoDeathLastDay = -1;

    /**
     * Flag raised while a real death is being forced, so the pseudo-death path can tell it apart
     * from ordinary lethal damage.
     */
    private boolean forcingDeath = false;


    /**
     * Main storage: 27 slots, the same count as a single chest.
     */
    private final class_1277 inventory = new class_1277(27);
    private final class_1277 runes = new class_1277(5);
    /**
     * Starts true so the rune-derived values below are computed from the rune slots at least once
     * before use.
     */
    private boolean runesDirty = true;

    /**
     * Holds the backpack item itself; its contents live separately in backpackContents.
     */
    private final class_1277 backpackSlot = new class_1277(1);

    public static final int BACKPACK_SIZE = 27;
    private final class_1277 backpackContents = new class_1277(BACKPACK_SIZE);

    private final class_1277 flowerpot = new class_1277(1);
    private static final int FLORICULTURE_CAP = 16;

    private float runeReflect = 0.0F;
    private float runeBlindChance = 0.0F;
    private float runeLifesteal = 0.0F;
    private int runeCollectRadius = 0;

    private final CompanionMemory memory = new CompanionMemory();

    private final PortableStation station = new PortableStation();

    private int stationOfferCooldown = 0;
    private static final int STATION_OFFER_COOLDOWN = 1200;

    private int furnaceBurnTicks = 0;

    private int recycleBurnTicks = 0;

    private int furnaceCookProgress = 0;
    /**
     * With a 10-tick interval, a 200-tick cook time takes 20 furnace steps per item.
     */
    private static final int FURNACE_INTERVAL = 10;
    private static final int FURNACE_COOK_TIME = 200;

    /**
     * -1 marks that the day-limited use has never been taken, so any real day counts as a new one.
     */
    private long rngLastUseDay = -1L;
    private static final int RNG_UNLOCK_LEVEL = 200;

    private static final int CHATTER_COOLDOWN_TICKS = 1800;
    /**
     * 4800 ticks is four in-game minutes of silence after the companion first appears.
     */
    private static final long INITIAL_CHATTER_QUIET_TICKS = 4800L;

    private int chatterCooldown = 0;
    private int retreatQuipCooldown = 0;

    private int workToolHoldTicks = 0;
    private int needToolQuipCooldown = 0;

    private int lowDurabilityQuipCooldown = 0;
    private int torchQuipCooldown = 0;
    private int torchPlaceCooldown = 0;
    private int craftToolAnnounceCooldown = 0;

    private int smeltAnnounceCooldown = 0;

    private int commandQuipCooldown = 0;
    private class_2338 commandedMovePos = null;
    private boolean commandedMoveRecall = false;

    private class_2338 commandedSwitchPos = null;
    private class_2338 guideTarget = null;
    private class_2338 scoutTarget = null;

    private String lastBiomeCategory = "";
    private boolean lastRaining = false;
    private boolean lastThundering = false;
    private boolean weatherInit = false;
    private boolean rainIncomingAnnounced = false;
    private int combatQuipCooldown = 0;

    private static final int WILD_QUIP_COOLDOWN = 40;
    /**
     * Starting at -1000, well past the 40-tick cooldown, lets the first quip fire without waiting.
     */
    private int lastWildQuipTick = -1000;
    private static final int ORE_QUIP_COOLDOWN = 600;
    /**
     * -1000 is also more than the 600-tick ore cooldown, so the first ore quip is never held back.
     */
    private int lastOreQuipTick = -1000;


    private static final int OWNER_DISCOVERY_COOLDOWN = 600;
    /**
     * -1000 exceeds the 600-tick cooldown, so the first discovery can be announced at once.
     */
    private int lastOwnerDiscoveryTick = -1000;
    private static final int SAILING_QUIP_COOLDOWN = 200;
    private int lastSailingQuipTick = -1000;



    /**
     * Bond gain for a favorite gift is three times that for a flower: 6000 against 2000.
     */
    private static final long GIFT_BOND_FAVORITE = 6000L;

    private static final long GIFT_BOND_FLOWER = 2000L;

    private static final int GIFT_DECLINE_COOLDOWN = 40;
    private int lastGiftDeclineTick = -1000;
    private static final int BOND_GLANCE_COOLDOWN = 1200;
    /**
     * 12000 ticks is half an in-game day.
     */
    private static final int BOND_GIFT_COOLDOWN = 12000;

    private int lastBondGlanceTick = -1000;



    /**
     * Starting exactly one cooldown back means the very first bond gift is already allowed.
     */
    private int lastBondGiftTick = -BOND_GIFT_COOLDOWN;

    private static final int LOW_FOOD_WARN = 3;

    private int lowFoodQuipCooldown = 0;

    private boolean lastFoodLow = false;
    private static final int BANTER_QUIP_COOLDOWN = 1200;
    private static final long BANTER_WARMUP_TICKS = 1200L;
    /**
     * A reply is scheduled 30 ticks, or 1.5 seconds, after the line it answers.
     */
    private static final int BANTER_REPLY_DELAY = 30;
    private int lastBanterQuipTick = -1000;

    /**
     * -1 means no banter reply is pending; pendingBanterIndex and pendingBanterDueTick use -1 the
     * same way.
     */
    private int pendingBanterCallerId = -1;
    private int pendingBanterIndex = -1;

    private int pendingBanterTier = 0;
    private long pendingBanterDueTick = -1L;
    private boolean cosmeticHolding = false;
    /**
     * -1 means no slot is reserved for stowing a cosmetic item.
     */
    private int cosmeticStowSlot = -1;
    private class_2338 practiceTargetPos = null;

    private boolean archeryActive = false;
    private String requestedIdleActivity = null;
    /**
     * Explosion damage is presumably scaled by 0.4, but nothing here shows how it is applied.
     */
    private static final float EXPLOSION_RESISTANCE = 0.4f;
    /**
     * -1 marks that the owner's health has not been sampled yet.
     */
    private float lastOwnerHealth = -1f;
    private String lastAnimalKey = "";
    private boolean lastNight = false;
    private boolean lastFullArmor = false;
    private boolean dayNightInit = false;

    private boolean ownerStyleAnnounced = false;
    private String lastStructureKey = "";
    private boolean inTrialChamber = false;
    private static final int DANGER_ALERT_TICKS = 200;
    private int dangerAlertTicks = 0;
    private static final int INNER_VOICE_COOLDOWN = 4800;
    /**
     * 18000 ticks is three quarters of an in-game day.
     */
    private static final long MIN_REMINISCE_TICKS = 18_000L;
    private int innerVoiceCooldown = 0;

    private String currentMood = "steady";
    private static final int CHRONICLE_VOICE_COOLDOWN = 6000;
    private int chronicleVoiceCooldown = 0;

    /**
     * Next chronicle time per owner is kept in static maps, so it is shared by every companion of
     * that owner for as long as the process runs and is not saved with the entity.
     */
    private static final int CHRONICLE_OWNER_WINDOW = 12000;
    private static final int CHRONICLE_OWNER_JITTER = 6000;
    /**
     * Plain HashMap without synchronization, so only the server thread should touch it.
     */
    private static final Map<UUID, Long> CHRONICLE_NEXT_BY_OWNER = new HashMap<>();
    private static final Map<UUID, String> CHRONICLE_LAST_TOPIC = new HashMap<>();

    private boolean epithetEnabled = true;
    private class_2338 guardPos = null;
    private final Set<Skill> unlockedSkills = EnumSet.noneOf(Skill.class);

    private final Set<InnateEnchant> unlockedInnates = EnumSet.noneOf(InnateEnchant.class);
    private final OreDetectorState oreDetectorState = new OreDetectorState();
    private final VeinMinerState veinMinerState = new VeinMinerState();
    private final OreChestInventory oreChestInventory = new OreChestInventory();

    private final AldeaoChestInventory aldeaoChestInventory = new AldeaoChestInventory();
    private boolean villagerFishEnabled = true;
    private boolean chopEnabled = true;
    private boolean mineEnabled = true;
    private boolean digToOreEnabled = false;
    private final Set<String> deniedOreTypes = new HashSet<>();

    private final Set<String> allowedPotions = new HashSet<>();

    private int brewProgress = 0;
    private final class_1277 brewStand = new class_1277(4);
    private final class_1277 recycleBench = new class_1277(6);

    private int recycleProgress = 0;
    private int recycleTotal = 0;
    private boolean recycleAuto = false;
    private final Set<String> recycleAllowed = new HashSet<>();
    /**
     * Defaults to 1 and is mirrored to clients through SYNCED_FOLLOW_RANGE.
     */
    private int followRange = 1;

    /**
     * Radius of 48 blocks.
     */
    private static final double PORTAL_LINK_RADIUS = 48.0;

    /**
     * 300 ticks is 15 seconds.
     */
    private static final int PORTAL_LINK_GRACE_TICKS = 300;
    /**
     * Long.MIN_VALUE marks that the owner has never been close; subtracting from it can overflow,
     * so that case must be checked before computing elapsed time.
     */
    private long lastNearOwnerTick = Long.MIN_VALUE;
    private int equipVisibility = EQUIP_VIS_ALL;
    private int manualBrewProgress = 0;
    private boolean auraVisualsEnabled = true;


    private boolean killHostileInFollow = true;

    private boolean killAnimalInFollow = false;
    private int craftToolsMode = 1;
    private int craftArmorMode = 0;
    private boolean selfEnchantEnabled = false;
    private int selfEnchantCooldown = 0;
    private final Map<class_2338, Long> openedGates = new HashMap<>();


    private boolean placeTorchEnabled = false;
    private boolean smeltOreEnabled = false;
    private boolean autoCollectEnabled = true;
    private boolean storeInChestsEnabled = false;
    private boolean animalCareEnabled = false;

    private final Set<String> pickupXpTypes = new HashSet<>();
    private boolean beekeeperEnabled = false;
    private boolean composterEnabled = true;
    /**
     * 0 means no rotation seed has been drawn yet.
     */
    private long shopRotationSeed = 0L;

    /**
     * Not final, so the whole map may be swapped out, for example on a daily reset.
     */
    private Map<String, Integer> shopDailyPurchases = new HashMap<>();
    private long shopLastRefreshDay = -1L;

    private int shopManualRefreshesUsed = 0;
    private int dailyEmeraldGenerated = 0;
    private long lastExportDay = -1L;

    private AutonomousState autonomousState = AutonomousState.IDLE;
    private int autonomousOriginX = 0;
    private int autonomousOriginY = 0;
    private int autonomousOriginZ = 0;
    /**
     * Default heading is field_11043.
     */
    private class_2350 autonomousDirection = class_2350.field_11043;
    private int autonomousDescendCount = 0;
    private boolean reviveUsedThisCycle = false;

    /**
     * Fixed attribute modifier ids let each bonus be replaced or removed by id instead of stacking
     * duplicates.
     */
    private static final class_2960 INNATE_DAMAGE_TEMP_ID =
            class_2960.method_60655("companionai", "skill/innate_damage_temp");
    private static final class_2960 INNATE_KNOCKBACK_TEMP_ID =
            class_2960.method_60655("companionai", "skill/innate_knockback_temp");
    private static final class_2960 WEAPON_DAMAGE_MODIFIER_ID =
            class_2960.method_60655("companionai", "weapon_damage");
    /**
     * Empty stack means no weapon has been measured yet, so the first real weapon always refreshes
     * the damage modifier.
     */
    private class_1799 lastWeaponForDamage = class_1799.field_8037;
    private static final class_2960 TIER_HEALTH_MODIFIER_ID =
            class_2960.method_60655("companionai", "tier_health");
    private static final class_2960 STAMINA_SPEED_PENALTY_ID =
            class_2960.method_60655("companionai", "stamina_speed_penalty");
    private static final class_2960 STAMINA_DAMAGE_PENALTY_ID =
            class_2960.method_60655("companionai", "stamina_damage_penalty");

    private static final int CAST_WITHER_DURATION_TICKS = 100;
    /**
     * Amplifier 1 is potion level II.
     */
    private static final int CAST_WITHER_AMPLIFIER = 1;
    private static final int CAST_WITHER_COOLDOWN_TICKS = 600;
    private int castWitherCooldown = 0;
    private int castLevitationCooldown = 0;
    /**
     * Guard flag that stops reflected damage from bouncing back into another reflection without
     * end.
     */
    private boolean inReflectChain = false;

    private static final int LETHAL_GUARD_COOLDOWN_TICKS = 12000;
    /**
     * The lethal guard leaves the companion with 0.5 HP, a quarter heart.
     */
    private static final float LETHAL_GUARD_RESIDUAL_HP = 0.5f;
    private static final int LETHAL_GUARD_REGEN_DURATION_TICKS = 200;
    private static final int LETHAL_GUARD_REGEN_AMPLIFIER = 0;
    private static final int LETHAL_GUARD_RESISTANCE_DURATION_TICKS = 100;
    /**
     * Amplifier 1 is Resistance II.
     */
    private static final int LETHAL_GUARD_RESISTANCE_AMPLIFIER = 1;
    private static final int LETHAL_GUARD_ABSORPTION_DURATION_TICKS = 80;
    private static final int LETHAL_GUARD_ABSORPTION_AMPLIFIER = 0;
    private int lethalGuardCooldown = 0;
    private boolean berserkerActive = false;

    private int lastStandCooldown = 0;
    private static final int LAST_STAND_COOLDOWN_TICKS = 6000;
    private static final int LAST_STAND_DURATION_TICKS = 100;
    private static final int LAST_STAND_AMPLIFIER = 1;
    /**
     * Last stand triggers at 10% of maximum health or below.
     */
    private static final float LAST_STAND_HP_THRESHOLD = 0.1f;
    private final Map<UUID, Long> recentAttackers = new HashMap<>();

    private static final int FRENZY_MAX_STACKS = 5;
    /**
     * At 5 stacks of 0.1 each, frenzy adds at most 50% damage.
     */
    private static final float FRENZY_DAMAGE_PER_STACK = 0.1f;
    /**
     * Stacks reset if 60 ticks, or 3 seconds, pass without a hit.
     */
    private static final int FRENZY_RESET_TICKS = 60;
    private UUID frenzyTargetUUID = null;
    private int frenzyStacks = 0;
    private long frenzyLastHitTick = 0L;

    /**
     * Lifesteal returns 15% of damage dealt.
     */
    private static final float LIFESTEAL_FRACTION = 0.15f;
    private static final int TIDAL_CURSE_DURATION_TICKS = 100;
    private final Map<UUID, Integer> tidalCursedTargets = new HashMap<>();
    private static final int ABYSSAL_CURSE_DURATION_TICKS = 100;
    private final Map<UUID, Integer> abyssalCursedTargets = new HashMap<>();
    private static final int TIDAL_MARK_DURATION_TICKS = 40;

    /**
     * Per-skill upgrade levels held as int arrays.
     */
    private final Map<Skill, int[]> skillUpgrades = new EnumMap<>(Skill.class);
    private int peakLevel = 1;
    private final Map<Skill, Integer> skillCooldowns = new EnumMap<>(Skill.class);
    private final Map<Skill, Integer> skillCooldownMax = new EnumMap<>(Skill.class);
    /**
     * Transient marks that this value is runtime-only combat state.
     */
    private transient boolean meleeAttacking = false;
    /**
     * Public so code elsewhere can set the remaining aura ticks directly.
     */
    public int solarAuraTicksRemaining = 0;

    @Nullable
    private UUID snowGolemUuid;
    private int snowGolemRespawnCooldown = 0;
    private static final int SNOW_GOLEM_RESPAWN_TICKS = 200;
    @Nullable
    private UUID voidMarkTarget;
    private int voidMarkExpiry = 0;

    // Cached reachability check for the last queried target
    private class_1309 reachCacheTarget = null;
    /**
     * A cached result is reused only while the same target is asked about within a short tick
     * window; -100 makes the first check always recompute.
     */
    private boolean reachCacheResult = false;
    private int reachCacheTick = -100;

    private static final int WIND_CHARGE_COOLDOWN = 160;
    private int windChargeCooldown = 0;
    private int windChargeFallGrace = 0;

    /**
     * Extra spectral summons unlock at level 200, the same level as RNG_UNLOCK_LEVEL.
     */
    private static final int SPECTRAL_COUNT_CAPSTONE_LEVEL = 200;
    private static final int SPECTRAL_RESPAWN_CD = 600;
    private final Set<UUID> spectralUuids = new HashSet<>();
    private int spectralRespawnCooldown = 0;
    private boolean pendingSpectralRevive = false;

    private int shadowStrikeCooldown = 0;
    private class_243 pendingShadowReturn = null;
    private int emergencyHealCooldown = 0;
    private int survivalInstinctCooldown = 0;
    private int lastMeleeHitTick = -1000;

    public static final int COMBAT_BOND = 2;
    private static final int FRIENDSHIP_GROWTH = 1;
    private static final float RIVAL_SPARK_CHANCE = 0.2f;
    /**
     * 2400 ticks is two minutes.
     */
    private static final long RIVALRY_SETTLE_TICKS = 2400L;
    private static final int TRADE_RECEIVE_COOLDOWN = 600;
    /**
     * Each last-tick field starts one full cooldown back so the first event is allowed at once;
     * the same holds for dance, campfire, breath, mourn, high-five and spar.
     */
    private int lastTradeReceiveTick = -600;
    private static final int DANCE_QUIP_COOLDOWN = 1200;
    private int lastDanceQuipTick = -1200;
    private static final int CAMPFIRE_QUIP_COOLDOWN = 2400;
    private int lastCampfireQuipTick = -2400;
    private static final int BREATH_QUIP_COOLDOWN = 600;
    private int lastBreathQuipTick = -600;
    private int campfireReplyDueTick = -1;
    private class_2561 campfireReplyToName = null;
    private long lastDanceMoodDay = -1L;
    private long lastCampfireMoodDay = -1L;

    private static final int PATROL_ARM_TICKS = 60;
    private int patrolArmTick = 0;

    /**
     * Base stamina equals one in-game day of 24000 ticks. Maximum is base plus 240 per level plus
     * 1500 per tier, so level 10 at tier 2 gives 24000 + 2400 + 3000 = 29400.
     */
    private static final float STAMINA_BASE = 24000.0f;
    private static final float STAMINA_PER_LEVEL = 240.0f;
    private static final float STAMINA_PER_TIER = 1500.0f;
    /**
     * -1 means stamina has not been set yet and should be filled to maximum on first use.
     */
    private float stamina = -1.0f;
    /**
     * NaN never compares equal, so the first stamina value is always sent.
     */
    private float lastSyncedStamina = Float.NaN;
    private boolean workedThisTick = false;
    private int lastWorkedTick = -10000;
    /**
     * Zone index starts at 0.
     */
    private int staminaZone = 0;
    private boolean staminaOwnerSleptPrev = false;

    private int lastLevelUpFxTick = -1;
    private int lastCommandedMoveTick = -100000;
    private boolean surfacingForAir = false;
    private static final float SHIELD_CHANCE = 0.2f;

    // Armor items grouped in rows of three
    private static final class_1792[][] WEAK_ARMOR = {
            {class_1802.field_8267, class_1802.field_8862, class_1802.field_8283},
            {class_1802.field_8577, class_1802.field_8678, class_1802.field_8873},
            {class_1802.field_8570, class_1802.field_8416, class_1802.field_8218},
            {class_1802.field_8370, class_1802.field_8753, class_1802.field_8313}};

    private static final int MOURN_QUIP_COOLDOWN = 600;
    private int lastMournTick = -600;
    private static final int HIGH_FIVE_COOLDOWN = 2400;
    private int lastHighFiveTick = -2400;
    /**
     * The next pet affection falls 24000 to 48000 ticks away, one to two in-game days.
     */
    private static final long PET_AFFECTION_CD_MIN = 24000L;
    private static final long PET_AFFECTION_CD_RAND = 24000L;
    private long nextPetAffectionTime = 0L;
    private static final int SPAR_COOLDOWN = 12000;
    private static final int SPAR_DURATION = 100;
    private static final int SPAR_SWING_PERIOD = 24;
    private int lastSparTick = -12000;
    private int sparPartnerId = -1;
}
