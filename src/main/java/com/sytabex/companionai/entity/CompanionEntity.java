package com.sytabex.companionai.entity;
import com.sytabex.companionai.CompanionAI;
import com.sytabex.companionai.alchemy.PotionCatalog;
import com.sytabex.companionai.book.MemoryBook;
import com.sytabex.companionai.config.CompanionConfig;
import com.sytabex.companionai.curios.CuriosLayout;
import com.sytabex.companionai.entity.ai.CompanionAnimalGoal;
import com.sytabex.companionai.entity.ai.CompanionAutonomousGoal;
import com.sytabex.companionai.entity.ai.CompanionBeekeeperGoal;
import com.sytabex.companionai.entity.ai.CompanionBoatRideGoal;
import com.sytabex.companionai.entity.ai.CompanionBowAttackGoal;
import com.sytabex.companionai.entity.ai.CompanionBreatheGoal;
import com.sytabex.companionai.entity.ai.CompanionCampfireGoal;
import com.sytabex.companionai.entity.ai.CompanionCohesionGoal;
import com.sytabex.companionai.entity.ai.CompanionCollectGoal;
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
import com.sytabex.companionai.item.BackpackItem;
import com.sytabex.companionai.item.ResurrectionStoneItem;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.memory.CompanionLineage;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.memory.Desire;
import com.sytabex.companionai.memory.OwnerChronicle;
import com.sytabex.companionai.menu.CompanionMenu;
import com.sytabex.companionai.menu.FilteredAldeaoChestMenu;
import com.sytabex.companionai.menu.FilteredOreChestMenu;
import com.sytabex.companionai.mining.OreCatalog;
import com.sytabex.companionai.network.CompanionSpeechPayload;
import com.sytabex.companionai.progression.CompanionAdvancements;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.CompanionTier;
import com.sytabex.companionai.progression.InnateEnchant;
import com.sytabex.companionai.progression.ProgressionConfig;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.SkillUpgrades;
import com.sytabex.companionai.progression.runtime.AldeaoChestInventory;
import com.sytabex.companionai.progression.runtime.AldeaoChestView;
import com.sytabex.companionai.progression.runtime.AutonomousState;
import com.sytabex.companionai.progression.runtime.OreChestInventory;
import com.sytabex.companionai.progression.runtime.OreChestView;
import com.sytabex.companionai.progression.runtime.OreDetectorState;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;
import com.sytabex.companionai.progression.runtime.VeinMinerState;
import com.sytabex.companionai.runes.RuneFamily;
import com.sytabex.companionai.runes.RuneItem;
import com.sytabex.companionai.runes.RuneTier;
import com.sytabex.companionai.shop.ShopPool;
import com.sytabex.companionai.spawn.CompanionHomes;
import com.sytabex.companionai.spawn.WildCompanionRegistry;
import com.sytabex.companionai.station.BrewMenu;
import com.sytabex.companionai.station.CompanionAnvilMenu;
import com.sytabex.companionai.station.CompanionEnchantMenu;
import com.sytabex.companionai.station.PortableStation;
import com.sytabex.companionai.station.RecycleMenu;
import com.sytabex.companionai.station.Recycling;
import com.sytabex.companionai.station.RngSlotMenu;
import com.sytabex.companionai.tag.CompanionTags;
import com.sytabex.companionai.visual.Prestige;
import com.sytabex.companionai.visual.SkillVisuals;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags;
import net.fabricmc.fabric.api.tag.convention.v2.ConventionalItemTags;
import net.minecraft.class_11;
import net.minecraft.class_124;
import net.minecraft.class_1262;
import net.minecraft.class_1266;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1277;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1315;
import net.minecraft.class_1321;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1386;
import net.minecraft.class_1399;
import net.minecraft.class_13;
import net.minecraft.class_1403;
import net.minecraft.class_1406;
import net.minecraft.class_1408;
import net.minecraft.class_1409;
import net.minecraft.class_1429;
import net.minecraft.class_1440;
import net.minecraft.class_1451;
import net.minecraft.class_1481;
import net.minecraft.class_1493;
import net.minecraft.class_1496;
import net.minecraft.class_1542;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1690;
import net.minecraft.class_1738;
import net.minecraft.class_1743;
import net.minecraft.class_1753;
import net.minecraft.class_1787;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1810;
import net.minecraft.class_1819;
import net.minecraft.class_1829;
import net.minecraft.class_1831;
import net.minecraft.class_1832;
import net.minecraft.class_1834;
import net.minecraft.class_1844;
import net.minecraft.class_1845;
import net.minecraft.class_1847;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1924;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2269;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_2401;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2609;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_3914;
import net.minecraft.class_3956;
import net.minecraft.class_4019;
import net.minecraft.class_4050;
import net.minecraft.class_4135;
import net.minecraft.class_4174;
import net.minecraft.class_4255;
import net.minecraft.class_4466;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5250;
import net.minecraft.class_5268;
import net.minecraft.class_5321;
import net.minecraft.class_5425;
import net.minecraft.class_5454;
import net.minecraft.class_5575;
import net.minecraft.class_5762;
import net.minecraft.class_5819;
import net.minecraft.class_6025;
import net.minecraft.class_6053;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_7;
import net.minecraft.class_8103;
import net.minecraft.class_8111;
import net.minecraft.class_9285;
import net.minecraft.class_9288;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.class_9696;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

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
    // Synced memory + portable station, mirrored on the client.
    private static final class_2940<String> SYNCED_MEMORY =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    private static final class_2940<String> SYNCED_STATION =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    // The epithet + chronicle, synced to the client.
    private static final class_2940<String> EPITHET =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    /** Recent chronicle entries, synced to the client. */
    private static final class_2940<String> SYNCED_CHRONICLE =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    /**
     * Sets are synced as one comma-joined string, so set entries must never contain a comma or
     * they would split into two entries on read.
     */
    private static final class_2940<String> SYNCED_DENIED_ORES =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    private static final class_2940<String> SYNCED_RECYCLE_ALLOWED =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    private static final class_2940<Boolean> SYNCED_RECYCLE_AUTO =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);

    /** Follow range setting, 0, 1 or 2 (see {@link #followRangeFactor()}). */
    private static final class_2940<Integer> SYNCED_FOLLOW_RANGE =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);

    /** Bitmask of visible equipment slots (see {@link #equipVisBit(class_1304)}). */
    private static final class_2940<Integer> SYNCED_EQUIP_VISIBILITY =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    /**
     * Six visibility flags packed into one int, all set by default; 0b111111 is 63.
     */
    private static final int EQUIP_VIS_ALL = 0b111111;

    /** Spent skill upgrades, compact-serialized ({@link SkillUpgrades#serialize}). */
    private static final class_2940<String> SYNCED_UPGRADES =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    /** Highest level ever reached; upgrade points are counted from it. */
    private static final class_2940<Integer> PEAK_LEVEL =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);

    /**
     * Active skill cooldowns as {@code "ordinal:remaining:max;…"} so the client can
     * read them without one field per skill.
     */
    private static final class_2940<String> SYNCED_COOLDOWNS =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    /** Synced brewing settings. */
    private static final class_2940<Boolean> BREWING_ENABLED =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> BREW_UPGRADE_ENABLED =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);
    private static final class_2940<String> SYNCED_ALLOWED_POTIONS =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    /** Downed state, synced to the client. */
    private static final class_2940<Boolean> DOWNED =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);
    /** Segundos restantes no estado caido, sincronizados para o client. */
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

    /** Ticks restantes no estado caido; ao zerar, o companheiro morre. */
    private int downedTimer = 0;
    /** Pseudo-death limiter: uses today. */
    private int pseudoDeathUsesToday = 0;
    /** Pseudo-death limiter: day of the last use. */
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
    /** Rune slots (5). */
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
    /** Backpack-only contents — 27 slots. Filled through {@link #addToInventoryOrBackpack}
     *  while {@link #hasBackpackEquipped()}; drained into the main {@link #inventory} by
     *  {@link #tickBackpackSync()} when no backpack is equipped. */
    private final class_1277 backpackContents = new class_1277(BACKPACK_SIZE);

    /** Single slot holding the flowerpot the companion was given, if any. */
    private final class_1277 flowerpot = new class_1277(1);
    private final class_1277 curios = new class_1277(CuriosLayout.SIZE);
    private static final int FLORICULTURE_CAP = 16;

    private float runeReflect = 0.0F;
    private float runeBlindChance = 0.0F;
    private float runeLifesteal = 0.0F;
    private int runeCollectRadius = 0;

    /** Memoria do companheiro (humor, tracos, cronica). */
    private final CompanionMemory memory = new CompanionMemory();

    /** Central móvel de crafting — ver PortableStation. */
    private final PortableStation station = new PortableStation();

    private int stationOfferCooldown = 0;
    private static final int STATION_OFFER_COOLDOWN = 1200;

    /** Ticks of smelting fuel left. */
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

    // Ticks until this companion may chatter idly again.
    private int chatterCooldown = 0;
    private int retreatQuipCooldown = 0;

    /** How long the work tool stays held; reset when a hostile target is taken. */
    private int workToolHoldTicks = 0;
    // Re-asks about a missing work tool aren't spammed.
    private int needToolQuipCooldown = 0;

    // Cooldown do aviso de durabilidade baixa.
    private int lowDurabilityQuipCooldown = 0;
    private int torchQuipCooldown = 0;
    // Colocação de tochas em lugares escuros (placeTorchEnabled / PATROL).
    private int torchPlaceCooldown = 0;
    // Ticks until another craft may be announced.
    private int craftToolAnnounceCooldown = 0;

    /** Countdown until the next "smelting" chat line, so auto-smelting isn't spammy. */
    private int smeltAnnounceCooldown = 0;

    private int commandQuipCooldown = 0;
    /**
     * Non-null while the companion is under a move order. Pet affection, spars and pot tending all
     * stand down while it is set.
     */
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
    /** Cooldown das falas de combate. */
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
    /** Tick of the last declined-gift line, so declines don't repeat every click. */
    private int lastGiftDeclineTick = -1000;
    private static final int BOND_GLANCE_COOLDOWN = 1200;
    /**
     * 12000 ticks is half an in-game day.
     */
    private static final int BOND_GIFT_COOLDOWN = 12000;

    /** Tick of the last bond glance at the owner. */
    private int lastBondGlanceTick = -1000;



    /**
     * Starting exactly one cooldown back means the very first bond gift is already allowed.
     */
    private int lastBondGiftTick = -BOND_GIFT_COOLDOWN;

    private static final int LOW_FOOD_WARN = 3;

    // Aviso de pouca comida no estoque.
    private int lowFoodQuipCooldown = 0;

    /**
     * This is true after a warning for low stock and stays so until food is above 3 again.
     */
    private boolean lastFoodLow = false;
    // --- companion ↔ companion dialogue -----------------------------------------------------
    /** Minimum ticks between banter lines from one companion. */
    private static final int BANTER_QUIP_COOLDOWN = 1200;
    private static final long BANTER_WARMUP_TICKS = 1200L;
    /**
     * A reply is scheduled 30 ticks, or 1.5 seconds, after the line it answers.
     */
    private static final int BANTER_REPLY_DELAY = 30;
    /** Server tick of the last banter quip this companion delivered (cooldown + co-fire guard). */
    private int lastBanterQuipTick = -1000;

    /**
     * -1 means no banter reply is pending; pendingBanterIndex and pendingBanterDueTick use -1 the
     * same way.
     */
    private int pendingBanterCallerId = -1;
    private int pendingBanterIndex = -1;

    private int pendingBanterTier = 0;
    /** Server tick when the pending reply fires (~1.5s after the call). */
    private long pendingBanterDueTick = -1L;
    /** True while this companion has taken out a cosmetic holding item (gift/flex). */
    private boolean cosmeticHolding = false;
    /**
     * -1 means no slot is reserved for stowing a cosmetic item.
     */
    private int cosmeticStowSlot = -1;
    /** Alvo do treino de tiro; so vale com arquearia ativa. */
    @Nullable
    private class_2338 practiceTargetPos = null;

    /** Modo arquearia ativo. */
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
    /** Cache do estado 'dentro de uma trial chamber'. */
    private boolean inTrialChamber = false;
    private static final int DANGER_ALERT_TICKS = 200;
    /** Ticks restantes do alerta de perigo. */
    private int dangerAlertTicks = 0;
    private static final int INNER_VOICE_COOLDOWN = 4800;
    /**
     * 18000 ticks is three quarters of an in-game day.
     */
    private static final long MIN_REMINISCE_TICKS = 18_000L;
    /** Countdown to the next inner-dialogue musing — see pickInnerVoice. */
    private int innerVoiceCooldown = 0;

    /** Humor atual (recalculado a cada 100 ticks). */
    private String currentMood = "steady";
    private static final int CHRONICLE_VOICE_COOLDOWN = 6000;
    /** Cooldown so the shared-history chronicle doesn't fire more than once every few minutes either. */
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
    /** The topic of the last reminiscence line delivered to each owner — used to avoid repeating the
     *  same chronicle topic twice in a row. Static so it is shared across every companion serving
     *  the same owner. */
    private static final Map<UUID, String> CHRONICLE_LAST_TOPIC = new HashMap<>();

    // Whether an earned epithet is shown with the name.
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
    /** Toggle de mineração geral — simetria com a árvore. Default ON. */
    private boolean mineEnabled = true;
    /** Cavar até minério. Default OFF. */
    private boolean digToOreEnabled = false;
    /** Tipos de minério PROIBIDOS pelo jogador (deny-list). Vazio = tudo
     * permitido. Sync ao cliente via SYNCED_DENIED_ORES. */
    private final Set<String> deniedOreTypes = new HashSet<>();

    /** Poções que o Aldeão pode BREWAR sozinho (whitelist por chave).
     * Vazio = nenhuma. Sync via SYNCED_ALLOWED_POTIONS. */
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
    /** Bitmask of visible equipment slots, one bit per slot ordinal; all six on by default. */
    private int equipVisibility = EQUIP_VIS_ALL;
    private int manualBrewProgress = 0;
    /** Visuais de aura/presença. On por default. */
    private boolean auraVisualsEnabled = true;


    /** Toggle de combate de follow (caça hostis ao lado do dono). Default ON. */
    private boolean killHostileInFollow = true;

    /** Toggle de caça a animais em follow. Default OFF. */
    private boolean killAnimalInFollow = false;
    // Tool crafting: 0 off, 1 wood and stone, 2 also iron, diamond and swords.
    private int craftToolsMode = 1;
    // Armor crafting: 0 off, 1 leather, gold and iron, 2 also diamond and netherite.
    private int craftArmorMode = 0;
    /** Toggle "Ferraria" — auto-encantar o próprio equipamento. Off por default. */
    private boolean selfEnchantEnabled = false;
    private int selfEnchantCooldown = 0;
    // Portões que o companheiro abriu ao caminhar (posição -> tempo do mundo em que abriu),
    // para fechá-los depois que ele se afastar.
    private final Map<class_2338, Long> openedGates = new HashMap<>();


    /** Toggle de auto-colocar tochas. Off por default. */
    private boolean placeTorchEnabled = false;
    /** Toggle "Fornalheiro" — auto-fundir minério. Default OFF. */
    private boolean smeltOreEnabled = false;
    /** Toggle "Coletador" — auto-coleta de item dropado. Default ON. */
    private boolean autoCollectEnabled = true;
    /** Armazenar em baús posicionados (default OFF, toggle). */
    private boolean storeInChestsEnabled = false;
    /** Cuidado com Animais (default OFF, toggle). */
    private boolean animalCareEnabled = false;

    /** Tipos de item já rendidos XP de pickup (IDs). */
    private final Set<String> pickupXpTypes = new HashSet<>();
    /** Apicultor (default OFF, toggle). */
    private boolean beekeeperEnabled = false;
    /** Compostadeiro (default ON, toggle). */
    private boolean composterEnabled = true;
    /**
     * 0 means no rotation seed has been drawn yet.
     */
    private long shopRotationSeed = 0L;

    /**
     * Not final, so the whole map may be swapped out, for example on a daily reset.
     */
    private Map<String, Integer> shopDailyPurchases = new HashMap<>();
    /** Dia em que a loja foi resetada. */
    private long shopLastRefreshDay = -1L;

    /** Refreshes manuais usados no dia. */
    private int shopManualRefreshesUsed = 0;
    /** Esmeraldas geradas hoje. */
    private int dailyEmeraldGenerated = 0;
    /** Último dia em que exportou esmeralda. */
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
    /** Reviver o dono já consumido no ciclo atual? Reseta no renascer. */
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
    // Attribute modifier ids for the tired/exhausted stamina penalties.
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
    /** Cooldowns das habilidades ativas. */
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
    /** Lethal Guard runtime cooldown (Warrior). */
    private int lethalGuardCooldown = 0;
    private boolean berserkerActive = false;

    /** Berserker last-stand cooldown. */
    private int lastStandCooldown = 0;
    private static final int LAST_STAND_COOLDOWN_TICKS = 6000;
    private static final int LAST_STAND_DURATION_TICKS = 100;
    private static final int LAST_STAND_AMPLIFIER = 1;
    /**
     * Last stand triggers at 10% of maximum health or below.
     */
    private static final float LAST_STAND_HP_THRESHOLD = 0.1f;
    /** Recent attackers by UUID, with the game time of the attack. */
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
    /** Maior nível já alcançado. */
    private int peakLevel = 1;
    /** Cooldowns por skill, em ticks. */
    private final Map<Skill, Integer> skillCooldowns = new EnumMap<>(Skill.class);
    /** Cooldown length each running cooldown started from. */
    private final Map<Skill, Integer> skillCooldownMax = new EnumMap<>(Skill.class);
    /**
     * Transient marks that this value is runtime-only combat state.
     */
    private transient boolean meleeAttacking = false;
    /**
     * Public so code elsewhere can set the remaining aura ticks directly.
     */
    public int solarAuraTicksRemaining = 0;

    /** Golem de neve invocado; null quando nao ha. */
    @Nullable
    private UUID snowGolemUuid;
    /** Espera ate invocar outro golem de neve. */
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
    /**
     * Starts at -100 so the first reach check is never served from the cache, even at tick 0.
     */
    private int reachCacheTick = -100;

    private static final int WIND_CHARGE_COOLDOWN = 160;
    /** Wind-charge launch cooldown and the grace window after a launch. */
    private int windChargeCooldown = 0;
    private int windChargeFallGrace = 0;

    /**
     * Extra spectral summons unlock at level 200, the same level as RNG_UNLOCK_LEVEL.
     */
    private static final int SPECTRAL_COUNT_CAPSTONE_LEVEL = 200;
    private static final int SPECTRAL_RESPAWN_CD = 600;
    /** UUIDs of the live spectral tridents this companion has conjured. */
    private final Set<UUID> spectralUuids = new HashSet<>();
    /** Espera ate repor os tridentes espectrais. */
    private int spectralRespawnCooldown = 0;
    /** Tenta reviver os espectrais no proximo tick. */
    private boolean pendingSpectralRevive = false;

    /** Cooldown do golpe sombrio. */
    private int shadowStrikeCooldown = 0;
    private class_243 pendingShadowReturn = null;
    /** Cooldown da cura de emergencia. */
    private int emergencyHealCooldown = 0;
    /** Cooldown do instinto de sobrevivencia. */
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
    // Chatter throttles (entity ticks). Start in the past so the first quip
    // isn't held back by the cooldown.
    private int lastDanceQuipTick = -1200;
    private static final int CAMPFIRE_QUIP_COOLDOWN = 2400;
    private int lastCampfireQuipTick = -2400;
    private static final int BREATH_QUIP_COOLDOWN = 600;
    private int lastBreathQuipTick = -600;
    // A two-party campfire night: after one companion calls, the other answers
    // shortly after. The tick the reply is due (-1 = none) and the caller's name.
    private int campfireReplyDueTick = -1;
    private class_2561 campfireReplyToName = null;
    // Once-per-day gates so a long dance or a long camp is remembered only once a day.
    private long lastDanceMoodDay = -1L;
    private long lastCampfireMoodDay = -1L;

    private static final int PATROL_ARM_TICKS = 60;
    // Tick until which patrol arming lasts after switching to PATROL.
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
    // Set when a work act happens this tick and cleared when consumed;
    // lastWorkedTick records the tick of the latest work.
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
    /** Tick of the last mourning, for cooldown. */
    private int lastMournTick = -600;
    private static final int HIGH_FIVE_COOLDOWN = 2400;
    /** Tick of the last victory high five. */
    private int lastHighFiveTick = -2400;
    /**
     * The next pet affection falls 24000 to 48000 ticks away, one to two in-game days.
     */
    private static final long PET_AFFECTION_CD_MIN = 24000L;
    private static final long PET_AFFECTION_CD_RAND = 24000L;
    /** Game time before which no pet affection happens. */
    private long nextPetAffectionTime = 0L;
    private static final int SPAR_COOLDOWN = 12000;
    private static final int SPAR_DURATION = 100;
    private static final int SPAR_SWING_PERIOD = 24;
    /** Tick of the last spar started. */
    private int lastSparTick = -SPAR_COOLDOWN;
    /** Entity id of the current spar partner; -1 when not sparring. */
    private int sparPartnerId = -1;
    /** Ticks left in the current spar. */
    private int sparTicksLeft = 0;
    /** Ticks into the spar before this side's first swing — keeps partners out of step. */
    private int sparSwingOffset = 0;
    /** Whether this side still owes its reply line after its first swing. */
    private boolean sparReplyPending = false;

    public int getRecycleBurn() {
        return recycleBurnTicks;
    }

    public void setRecycleBurn(int ticks) {
        recycleBurnTicks = Math.max(0, ticks);
    }

    public boolean isRecycleAutoEnabled() {
        return recycleAuto;
    }

    public void setRecycleAutoEnabled(boolean on) {
        recycleAuto = on;
        field_6011.method_12778(SYNCED_RECYCLE_AUTO, on);
    }

    public boolean isRecycleAutoSynced() {
        return field_6011.method_12789(SYNCED_RECYCLE_AUTO);
    }

    public int getFollowRange() {
        // The client reads the synced value and the server its own field, so the server field is
        // the one that counts and the synced copy only mirrors it.
        return method_37908().field_9236 ? field_6011.method_12789(SYNCED_FOLLOW_RANGE) : followRange;
    }

    public double followRangeFactor() {
        switch (getFollowRange()) {
            case 0:
                return 0.5;
            case 2:
                return 1.6;
            default:
                return 1.0;
        }
    }

    public void cycleFollowRange() {
        // Cycles 0 → 1 → 2 → 0; the default case in followRangeFactor maps any unexpected value to
        // 1.0.
        followRange = (followRange + 1) % 3;
        field_6011.method_12778(SYNCED_FOLLOW_RANGE, followRange);
    }

    /** The owner as a server player, looked up in any dimension. */
    @Nullable
    private class_3222 ownerAcrossDimensions() {
        UUID uuid = method_6139();
        if (uuid != null && method_37908().method_8503() != null) {
            return method_37908().method_8503().method_3760().method_14602(uuid);
        }
        return null;
    }

    private void tickFollowThroughPortal() {
        if (!method_6181()) {
            return;
        }
        class_3222 owner = ownerAcrossDimensions();
        if (owner == null) {
            return;
        }
        if (owner.method_37908() == method_37908()) {
            // 2304.0 is the squared distance for 48 blocks (48 * 48), since the check compares
            // against a squared distance.
            if (method_5858(owner) <= PORTAL_LINK_RADIUS * PORTAL_LINK_RADIUS) {
                lastNearOwnerTick = method_37908().method_8510();
            }
            return;
        }
        if (owner.method_37908() instanceof class_3218 destination) {
            followOwnerTo(owner, destination);
        }
    }

    public static void onOwnerChangedDimension(class_3222 player, class_3218 origin, class_3218 destination) {
        if (origin == destination) {
            return;
        }
        if (!CompanionConfig.get().crossDimensionFollow) {
            return;
        }
        // Only living, tamed companions in the origin world whose owner UUID matches the
        // travelling player are moved.
        for (CompanionEntity c : origin.method_18198(class_5575.method_31795(CompanionEntity.class),
                e -> e.method_5805() && e.method_6181() && player.method_5667().equals(e.method_6139()))) {
            c.followOwnerTo(player, destination);
        }
    }

    /** Moves into the owner's dimension if following and near the owner within the last 300 ticks. */
    private void followOwnerTo(class_3222 owner, class_3218 destination) {
        if (destination == method_37908()) {
            return;
        }
        if (getMode() != CompanionMode.FOLLOW) {
            return;
        }
        // Cross-dimension follow stays off when the config says so; this gate also covers the
        // every-10-ticks catch-up path (tickFollowThroughPortal).
        if (!CompanionConfig.get().crossDimensionFollow) return;
        if (method_24345() || isDowned() || method_5765() || method_60953()) {
            return;
        }
        long now = method_37908().method_8510();
        // Cross-dimension follow only happens within 300 ticks of last being within 48 blocks of
        // the owner; Long.MIN_VALUE means never near, so a companion that has not yet been near
        // the owner never follows.
        if (lastNearOwnerTick == Long.MIN_VALUE || now - lastNearOwnerTick > PORTAL_LINK_GRACE_TICKS) {
            return;
        }
        class_243 spot = safeArrivalSpot(destination, owner);
        // The companion arrives with zero velocity and faces the same way as the owner.
        class_1297 moved = method_5731(new class_5454(destination, spot, class_243.field_1353,
                owner.method_36454(), owner.method_36455(), class_5454.field_52245));
        // The teleport may hand back a new entity object in the destination, so the follow-up
        // state is set on that result and not on this.
        if (moved instanceof CompanionEntity arrived) {
            // Resets the near-owner time against the destination's clock, so a second portal hop
            // right away is still allowed.
            arrived.lastNearOwnerTick = destination.method_8510();
            arrived.method_5942().method_6340();
            destination.method_8396(null, arrived.method_24515(), class_3417.field_46945,
                    class_3419.field_15254, 0.6F, 1.0F);
            speakTo(arrived, owner, class_2561.method_43471(arrivalLineKey(destination.method_27983())));
        }
    }

    /** First free spot next to the owner, or the owner's own position. */
    private class_243 safeArrivalSpot(class_3218 level, class_3222 owner) {
        class_2338 base = owner.method_24515();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                class_2338 p = base.method_10069(dx, 0, dz);
                // Tries the eight cells around the owner at the owner's height and takes the first
                // one with room for this entity's box, centred on the block (+0.5 on x and z).
                if (level.method_18026(method_18377(method_18376())
                        .method_30231(p.method_10263() + 0.5, p.method_10264(), p.method_10260() + 0.5))) {
                    return new class_243(p.method_10263() + 0.5, p.method_10264(), p.method_10260() + 0.5);
                }
            }
        }
        // When all eight neighbours are blocked, the companion lands on the owner's exact
        // position.
        return owner.method_19538();
    }

    private static String arrivalLineKey(class_5321<class_1937> dim) {
        if (dim == class_1937.field_25180) {
            return "companionai.voice.portal_nether";
        }
        if (dim == class_1937.field_25181) {
            return "companionai.voice.portal_end";
        }
        return "companionai.voice.portal_overworld";
    }

    private static int equipVisBit(class_1304 slot) {
        // One bit per slot ordinal, so the six-bit default mask assumes slot ordinals 0 to 5.
        return 1 << slot.ordinal();
    }

    public boolean isEquipVisible(class_1304 slot) {
        // Like follow range, the client uses the synced mask and the server uses the field.
        int mask = method_37908().field_9236 ? field_6011.method_12789(SYNCED_EQUIP_VISIBILITY) : equipVisibility;
        return (mask & equipVisBit(slot)) != 0;
    }

    public void setEquipVisible(class_1304 slot, boolean visible) {
        int bit = equipVisBit(slot);
        equipVisibility = visible ? equipVisibility | bit : equipVisibility & ~bit;
        field_6011.method_12778(SYNCED_EQUIP_VISIBILITY, equipVisibility);
    }

    public boolean isRecycleAllowed(String itemKey) {
        return recycleAllowed.contains(itemKey);
    }

    public Set<String> getRecycleAllowed() {
        // Returns the live set. Changing it directly skips syncRecycleFilter.
        return recycleAllowed;
    }

    public boolean setRecycleAllowed(String itemKey, boolean allowed) {
        // The filter is re-synced only on a real change, so adding a key that is already there or
        // removing one that is absent sends nothing.
        boolean changed = allowed ? recycleAllowed.add(itemKey) : recycleAllowed.remove(itemKey);
        if (changed) {
            syncRecycleFilter();
        }
        return changed;
    }

    public void clearRecycleAllowed() {
        if (!recycleAllowed.isEmpty()) {
            recycleAllowed.clear();
            syncRecycleFilter();
        }
    }

    private void syncRecycleFilter() {
        // The entries are joined with commas, so an item key holding a comma could not be split
        // back into the same set. HashSet order makes the joined string's order unstable.
        field_6011.method_12778(SYNCED_RECYCLE_ALLOWED, String.join(",", recycleAllowed));
    }

    public String getSyncedRecycleAllowed() {
        return field_6011.method_12789(SYNCED_RECYCLE_ALLOWED);
    }

    public class_1277 getRecycleBench() {
        return recycleBench;
    }

    public int getRecycleProgress() {
        return recycleProgress;
    }

    public int getRecycleTotal() {
        return recycleTotal;
    }

    public int getCastLevitationCooldown() {
        return castLevitationCooldown;
    }

    public void setCastLevitationCooldown(int ticks) {
        castLevitationCooldown = applyHaste(Skill.MYSTIC_CAST_LEVITATION, ticks);
    }

    public boolean isBerserkerActive() {
        return berserkerActive;
    }

    public void setBerserkerActive(boolean active) {
        berserkerActive = active;
    }

    public Map<UUID, Long> getRecentAttackers() {
        return recentAttackers;
    }

    public Map<UUID, Integer> getTidalCursedTargets() {
        return tidalCursedTargets;
    }

    public Map<UUID, Integer> getAbyssalCursedTargets() {
        return abyssalCursedTargets;
    }

    public int getPeakLevel() {
        // Takes the larger of the stored peak and the current level, so upgrade points never
        // shrink when the level falls below the peak.
        return Math.max(field_6011.method_12789(PEAK_LEVEL), getLevel());
    }

    public Map<Skill, int[]> getSkillUpgrades() {
        return skillUpgrades;
    }

    public int getUpgradePointsLeft() {
        // The client counts spent points from the synced string, and the server from its live map.
        Map<Skill, int[]> src = method_37908().field_9236 ? SkillUpgrades.deserialize(getSyncedUpgrades())
                : skillUpgrades;
        return SkillUpgrades.totalPoints(getPeakLevel(), getResetCount()) - SkillUpgrades.spentPoints(src);
    }

    public boolean buyUpgrade(Skill skill, SkillUpgrades.Path path) {
        if (!SkillUpgrades.isUpgradable(skill)) {
            return false;
        }
        if (!SkillUpgrades.supports(skill, path)) {
            return false;
        }
        if (!hasSkill(skill)) {
            return false;
        }
        Class<SkillUpgrades> ups = SkillUpgrades.class;
        // Unless path choice is free for this reset count, a skill may take upgrades on only one
        // path.
        if (!SkillUpgrades.pathsAreFree(getResetCount()) && SkillUpgrades.hasOtherPath(skillUpgrades, skill, path)) {
            return false;
        }
        int level = SkillUpgrades.levelOf(skillUpgrades, skill, path);
        // Each path tops out at level 2, so a third purchase on the same path is refused.
        if (level >= 2) {
            return false;
        }
        int cost = SkillUpgrades.costOf(level);
        // The cost depends on the level before buying, and the total is checked against the
        // remaining points before anything is written.
        if (getUpgradePointsLeft() < cost) {
            return false;
        }
        // Levels are stored per skill, indexed by path ordinal, and the array is created the first
        // time a skill gets an upgrade.
        skillUpgrades.computeIfAbsent(skill, k -> SkillUpgrades.newLevels())[path.ordinal()] = level + 1;
        syncSkillUpgrades();
        return true;
    }

    public void respecUpgrades() {
        if (skillUpgrades.isEmpty()) {
            return;
        }
        skillUpgrades.clear();
        syncSkillUpgrades();
    }

    private void syncSkillUpgrades() {
        field_6011.method_12778(SYNCED_UPGRADES, SkillUpgrades.serialize(skillUpgrades));
    }

    public String getSyncedUpgrades() {
        return field_6011.method_12789(SYNCED_UPGRADES);
    }

    public float upPower(Skill s, float base) {
        return base * SkillUpgrades.powerMultiplier(skillUpgrades, s);
    }

    public int upPowerI(Skill s, int base) {
        // The integer versions never go below base even if the multiplier is under 1. For example,
        // base 3 with ×1.5 gives round(4.5) = 5.
        return Math.max(base, Math.round(base * SkillUpgrades.powerMultiplier(skillUpgrades, s)));
    }

    public double upReach(Skill s, double base) {
        return base * SkillUpgrades.reachMultiplier(skillUpgrades, s);
    }

    public int upReachI(Skill s, int base) {
        return Math.max(base, Math.round(base * SkillUpgrades.reachMultiplier(skillUpgrades, s)));
    }

    public boolean upBehavior(Skill s) {
        return SkillUpgrades.hasBehaviorUpgrade(skillUpgrades, s);
    }

    public boolean upMaxed(Skill s, SkillUpgrades.Path p) {
        return SkillUpgrades.levelOf(skillUpgrades, s, p) >= 2;
    }

    /** Remaining cooldown ticks for an active skill (0 = ready to use). */
    public int getCooldown(Skill skill) {
        return skillCooldowns.getOrDefault(skill, 0);
    }

    public int applyHaste(Skill s, int ticks) {
        // Zero or negative ticks pass through unchanged. With upgrades, the result is at least 1
        // tick, so a nonzero cooldown never rounds down to ready.
        if (ticks <= 0 || skillUpgrades.isEmpty()) return ticks;
        float m = SkillUpgrades.hasteMultiplier(skillUpgrades, s);
        return m == 1f ? ticks : Math.max(1, Math.round(ticks * m));
    }

    public void setCooldown(Skill skill, int ticks) {
        // Haste is applied here, so callers pass the base length. Passing an already hasted value
        // would apply it twice.
        ticks = applyHaste(skill, ticks);
        if (ticks <= 0) {
            skillCooldowns.remove(skill);
            skillCooldownMax.remove(skill);
        } else {
            // The max is re-based only when the new value is longer than what is left. A shorter
            // reset keeps the old max so progress bars stay in proportion.
            if (ticks > skillCooldowns.getOrDefault(skill, 0)) {
                // A fresh (or longer) cooldown — re-base the max against it.
                skillCooldownMax.put(skill, ticks);
            }
            skillCooldowns.put(skill, ticks);
        }
        // Reflect it at once on the server.
        if (!method_37908().field_9236) refreshSyncedCooldowns();
    }

    /** True when the skill is off cooldown and usable. */
    public boolean isCooldownReady(Skill skill) {
        return getCooldown(skill) <= 0;
    }

    /** The synced cooldown string; each entry is {@code ordinal:remaining:max}, separated by ';'. */
    public String getSyncedCooldowns() {
        return field_6011.method_12789(SYNCED_COOLDOWNS);
    }

    /** Packs every active cooldown onto the client-visible synced field (server). */
    private void refreshSyncedCooldowns() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Skill, Integer> e : skillCooldowns.entrySet()) {
            int left = e.getValue();
            if (left <= 0) continue;
            // The max is clamped to at least the remaining time, so remaining/max never goes above
            // 1 on the client.
            int full = Math.max(left, skillCooldownMax.getOrDefault(e.getKey(), left));
            if (sb.length() > 0) sb.append(';');
            sb.append(e.getKey().ordinal()).append(':').append(left).append(':').append(full);
        }
        // Cooldowns kept in their own fields rather than in the skill map.
        appendLegacyCd(sb, Skill.ROGUE_SHADOW_STRIKE, shadowStrikeCooldown, 600);
        appendLegacyCd(sb, Skill.MYSTIC_CAST_WITHER, castWitherCooldown, CAST_WITHER_COOLDOWN_TICKS);
        appendLegacyCd(sb, Skill.MYSTIC_CAST_LEVITATION, castLevitationCooldown, 1200);
        appendLegacyCd(sb, Skill.MYSTIC_EMERGENCY_HEAL, emergencyHealCooldown, 6000);
        appendLegacyCd(sb, Skill.WARRIOR_LETHAL_GUARD, lethalGuardCooldown, LETHAL_GUARD_COOLDOWN_TICKS);
        appendLegacyCd(sb, Skill.MINER_VEIN_MINER,
                (int) veinMinerState.remaining(method_37908().method_8510()), 200);
        String s = sb.toString();
        // The synced field is written only when the string changes, which avoids resending an
        // identical value every refresh.
        if (!s.equals(field_6011.method_12789(SYNCED_COOLDOWNS))) {
            field_6011.method_12778(SYNCED_COOLDOWNS, s);
        }
    }

    private static void appendLegacyCd(StringBuilder sb, Skill skill, int left, int full) {
        if (left <= 0) return;
        if (sb.length() > 0) sb.append(';');
        sb.append(skill.ordinal()).append(':').append(left).append(':').append(Math.max(left, full));
    }

    @Override
    public boolean method_5753() {
        if (hasSkill(Skill.ELEMENTAL_ATTUNEMENT)) return true;
        if (hasSkill(Skill.MINER_LAVA_IMMUNE)) return true;
        if (hasSkill(Skill.WARRIOR_FIRE_LAVA_IMMUNE)) return true;
        return super.method_5753();
    }

    public boolean isMeleeAttacking() {
        return meleeAttacking;
    }

    @Nullable
    public UUID getVoidMarkTarget() {
        return voidMarkTarget;
    }

    public void setVoidMark(@Nullable UUID targetUuid, int expiry) {
        this.voidMarkTarget = targetUuid;
        this.voidMarkExpiry = expiry;
    }

    public int getVoidMarkExpiry() {
        return voidMarkExpiry;
    }

    public void clearVoidMark() {
        this.voidMarkTarget = null;
        this.voidMarkExpiry = 0;
    }

    @Nullable
    public UUID getSnowGolemUuid() {
        return snowGolemUuid;
    }

    public void setSnowGolemUuid(@Nullable UUID uuid) {
        this.snowGolemUuid = uuid;
    }

    public void onSnowGolemDied() {
        this.snowGolemUuid = null;
        // 200 ticks of respawn delay after the golem dies, and the UUID is cleared so it is not
        // looked up again.
        this.snowGolemRespawnCooldown = SNOW_GOLEM_RESPAWN_TICKS;
    }

    @Override
    public boolean method_6178(class_1309 target, class_1309 owner) {
        // Other companions are valid targets only when they are not allied; allied summons are
        // never targets.
        if (target instanceof CompanionEntity otherC) {
            return !this.isAlliedCompanion(otherC);
        }

        if (this.isAlliedSummon(target)) {
            return false;
        }

        return super.method_6178(target, owner);
    }

    public boolean method_5973(class_1299<?> type) {
        return true;
    }

    public boolean isAlliedCompanion(CompanionEntity other) {
        if (other == this) return true;
        UUID mine = method_6139();
        UUID theirs = other.method_6139();
        if (mine != null && mine.equals(theirs)) return true;
        // Companions of different owners count as allies only if the other has an owner and both
        // are on the same team. The same owner or the same entity is always allied.
        return theirs != null && this.method_5722(other);
    }

    private static final int POT_TEND_COOLDOWN = 4800;
    private static final int POT_TEND_DURATION = 60;
    /**
     * Starting at minus the cooldown lets the first pot tending happen right away at tick 0.
     */
    private int lastPotTendTick = -POT_TEND_COOLDOWN;
    /** Remaining ticks of the current pot-tending session; 0 = not tending. */
    private int potTendTicksLeft = 0;

    /** Inventory slot of the bow being practiced; -1 = not practicing. */
    private int bowPracticeSlot = -1;
    /** Cooldown for the bow-wish quip. */
    private int bowWishCooldown = 0;

    private static final int DESIRE_QUIP_COOLDOWN = 200;
    /**
     * Starting at -1000, well past the 200-tick quip cooldown, lets the first quip play at once.
     */
    private int lastDesireQuipTick = -1000;

    private static final int BREW_INTERVAL = 10;
    private static final int BREW_TIME = 400;
    private static final int MANUAL_BREW_TIME = 400;
    private static final float RECYCLE_STAMINA_COST = 200f;
    private static final float RECYCLE_STAMINA_FLOOR = 0.1f;
    private static final Set<class_1792> SMELTABLE_ORE = Set.of(
            class_1802.field_33400,
            class_1802.field_33401,
            class_1802.field_33402,
            class_1802.field_22019);
    private static final int CHRONICLE_SYNC_MAX = 12;
    /** Epithet picked for this companion. */
    private String chosenEpithet = "";
    /**
     * Per-owner chatter throttle, keyed by owner UUID, value = last spoke game
     * time. Static so it is shared across companion instances.
     */
    private static final int OWNER_CHATTER_THROTTLE_TICKS = 20 * 45;
    /**
     * Static and concurrent: one throttle per owner across all companions of that owner, with
     * entries kept for the life of the process.
     */
    private static final Map<UUID, Long> LAST_OWNER_CHATTER = new ConcurrentHashMap<>();
    // Armor slots in craft order, with the matching piece of each material;
    // CRAFT_ARMOR_COST is the material count each slot's piece takes.
    private static final class_1304[] CRAFT_ARMOR_SLOTS = {
            class_1304.field_6169, class_1304.field_6174,
            class_1304.field_6172, class_1304.field_6166
    };
    private static final class_1792[] CRAFT_IRON_ARMOR = {
            class_1802.field_8743, class_1802.field_8523,
            class_1802.field_8396, class_1802.field_8660
    };
    private static final class_1792[] CRAFT_LEATHER_ARMOR = {
            class_1802.field_8267, class_1802.field_8577,
            class_1802.field_8570, class_1802.field_8370
    };
    /**
     * The material cost for each slot follows the order of CRAFT_ARMOR_SLOTS, and every armor
     * array uses that same slot order.
     */
    private static final int[] CRAFT_ARMOR_COST = {5, 8, 7, 4};
    // Ticks until the next automatic craft attempt.
    private int autoCraftCooldown = 0;
    private static final class_1792[] CRAFT_GOLD_ARMOR = {
            class_1802.field_8862, class_1802.field_8678,
            class_1802.field_8416, class_1802.field_8753
    };
    private static final class_1792[] CRAFT_DIAMOND_ARMOR = {
            class_1802.field_8805, class_1802.field_8058,
            class_1802.field_8348, class_1802.field_8285
    };
    private static final class_1792[] CRAFT_NETHERITE_ARMOR = {
            class_1802.field_22027, class_1802.field_22028,
            class_1802.field_22029, class_1802.field_22030
    };
    private static final int SELF_ENCHANT_LAPIS_COST = 8;
    private static final int SELF_ENCHANT_EMERALD_COST = 6;
    /**
     * 600 ticks, so 30 seconds at 20 ticks per second.
     */
    private static final int SELF_ENCHANT_COOLDOWN_TICKS = 20 * 30;
    private static final int TORCH_LIGHT_THRESHOLD = 7;
    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6169, class_1304.field_6174,
            class_1304.field_6172, class_1304.field_6166
    };
    private static final double SWORD_BASELINE_ATTACK_SPEED = 1.6;

    /** True if the target is an earth golem, snow golem or spectral trident whose summoner is
     *  not a companion or is an allied one. Summons with no known summoner count as allied;
     *  any other entity does not. */
    public boolean isAlliedSummon(class_1309 target) {
        UUID summonerUuid = null;
        if (target instanceof EarthGolemEntity g) {
            summonerUuid = g.getOwnerUuid();
        } else if (target instanceof SnowGolemEntity s) {
            summonerUuid = s.getOwnerUuid();
        } else if (target instanceof SpectralTridentEntity st) {
            summonerUuid = st.method_6139();
        } else {
            return false;
        }
        // A summon whose summoner is not loaded or is not a companion counts as allied; only a
        // non-allied companion summoner makes it hostile.
        if (summonerUuid != null && method_37908() instanceof class_3218 sl) {
            return !(sl.method_14190(summonerUuid) instanceof CompanionEntity summoner)
                    || isAlliedCompanion(summoner);
        }
        // No recorded summoner, or running on the client, is treated as allied so such summons are
        // never attacked by default.
        return true;
    }

    /**
     * When a new hostile target is taken on the server, the work-tool hold is reset and a
     * weapon swap is attempted right away.
     */
    @Override
    public void method_5980(@Nullable class_1309 target) {
        // The previous target is read before the super call, since the super call overwrites it
        // and the change test below needs the old value.
        class_1309 prev = method_5968();
        super.method_5980(target);
        // Runs only on the server and only when the target actually changes, so re-setting the
        // same target does not retrigger the weapon swap every tick.
        if (target != null && target != prev && !this.method_37908().method_8608()
                && isHostileTarget(target)) {
            workToolHoldTicks = 0;
            tryAutoSwapWeapon();
        }
    }

    /** Who counts as an enemy. Rules, in order:
     *  <ol>
     *    <li>Her own owner — never.</li>
     *    <li>Fellow companions — hostile unless allied.</li>
     *    <li>An allied summon (golem / spectral trident) — never.</li>
     *    <li>Pets that belong to her own owner — never.</li>
     *    <li>Everything else — hostile.</li>
     *  </ol> */
    public boolean isHostileTarget(class_1309 t) {
        // Rule order matters: the owner check comes first so nothing below can mark the owner
        // hostile.
        if (t == method_35057()) return false;
        // Companions are decided here and never reach the pet check, so another owner's companion
        // is judged only by alliance.
        if (t instanceof CompanionEntity oc) return !isAlliedCompanion(oc);
        if (isAlliedSummon(t)) return false;
        if (t instanceof class_6025 o) {
            UUID petOwner = o.method_6139();
            // A null pet owner, or a companion with no owner, falls through and the pet counts as
            // hostile.
            if (petOwner != null && petOwner.equals(method_6139())) return false;
        }
        return true;
    }

    public boolean hasWindCharge() {
        return countStored(class_1802.field_49098) > 0;
    }

    public boolean isWindChargeReady() {
        return windChargeCooldown <= 0;
    }

    /** Spends one wind charge, launches with the given impulse and starts the cooldown. */
    public void windChargeLaunch(class_243 impulse) {
        removeItem(class_1802.field_49098, 1);
        method_18799(impulse);
        // Marks velocity as changed so the launch impulse is sent to clients at once.
        field_6007 = true;
        // 160 ticks is about 8 seconds at 20 ticks per second; the 40-tick fall grace covers the
        // first 2 seconds of the flight.
        windChargeCooldown = WIND_CHARGE_COOLDOWN;
        windChargeFallGrace = 40;
        if (method_37908() instanceof class_3218 sl) {
            sl.method_8396(null, method_24515(), class_3417.field_49049.comp_349(),
                    class_3419.field_15254, 1.0F, 1.0F);
            sl.method_14199(class_2398.field_11204, method_23317(), method_23323(0.5), method_23321(),
                    12, 0.3, 0.2, 0.3, 0.05);
        }
        combatQuip(CompanionDialogue.windChargeLine(method_59922()));
    }

    /** True if the target is alive and a path to it actually reaches it. Cached for
     *  10 ticks per target. */
    public boolean canReachForMelee(class_1309 t) {
        if (t == null || !t.method_5805()) return false;
        // Reuses the last result for the same target for 10 ticks; e.g. checked at tick 100, ticks
        // 101 to 109 return the cached value and tick 110 pathfinds again.
        if (t == reachCacheTarget && this.field_6012 - reachCacheTick < 10) return reachCacheResult;
        reachCacheTarget = t;
        reachCacheTick = this.field_6012;
        // A null path means no route was found; a path that does not reach the target also counts
        // as unreachable.
        class_11 path = this.method_5942().method_6349(t, 0);
        reachCacheResult = path != null && path.method_21655();
        return reachCacheResult;
    }

    @Override
    protected class_238 method_53511() {
        // Widens the box by 0.5 on each horizontal side, leaving height unchanged.
        return super.method_53511().method_1009(0.5, 0.0, 0.5);
    }

    @Override
    public void method_56073(int ticks) {
        // Companions with either of these skills are never set on fire.
        if (this.hasSkill(Skill.ELEMENTAL_ATTUNEMENT)) return;
        if (this.hasSkill(Skill.MINER_LAVA_IMMUNE)) return;
        super.method_56073(ticks);
    }

    /** Immutable copy of the live spectral trident UUIDs. */
    public Set<UUID> getSpectralUuids() {
        // A copy is returned so callers cannot alter the tracked set while it is cleaned or topped
        // up.
        return Set.copyOf(spectralUuids);
    }

    /**
     * How many spectral tridents this companion keeps: 2, raised to 3 from level 200.
     */
    private int getTargetSpectralCount() {
        return getTargetSpectralCount(getLevel());
    }

    private int getTargetSpectralCount(int level) {
        // Level 199 gives 2 tridents and level 200 gives 3.
        return level >= SPECTRAL_COUNT_CAPSTONE_LEVEL ? 3 : 2;
    }

    /** Spawn up to {@code requestedCount} spectral tridents up to the level-appropriate count. */
    private void spawnSpectrals(int requestedCount) {
        spawnSpectrals(requestedCount, getTargetSpectralCount());
    }

    /** Forgets a dead spectral trident and starts the 600-tick respawn cooldown. */
    public void onSpectralDied(UUID uuid) {
        spectralUuids.remove(uuid);
        // Any single death restarts the full 600-tick cooldown, even if another trident died
        // earlier.
        spectralRespawnCooldown = SPECTRAL_RESPAWN_CD;
    }

    /** Drops stale spectrals, then tops the set back up for a Spell Lancer with the
     *  spectral tridents skill. */
    private void tryReviveSpectrals() {
        // Stale entries are removed first, otherwise dead or unloaded tridents would count toward
        // the target and block respawns.
        cleanupStaleSpectrals();
        if (getCompanionClass() != CompanionClass.SPELL_LANCER) return;
        if (!hasSkill(Skill.SPELL_LANCER_SPECTRAL_TRIDENTS)) return;
        int target = getTargetSpectralCount();
        if (spectralUuids.size() < target) {
            spawnSpectrals(target - spectralUuids.size());
        }
    }

    private void cleanupStaleSpectrals() {
        if (!(method_37908() instanceof class_3218 sl)) return;
        // An entry is dropped when its entity is not loaded, is not a spectral trident, or is no
        // longer alive.
        spectralUuids.removeIf(uuid -> {
            class_1297 e = sl.method_14190(uuid);
            return !(e instanceof SpectralTridentEntity spec)
                    || !spec.method_5805();
        });
    }

    /** Actual spawn — clamps the request so the set never exceeds the target count. */
    private void spawnSpectrals(int requestedCount, int targetCount) {
        if (!(method_37908() instanceof class_3218 sl)) return;
        // Can be negative if the set is larger than the target, for example after the level drops
        // below 200; the check below then spawns nothing.
        int freeSlots = targetCount - spectralUuids.size();
        int toSpawn = Math.min(requestedCount, freeSlots);
        if (toSpawn <= 0) return;
        class_243 eye = this.method_33571();
        for (int i = 0; i < toSpawn; i++) {
            SpectralTridentEntity spectral = ModEntities.SPECTRAL_TRIDENT.method_5883(sl);
            // A failed create is skipped without a retry, so the set can end up below the target
            // until the next revive.
            if (spectral == null) continue;
            // Offsets fall in [-1.5, 1.5) blocks around the eye position on X and Z; height is the
            // eye height.
            double offsetX = (this.field_5974.method_43058() - 0.5) * 3.0;
            double offsetZ = (this.field_5974.method_43058() - 0.5) * 3.0;
            spectral.method_5808(
                    eye.field_1352 + offsetX, eye.field_1351, eye.field_1350 + offsetZ,
                    this.field_5974.method_43057() * 360.0F, 0.0F);
            spectral.setOwnerUuid(this.method_5667());
            sl.method_8649(spectral);
            // Only successfully added tridents are tracked, so the set size stays at or below
            // targetCount.
            spectralUuids.add(spectral.method_5667());
        }
    }

    /** Battle trance cooldowns. Shadow Strike and Emergency Heal are scaled by
     *  {@code applyHaste}; Survival Instinct is stored as given. */
    public int getShadowStrikeCooldown() { return shadowStrikeCooldown; }
    public void setShadowStrikeCooldown(int ticks) {
        shadowStrikeCooldown = applyHaste(Skill.ROGUE_SHADOW_STRIKE, ticks);
    }
    public int getEmergencyHealCooldown() { return emergencyHealCooldown; }
    public void setEmergencyHealCooldown(int ticks) {
        emergencyHealCooldown = applyHaste(Skill.MYSTIC_EMERGENCY_HEAL, ticks);
    }
    public int getSurvivalInstinctCooldown() { return survivalInstinctCooldown; }
    public void setSurvivalInstinctCooldown(int ticks) {
        // Unlike the two setters above, this cooldown is stored without haste scaling.
        survivalInstinctCooldown = ticks;
    }
    public class_243 getPendingShadowReturn() { return pendingShadowReturn; }
    public void setPendingShadowReturn(class_243 pos) { pendingShadowReturn = pos; }

    public class_1277 getInventory() { return inventory; }
    public class_1277 getRunes() { return runes; }

    public class_1277 getBackpackSlot() { return backpackSlot; }
    public class_1799 getBackpackStack() { return backpackSlot.method_5438(0); }
    /** True iff a {@link BackpackItem} with slots sits in the dedicated backpack slot. */
    public boolean hasBackpackEquipped() {
        return getBackpackStack().method_7909()
                instanceof BackpackItem bp
                && bp.backpackSlots() > 0;
    }
    public class_1277 getBackpackContents() { return backpackContents; }
    public class_1277 getCurios() { return curios; }

    /** Backpack-item predicate. */
    private static boolean isBackpackItem(class_1799 s) {
        return s.method_7909() instanceof BackpackItem bp
                && bp.backpackSlots() > 0;
    }

    /** Legacy migration: if the backpack item in the dedicated slot still carries its
     *  contents as a {@link class_9334#field_49622} component, move the stacks into
     *  {@link #backpackContents} (dropping what doesn't fit) and strip the component. */
    public void ensureBackpackMigrated() {
        class_1799 bp = backpackSlot.method_5438(0);
        if (!isBackpackItem(bp)) return;
        class_9288 comp =
                bp.method_57824(class_9334.field_49622);
        // A missing or empty component means there is nothing to migrate, so the slot is left as
        // it is.
        if (comp == null || comp.equals(class_9288.field_49334)) return;
        class_2371<class_1799> tmp =
                class_2371.method_10213(27, class_1799.field_8037);
        comp.method_57492(tmp);
        for (class_1799 s : tmp) {
            if (s.method_7960()) continue;
            class_1799 rem = backpackContents.method_5491(s);
            // Stacks that do not fit are dropped into the world rather than lost.
            if (!rem.method_7960()) method_5775(rem);
        }
        bp.method_57381(class_9334.field_49622);
        // The stripped stack is written back so the slot holds the updated item.
        backpackSlot.method_5447(0, bp);
    }

    /** Pack {@link #backpackContents} into the given item's
     *  {@link class_9334#field_49622} component, then clear {@link #backpackContents}. */
    public void packBackpackInto(class_1799 item) {
        // An empty compartment leaves the item untouched, so no empty component is added.
        if (backpackContents.method_5442()) return;
        List<class_1799> items = new ArrayList<>(27);
        // All 27 slots are copied, empty ones included, so slot positions are kept in the
        // component.
        for (int i = 0; i < 27; i++) items.add(backpackContents.method_5438(i));
        item.method_57379(class_9334.field_49622,
                class_9288.method_57493(items));
        // Cleared after packing so the same items never exist both in the item and in the
        // compartment.
        backpackContents.method_5448();
    }

    /** With a backpack equipped, runs the legacy migration; without one, moves any
     *  {@link #backpackContents} into {@link #inventory} so nothing is lost. */
    private void tickBackpackSync() {
        // Migration runs on every sync while a backpack is equipped, but it returns early once the
        // component has been stripped.
        if (hasBackpackEquipped()) {
            ensureBackpackMigrated();
        } else if (!backpackContents.method_5442()) {
            // Unequipped path: any stray items get pushed to the main inventory or
            // dropped at her feet if everything's full.
            for (int i = 0; i < backpackContents.method_5439(); i++) {
                class_1799 s = backpackContents.method_5438(i);
                if (s.method_7960()) continue;
                class_1799 rem = inventory.method_5491(s);
                if (!rem.method_7960()) method_5775(rem);
            }
            // Cleared after the loop because every stack was either moved or dropped.
            backpackContents.method_5448();
        }
    }

    /** Inserts a stack. With a backpack equipped, tools and armor go to the backpack first,
     *  then the main inventory; everything else goes to the main inventory first and overflows
     *  into the backpack. Backpacks never go into the backpack. Returns what didn't fit. */
    public class_1799 addToInventoryOrBackpack(class_1799 stack) {
        // Backpack items are kept out of the compartment, so one backpack never holds another.
        if (hasBackpackEquipped() && !isBackpackItem(stack) && prefersBackpack(stack)) {
            // Migrates before inserting so legacy contents are in place before new stacks fill the
            // slots.
            ensureBackpackMigrated();
            class_1799 rem = backpackContents.method_5491(stack);
            // When the backpack is full, the remainder falls back to the main inventory.
            if (!rem.method_7960()) rem = inventory.method_5491(rem);
            return rem;
        }
        class_1799 rem = inventory.method_5491(stack);
        // Overflow goes to the backpack only when one is equipped and the leftover is not itself a
        // backpack.
        if (!rem.method_7960() && hasBackpackEquipped() && !isBackpackItem(rem)) {
            ensureBackpackMigrated();
            rem = backpackContents.method_5491(rem);
        }
        return rem;
    }

    /** True for tools (via {@link class_9334#field_50075}) and armor. */
    private static boolean prefersBackpack(class_1799 s) {
        return s.method_57826(class_9334.field_50075)
                || s.method_7909() instanceof class_1738;
    }
    public CompanionMemory getMemory() { return memory; }

    /** First contact sets the relationship on both sides: usually 0, with a 20% chance of a
     *  rivalry spark between -30 and -44. */
    private void ensureMet(CompanionEntity ally) {
        UUID theirs = ally.method_5667();
        UUID mine = this.method_5667();
        CompanionMemory myMem = getMemory();
        CompanionMemory theirMem = ally.getMemory();
        // Returns if either side already knows the other, so the first-contact roll happens only
        // once per pair.
        if (myMem.hasMet(theirs) || theirMem.hasMet(mine)) return;
        // A 20% roll gives spark = -30 minus 0..14, that is -30 to -44; otherwise 0.
        int spark = this.method_59922().method_43057() < RIVAL_SPARK_CHANCE
                ? -30 - this.method_59922().method_43048(15) : 0;
        myMem.setRelationship(theirs, spark);
        theirMem.setRelationship(mine, spark);
        if (spark <= -30) signalRelationship(this, ally, false);
    }

    /**
     * Relationship drift with another companion once both have 2400 ticks together: +2 when
     * both are fighting, +1 when both are idle and not rivals.
     */
    public void tickRelationshipWith(CompanionEntity ally) {
        // Both companions must have 2400 ticks together (2 minutes at 20 ticks per second); the
        // smaller count is what gates it.
        if (Math.min(getMemory().getTicksTogether(),
                ally.getMemory().getTicksTogether()) < 2400L) return;
        ensureMet(ally);
        // Having any current target counts as fighting.
        boolean iFight = method_5968() != null;
        boolean allyFights = ally.method_5968() != null;
        // Idling together never moves a standing rivalry toward friendship.
        if (iFight && allyFights) bumpRelationship(ally, COMBAT_BOND);
        else if (!iFight && !allyFights && !getMemory().isRival(ally.method_5667()))
            bumpRelationship(ally, FRIENDSHIP_GROWTH);
    }

    /** Shift the bond between this companion and {@code ally} by {@code delta} (positive toward
     *  friendship, negative toward rivalry), on both sides of the relationship. */
    public void bumpRelationship(CompanionEntity ally, int delta) {
        // The same 2400-tick gate applies here, so direct calls before that point change nothing.
        if (Math.min(getMemory().getTicksTogether(), ally.getMemory().getTicksTogether()) < 2400L) return;
        ensureMet(ally);
        String cross = getMemory().adjustRelationship(ally.method_5667(), delta);
        // Only this side's result is used to signal the change, so a threshold crossing is
        // announced once from this companion's view.
        ally.getMemory().adjustRelationship(this.method_5667(), delta);
        if ("friend".equals(cross)) signalRelationship(this, ally, true);
        else if ("rival".equals(cross)) signalRelationship(this, ally, false);
    }

    /** A bond became a friendship or a rivalry: particles over both companions, a sound,
     *  chronicle entries on both sides and a line to the owner of {@code a}. */
    private static void signalRelationship(CompanionEntity a, CompanionEntity b, boolean friend) {
        if (!(a.method_37908() instanceof class_3218 sl)) return;
        class_2400 p = friend
                ? class_2398.field_11201   // heart
                : class_2398.field_11231;  // angry villager
        // Particles appear over both companions, but the sound plays only at a's position.
        for (CompanionEntity e : new CompanionEntity[]{a, b}) {
            sl.method_14199(p, e.method_23317(), e.method_23323(1.0), e.method_23321(),
                    6, 0.3, 0.4, 0.3, 0.0);
        }
        sl.method_43128(null, a.method_23317(), a.method_23318(), a.method_23321(),
                class_3417.field_43154, class_3419.field_15254,
                0.9f, friend ? 1.1f : 0.6f);
        // A custom name is used if set; otherwise the entity type's name.
        String an = a.method_16914() ? a.method_5477().getString() : a.method_5864().method_5882();
        String bn = b.method_16914() ? b.method_5477().getString() : b.method_5864().method_5882();
        CompanionMemory.EventKind kind = friend ? CompanionMemory.EventKind.BEFRIENDED
                : CompanionMemory.EventKind.RIVALRY;
        a.chronicle(kind, bn);
        b.chronicle(kind, an);
        // Only a's owner is told, and only if that owner is a player.
        if (a.method_35057() instanceof class_1657 owner) {
            speakTo(a, owner, class_2561.method_43469(
                    friend ? "companionai.voice.social_friends" : "companionai.voice.social_rivals",
                    a.method_5477(), b.method_5477()));
        }
    }

    /** Records the tick a trade was received. */
    public void markTradeReceived() { this.lastTradeReceiveTick = this.field_6012; }
    /** True within 600 ticks of the last received trade. */
    public boolean recentlyReceivedTrade() {
        int dt = this.field_6012 - lastTradeReceiveTick;
        // A negative difference, such as after the tick counter resets, counts as not recent.
        return dt >= 0 && dt < TRADE_RECEIVE_COOLDOWN;
    }
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(DATA_MODE, CompanionMode.DEFAULT.name());
        builder.method_56912(LEVEL, 1);
        builder.method_56912(XP, 0);
        builder.method_56912(RESET_COUNT, 0);
        builder.method_56912(ARCHERY_PROFICIENCY, 0);
        builder.method_56912(COMPANION_CLASS, CompanionClass.APPRENTICE.getId());
        builder.method_56912(TIER, CompanionTier.COMMON.getId());
        builder.method_56912(CURIO_ATTACK_BONUS, 0.0f);
        builder.method_56912(STAMINA, 24000.0f);
        builder.method_56912(SYNCED_SKILLS, "");
        builder.method_56912(SYNCED_INNATES, "");
        // -1 marks a skin variant that has not been chosen yet.
        builder.method_56912(SKIN_VARIANT, -1);
        builder.method_56912(SYNCED_MEMORY, "");
        builder.method_56912(SYNCED_STATION, "");
        builder.method_56912(EPITHET, "");
        builder.method_56912(SYNCED_CHRONICLE, "");
        builder.method_56912(SYNCED_DENIED_ORES, "");
        builder.method_56912(SYNCED_COOLDOWNS, "");
        builder.method_56912(SYNCED_RECYCLE_ALLOWED, "");
        builder.method_56912(SYNCED_RECYCLE_AUTO, false);
        // 0x3F sets the low six bits, so each of six equipment-visibility flags starts on.
        builder.method_56912(SYNCED_EQUIP_VISIBILITY, 0x3F); // all-true default
        builder.method_56912(SYNCED_FOLLOW_RANGE, 1);
        builder.method_56912(SYNCED_UPGRADES, "");
        builder.method_56912(PEAK_LEVEL, 1);
        builder.method_56912(BREWING_ENABLED, true);
        builder.method_56912(BREW_UPGRADE_ENABLED, false);
        builder.method_56912(SYNCED_ALLOWED_POTIONS, "");
        builder.method_56912(DOWNED, false);
        // These trackers are registered here together with the others so each has a default before
        // the first sync.
        builder.method_56912(DOWNED_SECONDS, 0);
        builder.method_56912(FAKE_EATING, false);
        builder.method_56912(SHIELD_RAISED, false);
        builder.method_56912(DANCING, false);
        builder.method_56912(BY_FIRE, false);
    }

    /** Synced string form of the companion's {@link PortableStation}. */
    public String getSyncedStation() { return this.field_6011.method_12789(SYNCED_STATION); }
    public PortableStation getStation() { return station; }

    public String getSyncedMemory() {
        return this.field_6011.method_12789(SYNCED_MEMORY);
    }

    public int getDownedSeconds() {
        return this.field_6011.method_12789(DOWNED_SECONDS);
    }

    public boolean isDowned() {
        return this.field_6011.method_12789(DOWNED);
    }

    public boolean isFakeEating() {
        return this.field_6011.method_12789(FAKE_EATING);
    }

    public void setFakeEating(boolean eating) {
        this.field_6011.method_12778(FAKE_EATING, eating);
    }

    public boolean isDancing() {
        return this.field_6011.method_12789(DANCING);
    }

    public void setDancing(boolean dancing) {
        this.field_6011.method_12778(DANCING, dancing);
    }

    public boolean isByFire() {
        return this.field_6011.method_12789(BY_FIRE);
    }

    public void setByFire(boolean byFire) {
        this.field_6011.method_12778(BY_FIRE, byFire);
    }

    public void danceQuip() {
        // The stamp is set only when method_35057 returns a player. With no player, the cooldown
        // does not restart and the next call may try again.
        if (this.field_6012 - this.lastDanceQuipTick < DANCE_QUIP_COOLDOWN) {
            return;
        } else {
            if (this.method_35057() instanceof class_1657 owner) {
                this.lastDanceQuipTick = this.field_6012;
                this.speak(owner, this.companionLine(class_2561.method_43471("companionai.dance." + this.method_59922().method_43048(3))));
            }
        }
    }

    public void breathQuip() {
        if (this.field_6012 - this.lastBreathQuipTick < BREATH_QUIP_COOLDOWN) {
            return;
        } else {
            if (this.method_35057() instanceof class_1657 owner) {
                this.lastBreathQuipTick = this.field_6012;
                this.speak(owner, this.companionLine(class_2561.method_43471("companionai.breath." + this.method_59922().method_43048(2))));
            }
        }
    }

    public void campfireQuip() {
        if (this.field_6012 - this.lastCampfireQuipTick < CAMPFIRE_QUIP_COOLDOWN) {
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
        if (this.field_6012 - this.lastCampfireQuipTick < CAMPFIRE_QUIP_COOLDOWN) {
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
        return this.field_6011.method_12789(SHIELD_RAISED);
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
        return this.field_6011.method_12789(SKIN_VARIANT);
    }

    public void setSkinVariant(int variant) {
        // Clamped to -1..8.
        this.field_6011.method_12778(SKIN_VARIANT, Math.max(-1, Math.min(variant, SKIN_VARIANT_COUNT - 1)));
    }

    public void cycleSkinVariant(int dir) {
        // Cycles through variants 0..8; the default (-1) counts as 0.
        int cur = Math.max(0, this.getSkinVariant());
        // floorMod keeps the result in 0..8 even when dir is negative, so stepping back from 0
        // lands on 8.
        this.setSkinVariant(Math.floorMod(cur + dir, SKIN_VARIANT_COUNT));
        if (this.method_37908() instanceof class_3218 sl) {
            sl.method_14199(class_2398.field_11204, this.method_23317(), this.method_23318() + 1.2, this.method_23321(), 8, 0.25, 0.4, 0.25, 0.01);
        }

        this.commandQuip("companionai.skin.changed");
    }

    public int getPatrolArmTick() {
        return this.patrolArmTick;
    }

    public CompanionMode getMode() {
        return CompanionMode.fromName(this.field_6011.method_12789(DATA_MODE));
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
            this.patrolArmTick = this.field_6012 + PATROL_ARM_TICKS;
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
        return this.field_6011.method_12789(LEVEL);
    }

    public int getAldeaoOperationRadius() {
        // For example, level 0 gives 16, level 50 gives 18 and level 200 or more is capped at 24.
        return Math.min(24, 16 + this.getLevel() / 25);
    }

    public int getXp() {
        return this.field_6011.method_12789(XP);
    }

    public int getResetCount() {
        return this.field_6011.method_12789(RESET_COUNT);
    }

    public int getArcheryProficiency() {
        return this.field_6011.method_12789(ARCHERY_PROFICIENCY);
    }

    public CompanionClass getCompanionClass() {
        return CompanionClass.fromId(this.field_6011.method_12789(COMPANION_CLASS));
    }

    public CompanionTier getTier() {
        return CompanionTier.fromId(this.field_6011.method_12789(TIER));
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
        return STAMINA_BASE + (float)this.getLevel() * STAMINA_PER_LEVEL + (float)this.getTier().ordinal() * STAMINA_PER_TIER;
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
        return this.field_6011.method_12789(STAMINA);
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
        return csvToSet(this.field_6011.method_12789(SYNCED_SKILLS));
    }

    public Set<String> getUnlockedInnateIdsSynced() {
        return csvToSet(this.field_6011.method_12789(SYNCED_INNATES));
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

    public String debugChop() {
        StringBuilder sb = new StringBuilder("[Corte] ");
        sb.append("skill=").append(hasSkill(Skill.CHOP_AND_REPLANT));
        sb.append(" toggle=").append(chopEnabled);
        sb.append(" sentado=").append(method_24345());
        sb.append(" modo=").append(getMode());
        boolean hostiles = !this.method_37908().method_8390(class_1308.class,
                this.method_5829().method_1014(16.0),
                (e) -> e instanceof class_1569 && e.method_5805()).isEmpty();
        sb.append(" hostis16=").append(hostiles);
        // Varredura manual de todos os troncos num raio de 16 blocos
        int logs = 0;
        int qualifies = 0;
        class_2338 nearest = null;
        double best = Double.MAX_VALUE;
        class_2338 c = this.method_24515();
        // The box spans 33×9×33 blocks around the entity, ±16 horizontally and ±4 vertically.
        for (class_2338 p : class_2338.method_10097(
                c.method_10069(-16, -4, -16), c.method_10069(16, 4, 16))) {
            // Unloaded positions are skipped before their state is read.
            if (!this.method_37908().method_8477(p)) continue;
            class_2680 st = this.method_37908().method_8320(p);
            if (!SkillRuntimeHandler.isCoveredTreeLog(st)) continue;
            logs++;
            class_2248 lb = st.method_26204();
            // Skips logs that sit on the same log block, so only the base of each trunk is counted
            // as a candidate.
            if (this.method_37908().method_8320(p.method_10074()).method_27852(lb)) continue; // pular se embaixo for o mesmo tronco
            // The base must rest on a block in the tag checked here, otherwise it does not
            // qualify.
            if (!this.method_37908().method_8320(p.method_10074())
                    .method_26164(class_3481.field_29822)) continue;
            if (!SkillRuntimeHandler.isMatureTree(this.method_37908(), p, lb)) continue;
            qualifies++;
            // This is the squared distance. The square root is taken only for display, as whole
            // blocks.
            double d = p.method_10262(c);
            // The position is copied because the iterator returns a mutable position that is
            // reused.
            if (d < best) { best = d; nearest = p.method_10062(); }
        }
        sb.append(" logs16=").append(logs).append(" qualificam=").append(qualifies);
        sb.append(" maisProx=").append(nearest == null ? "nenhuma"
                : nearest.method_23854() + " ~" + (int) Math.sqrt(best) + "b");
        sb.append(" alvo=").append(this.method_5968() != null);
        sb.append(" navegando=").append(!this.method_5942().method_6357());
        sb.append(" rodando=[");
        boolean first = true;
        // Only goals that are currently running are listed.
        for (class_4135 w : this.field_6201.method_35115()) {
            if (!w.method_19056()) continue;
            if (!first) sb.append(",");
            sb.append(w.method_19058().getClass().getSimpleName());
            first = false;
        }
        sb.append("]");
        return sb.toString();
    }

    /** Toggle de mineração geral (simetria com chop). */
    public boolean isMineEnabled() { return mineEnabled; }
    public void setMineEnabled(boolean enabled) { this.mineEnabled = enabled; }

    public boolean isDigToOreEnabled() { return digToOreEnabled; }
    public void setDigToOreEnabled(boolean enabled) { this.digToOreEnabled = enabled; }

    /** Minério liberado? (deny-list — tipos desconhecidos são liberados). */
    public boolean isOreAllowed(class_2680 state) {
        // An empty deny-list short-circuits without needing a type lookup.
        if (deniedOreTypes.isEmpty()) return true;
        String key = OreCatalog.typeKeyOf(state);
        // A state with no known type key is always allowed.
        return key == null || !deniedOreTypes.contains(key);
    }

    public boolean isOreTypeDenied(String typeKey) { return deniedOreTypes.contains(typeKey); }
    public void setOreTypeDenied(String typeKey, boolean denied) {
        // add/remove report whether the set changed. The synced string is rewritten only then,
        // joined by commas in the set's iteration order.
        boolean changed = denied ? deniedOreTypes.add(typeKey) : deniedOreTypes.remove(typeKey);
        if (changed) this.field_6011.method_12778(SYNCED_DENIED_ORES, String.join(",", deniedOreTypes));
    }
    /** "Bloquear tudo". */
    public void denyAllOreTypes() {
        for (OreCatalog.OreType t : OreCatalog.types()) deniedOreTypes.add(t.key());
        // The sync is written unconditionally, even if every type was already denied.
        this.field_6011.method_12778(SYNCED_DENIED_ORES, String.join(",", deniedOreTypes));
    }
    /** "Permitir tudo". */
    public void allowAllOreTypes() {
        // Returns early when nothing is denied, so no needless sync write happens.
        if (deniedOreTypes.isEmpty()) return;
        deniedOreTypes.clear();
        this.field_6011.method_12778(SYNCED_DENIED_ORES, "");
    }
    public String getSyncedDeniedOres() { return this.field_6011.method_12789(SYNCED_DENIED_ORES); }

    /** Poção liberada para o Aldeão brewar sozinho? (whitelist por chave). */
    public boolean isPotionAllowed(String key) { return allowedPotions.contains(key); }
    public void setPotionAllowed(String key, boolean allowed) {
        // Works like the ore deny-list but inverted: potions are a whitelist, and an empty set
        // means none are allowed.
        boolean changed = allowed ? allowedPotions.add(key) : allowedPotions.remove(key);
        if (changed) this.field_6011.method_12778(SYNCED_ALLOWED_POTIONS, String.join(",", allowedPotions));
    }
    /** "Todas" — marca cada variante brewável. */
    public void allowAllPotions() {
        for (PotionCatalog.BrewablePotion p : PotionCatalog.all()) allowedPotions.add(p.key());
        this.field_6011.method_12778(SYNCED_ALLOWED_POTIONS, String.join(",", allowedPotions));
    }
    /** "Nenhuma". */
    public void denyAllPotions() {
        // Returns early when nothing is allowed.
        if (allowedPotions.isEmpty()) return;
        allowedPotions.clear();
        this.field_6011.method_12778(SYNCED_ALLOWED_POTIONS, "");
    }
    public String getSyncedAllowedPotions() { return this.field_6011.method_12789(SYNCED_ALLOWED_POTIONS); }

    /** Aldeão brewer — toggle manual. */
    public boolean isBrewingEnabled() { return this.field_6011.method_12789(BREWING_ENABLED); }
    public void setBrewingEnabled(boolean on) { this.field_6011.method_12778(BREWING_ENABLED, on); }
    /** Aldeão brewer — upgrade. */
    public boolean isBrewUpgradeEnabled() { return this.field_6011.method_12789(BREW_UPGRADE_ENABLED); }
    public void setBrewUpgradeEnabled(boolean on) { this.field_6011.method_12778(BREW_UPGRADE_ENABLED, on); }

    /** Debug: destrava a estação de poções, libera todas as poções e supre insumos. */
    public void debugSetupBrewing() {
        // Unlocking and syncing happen before potions are allowed, then starter ingredients are
        // added to the inventory.
        this.station.set(PortableStation.Service.BREWING, PortableStation.State.UNLOCKED);
        syncStationToClient();
        allowAllPotions();
        inventory.method_5491(new class_1799(class_1802.field_8469, 16));
        inventory.method_5491(new class_1799(class_1802.field_8790, 16));
        inventory.method_5491(new class_1799(class_1802.field_8479, 8));
        inventory.method_5491(new class_1799(class_1802.field_8597, 8));
        inventory.method_5491(new class_1799(class_1802.field_8183, 8));
    }

    public boolean isAuraVisualsEnabled() { return auraVisualsEnabled; }
    public void setAuraVisualsEnabled(boolean enabled) { this.auraVisualsEnabled = enabled; }

    /** Se true (default), o guardião caça hostis durante o follow. */
    public boolean isKillHostileInFollow() { return killHostileInFollow; }
    public void setKillHostileInFollow(boolean v) { this.killHostileInFollow = v; }
    /** Se true (default OFF), a caça estende para animais no follow. */
    public boolean isKillAnimalInFollow() { return killAnimalInFollow; }
    public void setKillAnimalInFollow(boolean v) { this.killAnimalInFollow = v; }
    /** Modo do auto-craft de ferramentas/armas:
     * 0=off · 1=global · 2=dirigido. */
    public int getCraftToolsMode() { return craftToolsMode; }
    /** Clamp defensivo em 0–2. */
    public void setCraftToolsMode(int m) { this.craftToolsMode = Math.max(0, Math.min(2, m)); }
    /** Cicla 0→1→2→0. */
    public void cycleCraftToolsMode() { this.craftToolsMode = (craftToolsMode + 1) % 3; }
    /** Modo do auto-craft de armadura (mesmo vocabulário). */
    public int getCraftArmorMode() { return craftArmorMode; }
    public void setCraftArmorMode(int m) { this.craftArmorMode = Math.max(0, Math.min(2, m)); }
    public void cycleCraftArmorMode() { this.craftArmorMode = (craftArmorMode + 1) % 3; }
    /** Se true, o Aldeão auto-encanta o próprio equipamento. Off por default. */
    public boolean isSelfEnchantEnabled() { return selfEnchantEnabled; }
    public void setSelfEnchantEnabled(boolean v) { this.selfEnchantEnabled = v; }
    /** Auto-colocar tochas. Off por default. */
    public boolean isPlaceTorchEnabled() { return placeTorchEnabled; }
    public void setPlaceTorchEnabled(boolean v) { this.placeTorchEnabled = v; }
    /** Fornalheiro — auto-fundir minério. Off por default. */
    public boolean isSmeltOreEnabled() { return smeltOreEnabled; }
    public void setSmeltOreEnabled(boolean v) { this.smeltOreEnabled = v; }

    /** Coletador — auto-coleta de itens no chão. Default ON. */
    public boolean isAutoCollectEnabled() { return autoCollectEnabled; }
    public void setAutoCollectEnabled(boolean v) { this.autoCollectEnabled = v; }
    /** Toggle de armazenamento em baús. */
    public boolean isStoreInChestsEnabled() { return storeInChestsEnabled; }
    public void setStoreInChestsEnabled(boolean v) { this.storeInChestsEnabled = v; }
    /** Toggle do cuidado com animais. */
    public boolean isAnimalCareEnabled() { return animalCareEnabled; }
    public void setAnimalCareEnabled(boolean v) { this.animalCareEnabled = v; }

    /** Pickup XP uma vez por tipo de item (ID do registro); true se é a primeira vez. */
    public boolean markPickupTypeRewarded(class_1792 item) {
        String id = class_7923.field_41178
                .method_10221(item).toString();
        // Returns true only on the first add of a registry ID; later pickups of the same item
        // return false.
        return pickupXpTypes.add(id);
    }

    /** Apicultor (toggle, default OFF). */
    public boolean isBeekeeperEnabled() { return beekeeperEnabled; }
    public void setBeekeeperEnabled(boolean enabled) { this.beekeeperEnabled = enabled; }
    /** Compostadeiro (toggle, default ON). */
    public boolean isComposterEnabled() { return composterEnabled; }
    public void setComposterEnabled(boolean enabled) { this.composterEnabled = enabled; }

    /** Getters/setters da loja. */
    public long getShopRotationSeed() { return shopRotationSeed; }
    public void setShopRotationSeed(long v) { this.shopRotationSeed = v; }
    public Map<String, Integer> getShopDailyPurchases() { return shopDailyPurchases; }
    /**
     * The given map is stored as is, so later changes through either reference are shared.
     */
    public void setShopDailyPurchases(Map<String, Integer> v) { this.shopDailyPurchases = v; }
    public long getShopLastRefreshDay() { return shopLastRefreshDay; }
    public void setShopLastRefreshDay(long v) { this.shopLastRefreshDay = v; }
    public int getShopManualRefreshesUsed() { return shopManualRefreshesUsed; }
    public void setShopManualRefreshesUsed(int v) { this.shopManualRefreshesUsed = v; }
    public void incrementShopPurchase(String itemIdString) {
        // Counts start at 1 for a new ID and go up by one per call.
        this.shopDailyPurchases.merge(itemIdString, 1, Integer::sum);
    }
    /** Getters/setters da exportação. */
    public int getDailyEmeraldGenerated() { return dailyEmeraldGenerated; }
    public void setDailyEmeraldGenerated(int v) { this.dailyEmeraldGenerated = v; }
    public long getLastExportDay() { return lastExportDay; }
    public void setLastExportDay(long v) { this.lastExportDay = v; }

    /**
     * Abre o "Baú do Aldeão" pro player, com a capacidade efetiva;
     * acima de 27 slots usa seis linhas.
     */
    public void openAldeaoChest(class_3222 player) {
        int effectiveSize = SkillRuntimeHandler.aldeaoChestEffectiveSize(this);
        // More than 27 slots switches to the six-row layout; otherwise three rows are shown.
        boolean useSixRows = effectiveSize > 27;
        AldeaoChestView view = new AldeaoChestView(this, effectiveSize);
        player.method_17355(new class_747(
                (id, playerInv, p) -> useSixRows
                        ? FilteredAldeaoChestMenu.sixRows(id, playerInv, view)
                        : FilteredAldeaoChestMenu.threeRows(id, playerInv, view),
                class_2561.method_43471("companionai.menu.aldeao_chest")));
    }

    public void openOreChest(class_3222 player) {
        boolean expanded = hasSkill(Skill.MINER_ORE_CHEST_EXPANDED);
        // The ore chest is a fixed 54 or 27 slots, depending on the expanded skill.
        int effectiveSize = expanded ? 54 : 27;
        OreChestView view = new OreChestView(this, effectiveSize);
        player.method_17355(new class_747(
                (id, playerInv, p) -> expanded
                        ? FilteredOreChestMenu
                        .sixRows(id, playerInv, view)
                        : FilteredOreChestMenu
                        .threeRows(id, playerInv, view),
                class_2561.method_43471("companionai.menu.ore_chest")));
    }

    /**
     * Reviver o dono disponível? Exige a skill, uma vez por ciclo,
     * e o companheiro vivo e de pé.
     */
    public boolean hasReviveAvailable() {
        // Needs the skill, no revive used in this cycle, and the companion alive and not downed.
        return unlockedSkills.contains(Skill.REVIVE_OWNER)
                && !reviveUsedThisCycle && !isDowned() && this.method_5805();
    }
    public void consumeRevive() { reviveUsedThisCycle = true; }

    public boolean hasSkill(Skill skill) {
        return unlockedSkills.contains(skill);
    }

    /** Zera skills/innates destravados. */
    public void clearUnlockedProgression() {
        unlockedSkills.clear();
        unlockedInnates.clear();
        syncProgressionToClient();
    }

    public void setLevel(int level) {
        // Level stays in 1–200. Peak level only ever rises, so it survives renascer dropping the
        // level back to 1.
        int clamped = Math.max(1, Math.min(level, ProgressionConfig.LEVEL_CAP));
        this.field_6011.method_12778(LEVEL, clamped);
        if (clamped > peakLevel) {
            peakLevel = clamped;
            this.field_6011.method_12778(PEAK_LEVEL, clamped);
        }
        // Bumps are recalculated and skills synced on every call, even when the level is
        // unchanged.
        recalculateBumps();
        syncSkillsToLevel();
    }

    /**
     * Sincroniza o set de skills ao nível atual: destrava o que o nível
     * já permite e aplica os modifiers das skills novas.
     */
    private void syncSkillsToLevel() {
        int lv = getLevel();
        boolean changed = false;
        // Universais dependem APENAS do nível — independente da classe.
        for (Skill s : Skill.universals()) {
            // The add() call is the gate, so a skill already held never gets its modifier applied
            // twice. Lowering the level never removes skills here.
            if (s.getUnlockLevel() <= lv && unlockedSkills.add(s)) {
                applySkillModifier(s);
                changed = true;
            }
        }
        // Skills/innates de classe — desbloqueia por nível.
        CompanionClass cls = getCompanionClass();
        // The apprentice gets only universal skills and no innates.
        if (cls != CompanionClass.APPRENTICE) {
            for (Skill s : Skill.forClass(cls)) {
                if (s.getUnlockLevel() <= lv && unlockedSkills.add(s)) {
                    applySkillModifier(s);
                    changed = true;
                }
            }
            for (InnateEnchant innate : InnateEnchant.forClass(cls)) {
                if (innate.getUnlockLevel() <= lv && unlockedInnates.add(innate)) {
                    changed = true;
                }
            }
        }
        // The client is synced only when something new was unlocked.
        if (changed) syncProgressionToClient();
    }

    public void setXp(int xp) {
        int level = getLevel();
        int clamped;
        // At the cap there is no next level, so XP is always stored as 0.
        if (level >= ProgressionConfig.LEVEL_CAP) {
            clamped = 0;
        } else {
            // XP is kept strictly below the next-level threshold, so the stored value never equals
            // a full level. Example: if the level needs 100, the range is 0–99.
            clamped = Math.max(0, Math.min(xp, ProgressionConfig.xpForNextLevel(level) - 1));
        }
        this.field_6011.method_12778(XP, clamped);
    }

    public void setResetCount(int resetCount) {
        // The reset count is kept in 0–10, matching the renascer limit.
        this.field_6011.method_12778(RESET_COUNT, Math.max(0, Math.min(resetCount, ProgressionConfig.RESET_CAP)));
    }

    /** Maestria de arco, clampada em 0–100. */
    public void setArcheryProficiency(int prof) {
        this.field_6011.method_12778(ARCHERY_PROFICIENCY, Math.max(0, Math.min(prof, 100)));
    }
    /** Adiciona maestria (negativo desconta). */
    public void trainArchery(int amount) {
        // A zero amount is skipped, so no write happens.
        if (amount != 0) setArcheryProficiency(getArcheryProficiency() + amount);
    }

    /** Renascer disponível? Exige nível 200 e reset_count < 10. */
    public boolean canRenascer() {
        // Both the level cap and fewer than 10 resets are required.
        return getLevel() >= ProgressionConfig.LEVEL_CAP && getResetCount() < ProgressionConfig.RESET_CAP;
    }

    /**
     * Renascer: volta ao nível 1 como Aprendiz, mantém as skills universais
     * e pode subir de tier conforme o número de resets.
     */
    public void renascer() {
        if (!canRenascer()) return;
        // The count is raised first, so the chronicle entry and the tier below use the new count.
        setResetCount(getResetCount() + 1);
        chronicle(CompanionMemory.EventKind.RESET,
                String.valueOf(getResetCount()));
        if (this.method_35057() instanceof class_3222 rsp) {
            CompanionAdvancements.grant(rsp, "first_reborn");
        }
        // Reencarnação pode subir a tier (uma a cada dois resets)
        CompanionTier rebornTier = CompanionTier.byIndex(getResetCount() / 2);
        if (rebornTier.isHigherThan(getTier())) {
            setTier(rebornTier);
        }
        // Level 1 is set while the old class is still active. The non-universal skills granted by
        // that sync are then stripped by the next lines.
        setLevel(1);
        setXp(0);
        // Only universal skills survive. Innates are left untouched here.
        unlockedSkills.removeIf(s -> !s.isUniversal());
        respecUpgrades();
        // Remove os modifiers de skill por ID fixo
        SkillRuntimeHandler.removeSkillModifier(this,
                class_5134.field_23716,
                SkillRuntimeHandler.WARRIOR_HP_BOOST_MODIFIER_ID);
        SkillRuntimeHandler.removeSkillModifier(this,
                class_5134.field_23719,
                SkillRuntimeHandler.ROGUE_SPEED_BASE_MODIFIER_ID);
        SkillRuntimeHandler.removeSkillModifier(this,
                class_5134.field_23719,
                SkillRuntimeHandler.ROGUE_SPEED_BOOST_MODIFIER_ID);
        SkillRuntimeHandler.removeSkillModifier(this,
                class_5134.field_23721,
                SkillRuntimeHandler.WARRIOR_BERSERKER_MODIFIER_ID);
        setBerserkerActive(false);
        // The class is reset after the skill cleanup.
        setCompanionClass(CompanionClass.APPRENTICE);
        reviveUsedThisCycle = false;
        pseudoDeathUsesToday = 0;
        // Cura total no renascer
        this.method_6033(this.method_6063());
        this.setStaminaZone(0);
        this.setStamina(this.staminaMax());
        syncProgressionToClient();
        syncStationToClient();
        refreshEpithet();
        refreshChronicle();
    }

    public void addXp(int amount) {
        // Multiplicador da config (0 desliga XP)
        double mult = CompanionConfig.get().xpMultiplier;
        // The multiplier is applied and rounded before the early return, so a multiplier of 0 or a
        // tiny result turns a gain into nothing. Example: 3 XP at 0.1 rounds to 0 and is dropped.
        if (mult != 1.0) amount = (int) Math.round(amount * mult);
        if (amount <= 0) return;
        if (getLevel() >= ProgressionConfig.LEVEL_CAP) return;

        int level = getLevel();
        // XP em dobro abaixo do nível 30
        if (level < ProgressionConfig.EARLY_XP_LEVEL_MAX) {
            amount *= ProgressionConfig.EARLY_XP_MULTIPLIER;
        }

        int xp = getXp() + amount;
        // Each pass subtracts the cost of the current level before incrementing, so one large gain
        // can climb several levels and run onLevelUp for each. The loop stops at 200. Whatever XP
        // is left over at that point is then clamped to 0 by setXp.
        while (level < ProgressionConfig.LEVEL_CAP && xp >= ProgressionConfig.xpForNextLevel(level)) {
            xp -= ProgressionConfig.xpForNextLevel(level);
            level++;
            onLevelUp(level);
        }

        // The level must be set before the XP, because setXp clamps against the threshold of the
        // current level. Done the other way round, leftover XP would be capped by the old level's
        // threshold.
        setLevel(level);
        setXp(xp);
    }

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
        if (newLevel == ProgressionConfig.CLASS_CHOICE_LEVEL && companionClass == CompanionClass.APPRENTICE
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
        if (newLevel == SPECTRAL_COUNT_CAPSTONE_LEVEL && companionClass == CompanionClass.SPELL_LANCER) {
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
        this.field_6201.method_6277(5, new CompanionCollectGoal(this));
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

    @Override
    protected class_1408 method_5965(class_1937 level) {
        return new class_1409(this, level) {
            @Override
            protected class_13 method_6336(int maxVisitedNodes) {
                this.field_6678 = new com.sytabex.companionai.entity.ai.CompanionNodeEvaluator();
                this.field_6678.method_15(true);
                this.field_6678.method_20(true);
                this.field_6678.method_14(true);
                return new class_13(this.field_6678, maxVisitedNodes);
            }

            @Override protected boolean method_6358() { return true; }

            @Override protected class_243 method_6347() {
                return new class_243(field_6684.method_23317(), field_6684.method_23323(0.5),
                        field_6684.method_23321());
            }

            @Override
            protected double method_38065(class_243 pos) { return pos.field_1351; }

            @Override
            protected boolean method_6341(class_243 from, class_243 to) {
                return field_6684.method_52535()
                        && method_43394(field_6684, from, to, false);
            }

            @Override
            public boolean method_6333(class_2338 pos) {
                // A node counts as walkable only when the block below it is not air, so paths are
                // never planned over open drops.
                return !field_6677.method_8320(pos.method_10074()).method_26215();
            }
        };
    }

    @Override
    public @Nullable class_1315 method_5943(class_5425 level, class_1266 difficulty,
                                            class_3730 spawnType, @Nullable class_1315 spawnGroupData) {
        class_1315 data = super.method_5943(level, difficulty, spawnType, spawnGroupData);
        // The tier must be set before equipment is rolled, because randomizeSpawnEquipment reads
        // getTier().
        setTier(CompanionTier.roll(this.field_5974));
        randomizeSpawnEquipment(this.field_5974);
        // Restores health to the maximum after the tier changes, since the tier can change the
        // maximum.
        this.method_6033(this.method_6063());
        return data;
    }

    private void randomizeSpawnEquipment(class_5819 random) {
        CompanionTier tier = getTier();
        this.method_5673(class_1304.field_6173, new class_1799(weaponForTier(tier, random)));
        // A drop chance of 0 means spawn gear is never dropped on death.
        this.method_5946(class_1304.field_6173, 0.0f);
        if (random.method_43057() < SHIELD_CHANCE) {
            this.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
            this.method_5946(class_1304.field_6171, 0.0f);
        }

        class_1304[] slots = {class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166};
        if (tier == CompanionTier.LEGENDARY) {
            // Lendario: armadura completa de um so material, duas pecas com Protecao I.
            int mat = random.method_43048(3);
            int e1 = random.method_43048(4);
            // Adds 1 to 3 to e1 modulo 4, so e2 is always a different slot from e1. Example: e1 =
            // 3 and a roll of 2 give (3+1+2)%4 = 2.
            int e2 = (e1 + 1 + random.method_43048(3)) % 4; // outra peca
            for (int i = 0; i < slots.length; i++) {
                class_1799 piece = new class_1799(WEAK_ARMOR[i][mat]);
                if (i == e1 || i == e2) {
                    enchantProtectionI(piece);
                }
                this.method_5673(slots[i], piece);
                this.method_5946(slots[i], 0.0f);
            }
        } else {
            float chance = armorPieceChance(tier);
            for (int i = 0; i < slots.length; i++) {
                // The negated test equips a piece with probability equal to chance. Example: with
                // 0.35 for COMMON, rolls 0.00 to 0.35 equip.
                if (!(random.method_43057() >= chance)) {
                    float m = random.method_43057();
                    // The material index is 0 with 75% chance, 1 with 20% and 2 with 5%. It
                    // indexes the second dimension of WEAK_ARMOR.
                    int mat = m < 0.75f ? 0 : (m < 0.95f ? 1 : 2);
                    this.method_5673(slots[i], new class_1799(WEAK_ARMOR[i][mat]));
                    this.method_5946(slots[i], 0.0f);
                }
            }
        }

    }

    /** Arma de spawn sorteada conforme o tier. */
    private static net.minecraft.class_1792 weaponForTier(CompanionTier tier, class_5819 random) {
        float r = random.method_43057();
        return switch (tier) {
            case COMMON -> r < 0.75f ? net.minecraft.class_1802.field_8091 : net.minecraft.class_1802.field_8528;
            case UNCOMMON -> r < 0.50f ? net.minecraft.class_1802.field_8091 : net.minecraft.class_1802.field_8528;
            case RARE -> r < 0.30f ? net.minecraft.class_1802.field_8091
                    : (r < 0.85f ? net.minecraft.class_1802.field_8528
                    : net.minecraft.class_1802.field_8371);
            case EPIC -> r < 0.50f ? net.minecraft.class_1802.field_8528 : net.minecraft.class_1802.field_8371;
            case LEGENDARY -> net.minecraft.class_1802.field_8371;
        };
    }

    private static float armorPieceChance(CompanionTier tier) {
        return switch (tier) {
            case COMMON -> 0.35f;
            case UNCOMMON -> 0.45f;
            case RARE -> 0.60f;
            case EPIC -> 0.80f;
            case LEGENDARY -> 1.00f;
        };
    }

    /** Aplica Protecao I na peca. */
    private void enchantProtectionI(class_1799 piece) {
        net.minecraft.class_6880<net.minecraft.class_1887> protection = this.method_56673()
                .method_46762(net.minecraft.class_7924.field_41265)
                .method_46747(net.minecraft.class_1893.field_9111);
        piece.method_7978(protection, 1);
    }

    @Override
    public void method_5773() {
        // Primeiro tick no servidor: arma padrao, skills e variante de skin.
        if (this.field_5953 && !(this.method_37908()).method_8608()) {
            if (method_6047().method_7960()) {
                this.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8091));
                this.method_5946(class_1304.field_6173, 0.0f);
            }
            SkillRuntimeHandler.applySweepingEdgeToMainHand(this);
            syncSkillsToLevel();
            // A negative variant means none was assigned yet. The one assigned here lies in 0..8.
            if (getSkinVariant() < 0) {
                setSkinVariant(this.method_59922().method_43048(SKIN_VARIANT_COUNT)); // 0..8
            }
        }

        super.method_5773();
        this.method_6119();
        // This runs on both sides, so the client also forces the downed pose.
        if (isDowned() && this.method_18376() != class_4050.field_18081) {
            this.method_18380(class_4050.field_18081);
        }
        if (!this.method_37908().method_8608()) {
            // Desce do barco quando deixa de seguir o dono embarcado no mesmo barco.
            if (method_5765() && method_5854() instanceof class_1690 rideBoat) {
                // hookGone also triggers when the boat is removed. terraDemand triggers on any
                // reason to be on land: in water, holding a target, a mode other than FOLLOW, no
                // owner, or an owner not in this same boat.
                boolean hookGone = rideBoat.method_31481() || isDowned();
                boolean terraDemand = method_24345() || method_5968() != null
                        || getMode() != com.sytabex.companionai.entity.mode.CompanionMode.FOLLOW
                        || method_35057() == null
                        || method_35057().method_5854() != rideBoat;
                if (hookGone || terraDemand) {
                    this.method_5848();
                }
            }
            // Treino de tiro so existe com arquearia ativa.
            if (practiceTargetPos != null && !archeryActive) clearPracticeTarget();
            // Caido: fica com 1 de vida, parado, e o contador corre ate a morte.
            if (isDowned()) {
                // Health is clamped to 1 every tick while downed, so healing cannot lift it until
                // the companion is revived.
                if (this.method_6032() > 1.0f) this.method_6033(1.0f);
                if (this.method_18376() != class_4050.field_18081) this.method_18380(class_4050.field_18081);
                this.method_5942().method_6340();
                // Tira o aggro dos mobs proximos.
                if (this.field_6012 % 5 == 0) dropNearbyAggro();
                // Particulas de perigo.
                if (this.field_6012 % 10 == 0 && this.method_37908() instanceof class_3218 dsl) {
                    dsl.method_14199(net.minecraft.class_2398.field_11209,
                            this.method_23317(), this.method_23323(1.2), this.method_23321(), 2, 0.2, 0.2, 0.2, 0.0);
                }
                if (this.field_6012 % 5 == 0 && this.method_37908() instanceof class_3218 fsl) {
                    for (int fi = 0; fi < 4; fi++) {
                        fsl.method_14199(net.minecraft.class_2398.field_22246,
                                this.method_23317(), this.method_23318() + 0.8 + fi * 1.1, this.method_23321(),
                                2, 0.06, 0.3, 0.06, 0.01);
                    }
                }
                // Rounds up to whole seconds so the client shows 1 until the last tick, never 0
                // early. Example: 21 ticks left gives (21+19)/20 = 2 seconds, 20 ticks gives 1.
                int downedSecs = Math.max(0, (this.downedTimer + 19) / 20);
                // The synced value is written only when it changes, so the client gets an update
                // about once a second, not every tick.
                if (this.field_6011.method_12789(DOWNED_SECONDS) != downedSecs) {
                    this.field_6011.method_12778(DOWNED_SECONDS, downedSecs);
                }
                // The timer is decremented after the seconds are computed, so the display shows
                // the value of this tick. At zero or below the companion dies and the rest of the
                // tick is skipped by the return.
                if (--this.downedTimer <= 0) diePseudoTimeout();
                // While downed, cooldowns, skills, equipment and all periodic work below are
                // frozen, because this return ends the tick.
                return;
            }

            if (this.field_27857) {
                // Sets the vertical velocity to 0.25 while the flag holds and marks velocity dirty
                // so clients get the push.
                this.method_18800(this.method_18798().field_1352, 0.25, this.method_18798().field_1350);
                this.field_6007 = true;
            }

            if (this.castWitherCooldown > 0) {
                this.castWitherCooldown--;
            }
            if (this.castLevitationCooldown > 0) {
                this.castLevitationCooldown--;
            }
            if (this.lethalGuardCooldown > 0) this.lethalGuardCooldown--;
            if (this.lastStandCooldown > 0) this.lastStandCooldown--;
            if (this.shadowStrikeCooldown > 0) this.shadowStrikeCooldown--;
            if (this.windChargeCooldown > 0) this.windChargeCooldown--;
            if (this.windChargeFallGrace > 0) this.windChargeFallGrace--;
            if (this.emergencyHealCooldown > 0) this.emergencyHealCooldown--;
            if (this.survivalInstinctCooldown > 0) this.survivalInstinctCooldown--;
            if (!this.skillCooldowns.isEmpty()) {
                // All skill cooldowns drop by one, then entries at zero or below are removed. So
                // an absent key means the skill is ready, and the map empties out over time.
                this.skillCooldowns.replaceAll((k, v) -> v - 1);
                this.skillCooldowns.entrySet().removeIf(e -> e.getValue() <= 0);
            }
            if (this.field_6012 % 5 == 0) this.refreshSyncedCooldowns();
            // Tridentes espectrais: revive pendentes, limpa orfaos e repoe ate o alvo.
            if (this.spectralRespawnCooldown > 0) this.spectralRespawnCooldown--;
            // The flag is cleared after the revive attempt, so a failed attempt is not retried
            // unless the flag is set again.
            if (this.pendingSpectralRevive) {
                this.tryReviveSpectrals();
                this.pendingSpectralRevive = false;
            }
            if (!this.spectralUuids.isEmpty() && this.field_6012 % 100 == 0) {
                this.cleanupStaleSpectrals();
            }
            // Refill waits for the respawn cooldown to reach zero and only adds the shortfall
            // below the target count.
            if (this.spectralRespawnCooldown == 0
                    && this.getCompanionClass() == CompanionClass.SPELL_LANCER
                    && this.hasSkill(Skill.SPELL_LANCER_SPECTRAL_TRIDENTS)) {
                int target = this.getTargetSpectralCount();
                if (this.spectralUuids.size() < target) {
                    this.spawnSpectrals(target - this.spectralUuids.size());
                }
            }
            com.sytabex.companionai.progression.runtime.SkillRuntimeHandler.tickPassiveSkills(this);
            if (this.field_6012 % 20 == 0) this.tickBackpackSync();
            if (this.field_6012 % 10 == 0) this.tickFollowThroughPortal();

            if (this.workToolHoldTicks > 0) this.workToolHoldTicks--;
            // A cada segundo: equipamento automatico, avisos e melhorias.
            if (this.field_6012 % 20 == 0) {
                if (com.sytabex.companionai.config.CompanionConfig.get().autoEquipEnabled) {
                    // While a work tool is held, weapon auto-swap is paused, but armor is still
                    // equipped.
                    if (this.workToolHoldTicks <= 0) {
                        this.tryAutoSwapWeapon();
                    }
                    this.tryAutoEquipArmor();
                }
                this.tryEquipOffhandTorch();
                this.tickDurabilityWarning();
                this.tickLowFoodWarning();
                this.tickAutoCraftUpgrades();
                this.tickSelfEnchant();
            }
            // Troca de arma: atualiza o modificador de dano e comenta upgrades.
            net.minecraft.class_1799 mainNow = this.method_6047();
            // The comparison includes components, so an enchant or damage change also counts as a
            // weapon change. A copy is stored so later mutation of the held stack is still
            // detected.
            if (!net.minecraft.class_1799.method_7973(mainNow, this.lastWeaponForDamage)) {
                this.lastWeaponForDamage = mainNow.method_7972();
                this.updateWeaponDamageModifier(mainNow);
                if (isUpgradeWeapon(mainNow))
                    this.ambientQuip(com.sytabex.companionai.memory.CompanionDialogue.weaponUpgradeLine(this.method_59922()));
            }
            // Cache de runas: recomputa so quando marcado.
            if (this.runesDirty) {
                // The flag is cleared before recompute, so a new mark raised during recompute is
                // kept for the next tick.
                this.runesDirty = false;
                this.recomputeRunes();
            }
            // Registro de selvagens, humor e eventos de vida.
            if ((this.field_6012 % 100 == 0 || this.field_6012 == 1)
                    && this.method_37908().method_8503() != null) {
                com.sytabex.companionai.spawn.WildCompanionRegistry reg =
                        com.sytabex.companionai.spawn.WildCompanionRegistry.get(
                                this.method_37908().method_8503());
                // A tamed companion is taken out of the wild registry. Wild ones re-record their
                // dimension and position every 5 seconds.
                if (this.method_6181()) {
                    reg.remove(this.method_5667());
                } else {
                    reg.record(this.method_5667(),
                            this.method_37908().method_27983(), this.method_24515());
                }
                this.currentMood = this.memory.computeMood(this.currentGameDay());
                this.syncMemoryToClient();
                if (this.method_6181()) {
                    // firstTime gates one-time events, so the chronicle entry, trait inheritance
                    // and advancement happen once per companion.
                    if (this.memory.firstTime("tamed")) {
                        this.chronicle(com.sytabex.companionai.memory.CompanionMemory.EventKind.TAMED, "");
                        this.tryInheritTrait();
                        if (this.method_35057() instanceof net.minecraft.class_3222 tsp) {
                            CompanionAdvancements.grant(tsp, "tamed");
                        }
                    }
                    net.minecraft.class_5321<net.minecraft.class_1937> dim = this.method_37908().method_27983();
                    if (dim == net.minecraft.class_1937.field_25180 && this.memory.firstTime("nether")) {
                        this.chronicle(com.sytabex.companionai.memory.CompanionMemory.EventKind.FIRST_NETHER, "");
                    } else if (dim == net.minecraft.class_1937.field_25181 && this.memory.firstTime("end")) {
                        this.chronicle(com.sytabex.companionai.memory.CompanionMemory.EventKind.FIRST_END, "");
                    }
                    this.refreshEpithet();
                    this.refreshChronicle();
                }
            }

            if (this.method_6139() != null) this.memory.tick(this);
            if (this.field_6012 % 100 == 0) this.tickStation();
            // Odd remainders such as 13, 47, 53, 89 and 71 spread the 1 and 2 minute jobs over
            // different ticks. This avoids running them all on the same tick.
            if (this.field_6012 % 2400 == 13) this.tickFloriculture();
            if (this.field_6012 % 1200 == 47) this.tickBondPerks();
            if (this.field_6012 % 1200 == 53) this.tickPetAffection();
            if (this.field_6012 % 1200 == 89) this.maybeStartPotTend();
            this.tickPotTend();
            if (this.field_6012 % 1200 == 71) this.tickSparInitiate();
            this.tickSpar();
            this.tickCampfireReply();
            // Cache 'dentro de uma trial chamber' (a cada 3 s).
            if (this.field_6012 % 60 == 23 && this.method_37908() instanceof class_3218 tsl) {
                this.inTrialChamber = "trial_chamber".equals(this.nearbyStructureKey(tsl));
            }
            if (this.inTrialChamber && this.method_5968() != null
                    && this.field_6012 % 40 == 2 && this.field_5974.method_43048(5) == 0) {
                this.combatQuip(com.sytabex.companionai.memory.CompanionDialogue.trialCombatLine(this.method_59922()));
            }
            // tickFurnace and tickManualBrew share remainder 3, and tickBrewing and tickPlaceTorch
            // share 7.
            if (this.field_6012 % 10 == 3) this.tickFurnace();
            if (this.field_6012 % 10 == 7) this.tickBrewing();
            if (this.field_6012 % 10 == 3) this.tickManualBrew();
            this.tickRecycleBench();
            this.tickRecycleAuto();
            // Particulas no anel de waypoints da patrulha.
            if (this.field_6012 < this.patrolArmTick && this.field_6012 % 10 == 4
                    && this.getMode() == com.sytabex.companionai.entity.mode.CompanionMode.PATROL
                    && this.method_37908() instanceof class_3218 psl) {
                class_2338 ringCenter = com.sytabex.companionai.spawn.CompanionHomes.basePosInDimension(this);
                if (ringCenter != null) {
                    for (int i = 0; i < 8; i++) {
                        class_2338 w = com.sytabex.companionai.entity.ai.CompanionPatrolGoal.waypoint(ringCenter, i);
                        psl.method_14199(net.minecraft.class_2398.field_11207,
                                w.method_10263() + 0.5, w.method_10264() + 1.2, w.method_10260() + 0.5,
                                2, 0.1, 0.3, 0.1, 0.01);
                    }
                }
            }
            if (this.field_6012 % 10 == 7) this.tickPlaceTorch();
            if (this.field_6012 % 5 == 1) this.tickSmartGates();
            // Perto do dono (48 blocos): lealdade a cada 5 min e XP a cada 5 s.
            if (this.field_6012 % 6000 == 0
                    && this.method_35057() instanceof class_1657 loyOwner
                    && this.method_5858(loyOwner) <= 2304.0) {
                this.memory.adjustTrait(CompanionMemory.Trait.LOYALTY, 1);
            }
            if (this.field_6012 % 100 == 0
                    && this.method_35057() instanceof class_1657 xpOwner
                    && this.method_5858(xpOwner) <= 2304.0) {
                this.addXp(3);
            }
            this.tickChatter();
            if (this.dangerAlertTicks > 0) {
                this.dangerAlertTicks--;
                // The alert flag is turned off on the tick the counter reaches zero.
                this.method_5660(this.dangerAlertTicks > 0);
            }
            if (this.combatQuipCooldown > 0) this.combatQuipCooldown--;
            // Dono perdeu vida enquanto seguido: fala de resgate.
            if (this.method_35057() instanceof class_1657 quipOwner) {
                float oh = quipOwner.method_6032();
                // A negative last value means no reading yet, so the first tick after an owner
                // appears never quips. A dead owner (health 0) is also skipped.
                if (this.lastOwnerHealth >= 0 && oh > 0 && oh < this.lastOwnerHealth
                        && this.getMode() == com.sytabex.companionai.entity.mode.CompanionMode.FOLLOW) {
                    this.combatQuip(net.minecraft.class_2561.method_43471("companionai.voice.rescue"));
                }
                // Health is recorded whenever there is an owner, even outside FOLLOW, so a switch
                // back to FOLLOW does not react to an old value.
                this.lastOwnerHealth = oh;
            }
            // Particulas do berserker ativo.
            if (this.isBerserkerActive() && this.hasSkill(Skill.WARRIOR_BERSERKER)
                    && this.auraVisualsEnabled && this.field_6012 % 4 == 0 && this.method_37908() instanceof class_3218 bsl) {
                bsl.method_14199(net.minecraft.class_2398.field_11240, this.method_23317(), this.method_23323(0.5),
                        this.method_23321(), 4, 0.3, 0.4, 0.3, 0.01);
            }
            // Aura de prestigio, com cor pelo numero de resets.
            if (this.auraVisualsEnabled && this.field_6012 % 20 == 0 && this.getResetCount() >= 1
                    && this.method_37908() instanceof class_3218 psl1) {
                psl1.method_14199(new net.minecraft.class_2390(
                                com.sytabex.companionai.visual.Prestige.auraColor(this.getResetCount()), 0.8f),
                        this.method_23317(), this.method_23323(0.6), this.method_23321(), 2, 0.3, 0.5, 0.3, 0.0);
            }
            // Vigia Noturna: efeitos a noite no overworld, a cada 2 s.
            if (this.field_6012 % 40 == 0 && this.getCompanionClass() == CompanionClass.VILLAGER
                    && this.hasSkill(Skill.VILLAGER_NIGHT_VIGIL)
                    && this.method_37908().method_27983() == class_1937.field_25179
                    && this.method_37908().method_23886()) {
                this.method_6092(new class_1293(class_1294.field_5910, 100, 0));
                this.method_6092(new class_1293(class_1294.field_5924, 100, 0));
            }
            // Aldeao: export de itens por esmeraldas quando o dia muda.
            if (this.field_6012 % 100 == 0 && this.getCompanionClass() == CompanionClass.VILLAGER) {
                long currentDay = com.sytabex.companionai.shop.ShopRotation.currentDay(this.method_37908());
                // The day is compared, not stored, here. lastExportDay is not updated in this
                // method.
                if (currentDay != this.lastExportDay) {
                    com.sytabex.companionai.export.ExportEngine.ExportResult r =
                            com.sytabex.companionai.export.ExportEngine.compute(this);
                    if (r.emeraldsGained() > 0) {
                        net.minecraft.class_1309 owner = this.method_35057();
                        if (owner instanceof class_3222 p) {
                            this.speak(p, net.minecraft.class_2561.method_43469(
                                    "companionai.voice.aldeao_export",
                                    r.itemsExported(), r.emeraldsGained()));
                        }
                    }
                }
            }
            // Panico Noturno: com vida baixa a noite no overworld, efeitos e cooldown.
            if (this.field_6012 % 20 == 0 && this.getCompanionClass() == CompanionClass.VILLAGER
                    && this.hasSkill(Skill.VILLAGER_NIGHT_PANIC)
                    && this.isCooldownReady(Skill.VILLAGER_NIGHT_PANIC)
                    && this.method_37908().method_27983() == class_1937.field_25179
                    && this.method_37908().method_23886()
                    && this.method_6032() <= this.method_6063() * 0.30f) {
                // At maximum POWER upgrade the amplifier is 2, otherwise 1. The 600 tick cooldown
                // is 30 s.
                int panicAmp = upMaxed(Skill.VILLAGER_NIGHT_PANIC, SkillUpgrades.Path.POWER) ? 2 : 1;
                int panicTicks = upPowerI(Skill.VILLAGER_NIGHT_PANIC, 300);
                this.method_6092(new class_1293(class_1294.field_5907, panicTicks, panicAmp));
                this.method_6092(new class_1293(class_1294.field_5904, panicTicks, panicAmp));
                this.setCooldown(Skill.VILLAGER_NIGHT_PANIC, 600);
            }
            this.tickSnowGolem();
        }
    }

    /** Mantem o golem de neve da skill; invoca outro apos o cooldown se ele sumir. */
    private void tickSnowGolem() {
        if (!this.hasSkill(Skill.ELEMENTAL_EARTHQUAKE)) return;
        SnowGolemEntity golem = this.resolveSnowGolem();
        if (golem != null) return;
        // The respawn cooldown counts down only while no golem exists. Spawning happens on the
        // tick it is already zero.
        if (this.snowGolemRespawnCooldown > 0) {
            this.snowGolemRespawnCooldown--;
            return;
        }
        this.spawnSnowGolem();
    }

    /** Resolve o golem pelo UUID. Morto/sumido = null. */
    private @Nullable SnowGolemEntity resolveSnowGolem() {
        // The lookup is server-only. On the client, or with no UUID stored, this returns null.
        if (this.snowGolemUuid != null && this.method_37908() instanceof class_3218 sl) {
            class_1297 e = sl.method_14190(this.snowGolemUuid);
            // An entity with that UUID that is not a SnowGolemEntity counts as missing.
            return (e instanceof SnowGolemEntity g) ? g : null;
        }
        return null;
    }

    /** Spawn a snow golem beside this companion, owned by the same owner. */
    private void spawnSnowGolem() {
        // Spawning happens only on the server level. Elsewhere nothing is spawned and
        // snowGolemUuid keeps its old value.
        if (method_37908() instanceof class_3218 serverLevel) {
            SnowGolemEntity golem = ModEntities.SNOW_GOLEM_COMPANION.method_5883(serverLevel);
            if (golem == null) return; // creation failed — skip the spawn
            // One block off on both x and z, so the golem does not appear inside the companion.
            golem.method_5808(method_23317() + 1.0, method_23318(),
                    method_23321() + 1.0, method_36454(), 0f);
            golem.setOwnerUuid(this.method_5667());
            serverLevel.method_8649(golem);
            // Set only after the golem is added, so the stored UUID always belongs to an entity
            // that was actually spawned.
            snowGolemUuid = golem.method_5667();
        }
    }

    /**
     * Base attributes. Max health comes from ProgressionConfig at level 1, so the level-1 curve
     * value is the spawn health.
     */
    public static net.minecraft.class_5132.class_5133 createAttributes() {
        return net.minecraft.class_1321.method_26828()
                .method_26868(net.minecraft.class_5134.field_23716, ProgressionConfig.maxHealthForLevel(1))
                .method_26868(net.minecraft.class_5134.field_23719, 0.3D)
                .method_26868(net.minecraft.class_5134.field_23721, 4.0D)
                .method_26868(net.minecraft.class_5134.field_23717, 48.0D)
                .method_26868(net.minecraft.class_5134.field_23724, 0.0D);
    }

    /**
     * Order matters here: the first matching branch wins. Downed comes first, then wild taming,
     * then the wild quip. After that the tamed owner branches run: sneak menu, memento, memory
     * book, gift, and finally the sit toggle. Because the sneak check comes before the item
     * checks, a sneaking owner always opens the menu, even with a memento or book in hand.
     */
    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        class_1799 itemStack = player.method_5998(hand);

        // Downed companion: only the owner's main-hand click does anything — it revives.
        if (isDowned()) {
            // A downed companion swallows every other click, so no gift, menu or sit toggle can
            // happen until it is revived.
            if (method_6171(player) && hand == class_1268.field_5808) {
                if (!method_37908().method_8608()) {
                    reviveFromDowned();
                    return class_1269.field_5812;
                }
                return class_1269.field_21466;
            }
            return class_1269.field_5811;
        }

        // Taming a wild companion with this item: a 70% chance per attempt.
        if (!method_6181() && itemStack.method_31574(class_1802.field_8687)) {
            // The item is consumed on both sides, but the roll runs only on the server. The roll
            // is method_43057() < 0.7f, so roughly 7 in 10 attempts tame.
            if (!player.method_31549().field_7477) itemStack.method_7934(1);
            if (!method_37908().field_9236) {
                if (field_5974.method_43057() < 0.7f) {
                    method_6170(player);
                    // The companion is set not sitting right after taming.
                    method_24346(false);
                    method_37908().method_8421(this, (byte) 7);
                } else {
                    method_37908().method_8421(this, (byte) 6);
                }
            }
            return class_1269.field_5812;
        }
        // Any other click on a wild companion earns a throttled quip.
        if (!method_6181() && hand == class_1268.field_5808) {
            if (!method_37908().field_9236) {
                // With 20 ticks per second, a gap over 40 ticks means at most one quip every two
                // seconds. The wild-click branch still reports success when throttled.
                if (field_6012 - lastWildQuipTick > WILD_QUIP_COOLDOWN) { // ~2s, so mashing doesn't spam
                    lastWildQuipTick = field_6012;
                    speak(player,
                            class_2561.method_43471("companionai.voice.wild_prefix")
                                    .method_10852(CompanionDialogue.wildInteractLine(method_59922()))
                                    .method_27695(class_124.field_1080, class_124.field_1056));
                }
                return class_1269.field_5812;
            }
            return class_1269.field_21466;
        }
        // Ownership gate: once a companion is tamed, only its owner can open its menu or
        // change its state — a stranger right-clicking it falls through to the default.
        if (method_6181() && method_6171(player) && hand == class_1268.field_5808 && player.method_5715()) {
            if (!method_37908().field_9236) {
                if (player instanceof class_3222 serverPlayer) {
                    CompanionMenu.open(serverPlayer, this);
                }
                return class_1269.field_5812;
            }
            return class_1269.field_21466;
        }
        // Memento: the companion mourns the fallen companion it names.
        if (method_6181() && method_6171(player) && hand == class_1268.field_5808 && isMemento(itemStack)) {
            if (!method_37908().field_9236) {
                handleMemento(player, itemStack);
                return class_1269.field_5812;
            }
            return class_1269.field_21466;
        }
        // Memory book: the companion writes its chronicle into a book for the owner.
        if (method_6181() && method_6171(player) && hand == class_1268.field_5808
                && itemStack.method_31574(net.minecraft.class_1802.field_8674)) {
            if (!method_37908().field_9236) {
                handleMemoryBook(player, itemStack);
                return class_1269.field_5812;
            }
            return class_1269.field_21466;
        }
        // Gifts: favorite flowers and foods, and the flowerpot.
        if (method_6181() && method_6171(player) && hand == class_1268.field_5808
                && CompanionFavorites.isGiftable(getCompanionClass(), this.method_5667(), itemStack)) {
            if (!method_37908().field_9236) {
                handleGift(player, itemStack);
                return class_1269.field_5812;
            }
            return class_1269.field_21466;
        }

        // Any other owner click toggles sitting.
        if (method_6181() && method_6171(player) && hand == class_1268.field_5808
                && !itemStack.method_31574(class_1802.field_8687)) {
            if (!method_37908().field_9236) {
                method_24346(!method_24345());
                return class_1269.field_5812;
            }
            return class_1269.field_21466;
        }

        return super.method_5992(player, hand);
    }

    /** Take a gift. A flowerpot becomes the companion's own pot; a favorite flower or
     *  food earns a warmer reaction, and favorite food also heals. */
    private void handleGift(class_1657 player, class_1799 stack) {
        // The flowerpot bypasses the bond check and the favourites entirely and is handled by its
        // own slot logic.
        if (stack.method_31574(net.minecraft.class_1802.field_8074)) {
            handleFlowerpot(player, stack);
            return;
        }
        CompanionClass cls = getCompanionClass();
        boolean favFlower = stack.method_31574(CompanionFavorites.favoriteFlower(cls));
        // The favourite food is keyed by UUID while the favourite flower is keyed by class. One
        // stack can match both, and then the flower line wins below.
        boolean favFood = stack.method_31574(CompanionFavorites.favoriteFood(this.method_5667()));
        boolean favorite = favFlower || favFood;
        // A refused gift is declined in-character, throttled so it doesn't repeat.
        if (!memory.tryGiftBond(this, favorite ? GIFT_BOND_FAVORITE : GIFT_BOND_FLOWER)) {
            if (field_6012 - lastGiftDeclineTick >= GIFT_DECLINE_COOLDOWN) { // ~2s between deflections
                lastGiftDeclineTick = field_6012;
                speak(player, companionLine(CompanionDialogue.giftDeclineLine(method_59922())));
            }
            return;
        }
        if (favFood) {
            class_4174 food = stack.method_57824(class_9334.field_50075);
            // Healing uses the stack's food component. An item with no food component gives the
            // reaction but no healing.
            if (food != null) this.method_6025(food.comp_2491());
        }
        // Consumed only after the bond check passes, so a declined gift stays in the player's
        // hand.
        if (!player.method_31549().field_7477) stack.method_7934(1);
        method_37908().method_8421(this, (byte) 7); // heart particles
        net.minecraft.class_2561 line = favFlower
                ? CompanionDialogue.giftFavoriteFlowerLine(method_59922())
                : favFood
                        ? CompanionDialogue.giftFavoriteFoodLine(method_59922())
                        : CompanionDialogue.giftFlowerLine(method_59922());
        speak(player, companionLine(line));
        // Each gift kind is chronicled at most once, on its first accepted gift. Later gifts only
        // speak.
        if (favFlower && memory.firstTime("gift:flower")) {
            chronicle(CompanionMemory.EventKind.GIFTED, "companionai.gift.flower");
        } else if (favFood && memory.firstTime("gift:food")) {
            chronicle(CompanionMemory.EventKind.GIFTED, "companionai.gift.food");
        }
    }

    /** A memento is this item carrying the translatable memento name. */
    private static boolean isMemento(class_1799 stack) {
        // Both the item type and the exact translation key must match. A renamed copy of the item
        // with a literal name is not a memento.
        if (!stack.method_31574(net.minecraft.class_1802.field_17515)) return false;
        class_2561 cn = stack.method_57824(class_9334.field_49631);
        return cn != null && cn.method_10851() instanceof net.minecraft.class_2588 tc
                && "companionai.memento.name".equals(tc.method_11022());
    }

    /** Pull the fallen's name out of a memento — the memento's translatable name
     *  keeps it as its first argument. */
    private static net.minecraft.class_2561 mementoFallenName(class_1799 stack) {
        class_2561 cn = stack.method_57824(class_9334.field_49631);
        if (cn != null && cn.method_10851() instanceof net.minecraft.class_2588 tc
                && tc.method_11023().length > 0) {
            // The first translation argument may be a text component or any other object. Non-null
            // objects become literal text, and anything else falls back to the generic entity name
            // below.
            Object a = tc.method_11023()[0];
            if (a instanceof net.minecraft.class_2561 c) return c;
            if (a != null) return net.minecraft.class_2561.method_43470(a.toString());
        }
        return net.minecraft.class_2561.method_43471("entity.companionai.companion");
    }

    /**
     * Translatables keep their key in the chronicle so they can be re-translated later. Literals
     * keep their plain string.
     */
    private static String componentToDetail(net.minecraft.class_2561 c) {
        // Translatables are stored by key so they stay language-agnostic in the chronicle;
        // literal names have only their string to offer.
        return c.method_10851() instanceof net.minecraft.class_2588 tc
                ? tc.method_11022() : c.getString();
    }

    /** Write the chronicle into a book for the player, consuming the item used. */
    private void handleMemoryBook(class_1657 player, class_1799 blank) {
        // An empty log returns before consuming the book, so the player keeps the blank.
        if (memory.getEventLog().isEmpty()) {
            speak(player, companionLine(net.minecraft.class_2561.method_43471("companionai.memory_book.empty")));
            return;
        }
        if (!player.method_31549().field_7477) blank.method_7934(1);
        class_1799 book = MemoryBook.create(this);
        // If the inventory is full, the book is dropped at the player rather than lost.
        if (!player.method_31548().method_7394(book)) {
            player.method_7328(book, false);
        }
        if (method_37908() instanceof net.minecraft.class_3218 sl) {
            sl.method_14199(net.minecraft.class_2398.field_11215,
                    method_23317(), method_23318() + 1.6D, method_23321(), 12, 0.3D, 0.4D, 0.3D, 0.1D);
            sl.method_8396(null, method_24515(), net.minecraft.class_3417.field_17481,
                    net.minecraft.class_3419.field_15254, 0.8f, 1.0f);
        }
        speak(player, companionLine(net.minecraft.class_2561.method_43471("companionai.memory_book.done")));
    }

    /** Mourn the companion a memento names: particles, a sound and one line. The first
     *  mourning is chronicled and raises loyalty. */
    private void handleMemento(class_1657 player, class_1799 memento) {
        // Inside the 30-second cooldown the click is silent, yet the caller still reports it as
        // handled.
        if (field_6012 - lastMournTick < MOURN_QUIP_COOLDOWN) {
            return;
        }
        lastMournTick = field_6012;
        net.minecraft.class_2561 fallenName = mementoFallenName(memento);

        // Turn to face the player and mark the moment.
        method_5988().method_6226(player, 30.0f, 30.0f);
        if (method_37908() instanceof net.minecraft.class_3218 sl) {
            sl.method_14199(net.minecraft.class_2398.field_23114,
                    method_23317(), method_23323(0.8), method_23321(), 4, 0.25D, 0.3D, 0.25D, 0.01D);
            sl.method_8396(null, method_24515(), net.minecraft.class_3417.field_26980,
                    net.minecraft.class_3419.field_15254, 0.6f, 0.6f);
        }
        speak(player, companionLine(CompanionDialogue.mournLine(fallenName, method_59922())));
        // Only the first mourning ever is chronicled, raises LOYALTY by 2 and syncs memory to the
        // client. Later mournings are flavour only.
        if (memory.firstTime("mourned")) {
            chronicle(CompanionMemory.EventKind.MOURNED, componentToDetail(fallenName));
            memory.adjustTrait(CompanionMemory.Trait.LOYALTY, 2);
            syncMemoryToClient();
        }
    }

    /** Occasionally high-five a nearby owner after a victory: a swing, particles, a
     *  sound and a line. Needs enough hours together, a cooldown and a 1-in-3 roll. */
    public void tryVictoryGesture() {
        if (!method_6181()) return;
        if (!(this.method_35057() instanceof class_3222 owner)) return;
        // The 64.0 limit is a squared distance, so it means 8 blocks, matching the 576 → 24 blocks
        // convention used below.
        if (this.method_5858(owner) > 64.0) return;
        if (memory.getHoursTogether() < 10.0) return;
        if (field_6012 - lastHighFiveTick < HIGH_FIVE_COOLDOWN) return;
        // The roll is checked after every other gate. Only a passing roll starts the cooldown, so
        // failed rolls can retry on the next victory.
        if (method_59922().method_43048(3) != 0) return;
        lastHighFiveTick = field_6012;

        this.method_5988().method_6226(owner, 30.0f, 30.0f);
        this.method_6104(net.minecraft.class_1268.field_5808); // a high-five swing
        if (this.method_37908() instanceof net.minecraft.class_3218 sl) {
            sl.method_14199(net.minecraft.class_2398.field_11201, this.method_23317(),
                    this.method_23323(1.0), this.method_23321(), 2, 0.3D, 0.3D, 0.3D, 0.0D);
            sl.method_8396(null, this.method_24515(), net.minecraft.class_3417.field_26980,
                    net.minecraft.class_3419.field_15254, 0.6f, 1.4f);
        }
        speak(owner, companionLine(CompanionDialogue.highFiveLine(method_59922())));
    }

    /** Accept a flowerpot into the companion's own slot. Only one pot at a time —
     *  a second gift is declined. */
    private void handleFlowerpot(class_1657 player, class_1799 pot) {
        // Only slot 0 is checked. Any non-empty stack there counts as already owning a pot.
        if (!flowerpot.method_5438(0).method_7960()) {
            speak(player, companionLine(CompanionDialogue.flowerpotAlreadyLine(method_59922())));
            return;
        }
        if (!player.method_31549().field_7477) pot.method_7934(1);
        // A fresh single pot is stored rather than the player's stack, so the slot always holds
        // exactly one.
        flowerpot.method_5447(0, new class_1799(net.minecraft.class_1802.field_8074));
        method_37908().method_8421(this, (byte) 7); // heart particles
        speak(player, companionLine(CompanionDialogue.flowerpotLine(method_59922())));
    }

    /** Whether this companion has been given a flowerpot. */
    public boolean hasFlowerpot() {
        return !flowerpot.method_5438(0).method_7960();
    }

    /**
     * This returns the live container, not a copy. Changes made by callers change hasFlowerpot().
     */
    public class_1277 getFlowerpotContainer() {
        return flowerpot;
    }

    /** Now and then, pet one of the owner's other tamed animals nearby: face it, swing,
     *  hearts above both, a sound and a line. Scheduled one to two in-game days apart. */
    private void tickPetAffection() {
        if (!(method_37908() instanceof net.minecraft.class_3218 sl)) return;
        if (!method_6181() || method_24345() || isDowned()) return;
        if (method_5968() != null || commandedMovePos != null) return; // mid-fight or under orders: no affections
        if (!(method_35057() instanceof class_3222 owner)) return;
        // The 256.0 limit is squared, so it means 16 blocks.
        if (this.method_5858(owner) > 256.0) return;

        long now = sl.method_8510();
        // A schedule too far in the future (e.g. after the clock was changed) is reset.
        if (nextPetAffectionTime > now + 24000L * 2) nextPetAffectionTime = 0L;
        if (now < nextPetAffectionTime) return;

        // This 1-in-4 roll does not move the schedule, so a failed roll tries again on a later
        // tick.
        if (this.method_59922().method_43048(4) != 0) return;

        // The nearest of the owner's other tamed animals within reach gets the pat.
        net.minecraft.class_1321 pet = null;
        double best = Double.MAX_VALUE;
        for (net.minecraft.class_1321 t : sl.method_8390(net.minecraft.class_1321.class,
                this.method_5829().method_1014(4.0),
                e -> e.method_5805() && !(e instanceof CompanionEntity) && e.method_6171(owner))) {
            double d = this.method_5858(t);
            if (d < best) {
                best = d;
                pet = t;
            }
        }
        if (pet == null) return;

        // Next pat one to two in-game days from now.
        nextPetAffectionTime = now + 24000L + this.method_59922().method_43048(24000);

        this.method_5988().method_6226(pet, 30.0f, 30.0f);
        this.method_6104(net.minecraft.class_1268.field_5808);
        // Hearts above the pet's head and above the companion's, so each side reads apart.
        sl.method_14199(net.minecraft.class_2398.field_11201, pet.method_23317(),
                pet.method_23318() + pet.method_17682() + 0.3D,
                pet.method_23321(), 3, 0.2D, 0.2D, 0.2D, 0.02D);
        sl.method_14199(net.minecraft.class_2398.field_11201,
                this.method_23317(), this.method_23318() + 1.6D, this.method_23321(),
                2, 0.2D, 0.2D, 0.2D, 0.02D);
        this.method_5783(net.minecraft.class_3417.field_26980, 0.5f, 1.2f);
        speak(owner, companionLine(net.minecraft.class_2561.method_43471(
                "companionai.pet_affection." + this.method_59922().method_43048(3))));
    }

    /** Whether this companion is free to start a spar: tamed, not sitting, downed,
     *  dancing, riding, fighting, under orders or already sparring, and off cooldown. */
    private boolean canSparNow() {
        // Each companion is checked on its own state. tickSparInitiate also requires the ally to
        // pass this check, so both sides must be free and off their 12000-tick cooldowns.
        return method_6181() && !method_24345() && !method_6172() && !isDowned()
                && !isDancing() && !method_5765()
                && this.method_5968() == null && commandedMovePos == null
                && sparPartnerId < 0
                && field_6012 - lastSparTick >= SPAR_COOLDOWN;
    }

    /** When an idle companion near its owner has another free companion of the same
     *  owner within reach, start a friendly spar with the nearest one. */
    private void tickSparInitiate() {
        if (!(method_37908() instanceof net.minecraft.class_3218 sl)) return;
        if (!canSparNow()) return;
        if (this.method_59922().method_43048(3) != 0) return;
        if (!(method_35057() instanceof class_3222 owner)) return;
        if (this.method_5858(owner) > 576.0) return; // 24 blocks

        CompanionEntity ally = null;
        double best = Double.MAX_VALUE;
        for (CompanionEntity c : sl.method_8390(CompanionEntity.class,
                this.method_5829().method_1014(4.0),
                e -> e != this && e.method_5805() && e.method_6171(owner) && e.canSparNow())) {
            double d = this.method_5858(c);
            if (d < best) {
                best = d;
                ally = c;
            }
        }
        // Lower entity id leads — both run this same check, so a pair starts one spar.
        if (ally != null && this.method_5628() <= ally.method_5628()) {
            beginSpar(ally);
        }
    }

    /** Lock both sparring partners into a session against each other. */
    private void beginSpar(CompanionEntity partner) {
        sparPartnerId = partner.method_5628();
        partner.sparPartnerId = this.method_5628();
        // Both sides get the same 100-tick length and are set on the same tick, so their
        // countdowns stay aligned.
        sparTicksLeft = SPAR_DURATION;
        partner.sparTicksLeft = SPAR_DURATION;
        sparSwingOffset = 0;
        // Offsets of 0 and 12 with a 24-tick period make the sides alternate. The challenger
        // swings at elapsed 0, 24, 48, 72 and 96, and the partner at 12, 36, 60 and 84.
        partner.sparSwingOffset = 12;
        lastSparTick = field_6012;
        // Each side records its own tick counter, since the two entities' field_6012 values can
        // differ.
        partner.lastSparTick = partner.field_6012;
        sparReplyPending = false;
        partner.sparReplyPending = true; // the partner answers the call
        // Both stop moving.
        this.method_5942().method_6340();
        partner.method_5942().method_6340();
        // The challenger's call, spoken to the owner.
        if (this.method_35057() instanceof net.minecraft.class_1657 owner) {
            speak(owner, companionLine(net.minecraft.class_2561.method_43471(
                    "companionai.spar.call." + this.method_59922().method_43048(2))));
        }
    }

    /** One tick of an ongoing spar: face the partner, swing on this side's schedule and
     *  end with particles and a sound. A partner that is gone, no longer sparring with us
     *  or out of range, or any distraction here, cancels the spar quietly. */
    private void tickSpar() {
        if (sparPartnerId < 0) return;
        if (!(method_37908() instanceof net.minecraft.class_3218 sl)) return;
        net.minecraft.class_1297 e = sl.method_8469(sparPartnerId);
        // Checking that the partner still points back here stops a one-sided spar once the other
        // side has cancelled. Cancelling clears only this side, and the partner then fails the
        // same check on its own tick.
        if (!(e instanceof CompanionEntity partner) || !partner.method_5805()
                || partner.sparPartnerId != this.method_5628() || this.method_5968() != null
                || commandedMovePos != null || method_24345() || isDowned()
                || isDancing()
                || this.method_5858(e) > 36.0) { // 6 blocks — fell out of the ring
            sparPartnerId = -1;
            return;
        }
        this.method_5988().method_6226(partner, 30.0f, 30.0f);
        // Elapsed runs from 0 to 99 because it is computed before the decrement below.
        int elapsed = SPAR_DURATION - sparTicksLeft;
        if (elapsed >= sparSwingOffset
                && (elapsed - sparSwingOffset) % SPAR_SWING_PERIOD == 0) {
            this.method_6104(net.minecraft.class_1268.field_5808);
            this.method_5783(net.minecraft.class_3417.field_14706, 0.6f, 1.1f);
            // After its first swing, the answering side says its reply line.
            if (sparReplyPending) {
                sparReplyPending = false;
                if (this.method_35057() instanceof net.minecraft.class_1657 owner) {
                    speak(owner, companionLine(net.minecraft.class_2561.method_43471(
                            "companionai.spar.reply." + this.method_59922().method_43048(2))));
                }
            }
        }
        // When time runs out, the end particles and sound play. A cancelled spar skips them and
        // ends quietly.
        if (--sparTicksLeft <= 0) {
            sparPartnerId = -1; // both sides end on the same tick
            sl.method_14199(net.minecraft.class_2398.field_11211,
                    method_23317(), method_23318() + 1.4D, method_23321(), 4, 0.3D, 0.3D, 0.3D, 0.02D);
            method_5783(net.minecraft.class_3417.field_26980, 0.6f, 1.3f);
        }
    }

    /** Now and then, hold the flowerpot as a cosmetic for a short tending session,
     *  sometimes with a line. Only while idle near the owner. */
    private void maybeStartPotTend() {
        if (!hasFlowerpot()) return;
        // 4800 ticks is 4 minutes at 20 ticks per second.
        if (field_6012 - lastPotTendTick < POT_TEND_COOLDOWN) return; // ~4 min between sessions
        if (this.method_5968() != null || method_24345() || isDowned() || isDancing()
                || method_6172() || isFakeEating() || commandedMovePos != null
                || sparPartnerId >= 0) return;
        if (!(method_35057() instanceof class_3222 owner)) return;
        if (this.method_5858(owner) > 256.0) return;
        if (this.method_59922().method_43048(3) != 0) return;

        // If the cosmetic hold is refused, neither the cooldown nor the session starts, so a later
        // tick can retry.
        if (!beginCosmeticHold(new class_1799(net.minecraft.class_1802.field_8074))) return;
        lastPotTendTick = field_6012;
        potTendTicksLeft = POT_TEND_DURATION; // 3s of tending
        // Sometimes a line.
        if (method_59922().method_43056() && method_35057() instanceof net.minecraft.class_1657 o) {
            speak(o, companionLine(net.minecraft.class_2561.method_43471(
                    "companionai.pot_tend." + method_59922().method_43048(2))));
        }
    }

    /** Animate the tending session; end it when time runs out, on a target, or when downed. */
    private void tickPotTend() {
        if (potTendTicksLeft <= 0) return;
        // The counter is decremented first, so a 60-tick session reaches the check with values
        // from 59 down to 1.
        potTendTicksLeft--;
        // Every end path calls endCosmeticHold, so the held pot never outlives the session.
        if (potTendTicksLeft == 0 || method_5968() != null || isDowned()) {
            potTendTicksLeft = 0;
            endCosmeticHold();
            return;
        }
        // Out of 59 down to 1, the remainder 10 hits at 50, 30 and 10, which gives three tending
        // swings per session.
        if (potTendTicksLeft % 20 == 10 && method_37908() instanceof net.minecraft.class_3218 sl) {
            method_6104(net.minecraft.class_1268.field_5808); // tend the soil
            sl.method_14199(net.minecraft.class_2398.field_11211,
                    method_23317(), method_23318() + 1.3D, method_23321(), 3, 0.25D, 0.25D, 0.25D, 0.02D);
        }
    }

    /** Bond perks for a nearby owner outside combat, by hours together: a one-time
     *  keepsake at 200h, a favorite flower from storage from 10h, and glances otherwise. */
    private void tickBondPerks() {
        if (!(method_35057() instanceof class_3222 owner)) return;
        if (this.method_5968() != null) return; // nothing idly wholesome mid-fight
        if (this.method_5858(owner) > 256.0) return;
        double hours = memory.getHoursTogether();
        // Under one hour together, no bond perk runs at all.
        if (hours < 1.0) return;

        // The keepsake comes once, ever, and outranks every other beat.
        if (hours >= 200.0 && memory.firstTime("keepsake")) {
            giveKeepsake(owner);
            return;
        }
        // A favorite flower from the companion's own storage, if it has one.
        if (hours >= 10.0 && field_6012 - lastBondGiftTick >= BOND_GIFT_COOLDOWN && field_5974.method_43048(4) == 0) {
            class_1792 flower = CompanionFavorites.favoriteFlower(getCompanionClass());
            if (countStored(flower) >= 1) {
                lastBondGiftTick = field_6012;
                // Exactly one flower is removed from storage and a fresh single stack is given, so
                // the count given always equals the count taken.
                removeItem(flower, 1);
                giveToOwner(owner, new class_1799(flower));
                this.method_5988().method_6226(owner, 30.0f, 30.0f);
                speak(owner, companionLine(CompanionDialogue.bondGiftLine(method_59922())));
                bondGlanceParticles(true);
                return;
            }
        }

        // Glances at the owner; richer particles past 50 hours.
        if (field_6012 - lastBondGlanceTick >= BOND_GLANCE_COOLDOWN && field_5974.method_43048(3) == 0) {
            lastBondGlanceTick = field_6012;
            this.method_5988().method_6226(owner, 30.0f, 30.0f);
            bondGlanceParticles(hours >= 50.0);
        }
    }

    /** The bond's top prize: the favorite flower named as a keepsake of this companion,
     *  a line, a chronicle entry and an advancement. */
    private void giveKeepsake(class_3222 owner) {
        class_1792 flower = CompanionFavorites.favoriteFlower(getCompanionClass());
        class_1799 keepsake = new class_1799(flower);
        // The companion's current name is the translation argument. Renaming it later does not
        // change keepsakes already given.
        keepsake.method_57379(class_9334.field_49631,
                class_2561.method_43469("companionai.keepsake.name", this.method_5477()));
        giveToOwner(owner, keepsake);

        this.method_5988().method_6226(owner, 30.0f, 30.0f);
        speak(owner, companionLine(CompanionDialogue.keepsakeLine(method_59922())));
        bondGlanceParticles(true);
        // The keepsake entry carries an empty detail string.
        chronicle(CompanionMemory.EventKind.KEEPSAKE, "");
        CompanionAdvancements.grant(owner, "keepsake");
    }

    /** Put the stack in the owner's inventory, or drop it at the owner if full. */
    private void giveToOwner(class_3222 owner, class_1799 stack) {
        // Any part the inventory cannot hold is dropped at the owner, so a full inventory never
        // loses the item.
        if (!owner.method_31548().method_7394(stack)) {
            owner.method_7328(stack, false);
        }
    }

    /**
     * Spawns particles at about body height on the server only; clients skip this entirely. The
     * rich version adds a second particle burst and a sound.
     */
    private void bondGlanceParticles(boolean rich) {
        if (!(method_37908() instanceof class_3218 sl)) return;
        sl.method_14199(class_2398.field_11201,
            method_23317(), method_23323(1.0), method_23321(),
            rich ? 6 : 2, 0.4, 0.5, 0.4, 0);
        if (rich) {
            sl.method_14199(class_2398.field_11211,
                method_23317(), method_23323(1.0), method_23321(),
                5, 0.4, 0.5, 0.4, 0);
            sl.method_8396(null, method_24515(), class_3417.field_26980, class_3419.field_15254, 0.5F, 1.2F);
        }
    }

    // ── Floricultura ──────────────────────────────────────────────────────────

    // While the flowerpot holds something, grows the class's favourite flower up to 16 stored.
    private void tickFloriculture() {
        // An empty flowerpot stops growth entirely. Whatever it holds only enables growth and is
        // never the flower that gets produced.
        if (flowerpot.method_5438(0).method_7960()) return;
        class_1792 flower = CompanionFavorites.favoriteFlower(getCompanionClass());
        // The cap is 16 of the favourite flower already stored, so one tick can raise the count
        // from 15 to 16 at most.
        if (countStored(flower) >= FLORICULTURE_CAP) return;
        class_1799 leftover = addToInventoryOrBackpack(new class_1799(flower));
        // Particles show only when the whole flower fit; if it was left over, there is no visual
        // feedback, and the returned leftover is not used here.
        if (leftover.method_7960() && method_37908() instanceof class_3218 sl) {
            sl.method_14199(class_2398.field_11211,
                method_23317(), method_23323(1.0), method_23321(), 3, 0.3, 0.4, 0.3, 0);
        }
    }

    // ── Misc overrides ────────────────────────────────────────────────────────

    public CompanionEntity getBreedOffspring(class_3218 level, class_1296 parent) { return null; }

    @Override
    public boolean method_6481(class_1799 stack) {
        // Always returns false, so no item counts as breeding food for this entity.
        return false;
    }

    // ── Persistence ───────────────────────────────────────────────────────────

    @Override
    public void method_5652(class_2487 tag) {
        // Cosmetic hold and bow practice end before anything is written, so a saved companion
        // never reloads stuck in either temporary state.
        endCosmeticHold();
        endBowPractice();
        // The superclass writes its base data first; every key below is added on top of that tag,
        // so none of these names may reuse a key the superclass writes.
        super.method_5652(tag);
        tag.method_10566("Inventory", inventory.method_7660(method_56673()));
        // The target position is packed into one long and is only written when set; an absent key
        // means no practice target.
        if (practiceTargetPos != null) tag.method_10544("PracticeTarget", practiceTargetPos.method_10063());
        tag.method_10566("Runes", runes.method_7660(method_56673()));
        tag.method_10566("Backpack", backpackSlot.method_7660(method_56673()));
        tag.method_10566("BackpackContents", backpackContents.method_7660(method_56673()));
        tag.method_10566("Flowerpot", flowerpot.method_7660(method_56673()));
        tag.method_10566("Curios", curios.method_7660(method_56673()));
        memory.save(tag);
        station.save(tag);
        tag.method_10569("FurnaceBurn", furnaceBurnTicks);
        tag.method_10569("RecycleBurn", recycleBurnTicks);
        tag.method_10569("FurnaceProgress", furnaceCookProgress);
        // Potion ids are joined with commas into one string, so an id that contains a comma would
        // split into two on read. An empty set is saved as an empty string.
        tag.method_10582("AllowedPotions", String.join(",", allowedPotions));
        tag.method_10556("BrewingEnabled", field_6011.method_12789(BREWING_ENABLED));
        tag.method_10556("BrewUpgradeEnabled", field_6011.method_12789(BREW_UPGRADE_ENABLED));
        tag.method_10569("BrewProgress", brewProgress);
        // The brewing stand and recycle bench are copied into fixed-size lists of the same length
        // as the container, so each stack keeps its slot index in the saved tag. Empty slots stay
        // empty stacks and keep the positions lined up.
        net.minecraft.class_2487 brewTag = new net.minecraft.class_2487();
        net.minecraft.class_2371<net.minecraft.class_1799> brewItems =
            net.minecraft.class_2371.method_10213(brewStand.method_5439(), net.minecraft.class_1799.field_8037);
        for (int i = 0; i < brewStand.method_5439(); i++) brewItems.set(i, brewStand.method_5438(i));
        // The boolean argument is passed as true so the items list is written even when every slot
        // is empty.
        net.minecraft.class_1262.method_5427(brewTag, brewItems, true, method_56673());
        tag.method_10566("BrewStandV2", brewTag);
        net.minecraft.class_2371<net.minecraft.class_1799> benchItems =
            net.minecraft.class_2371.method_10213(recycleBench.method_5439(), net.minecraft.class_1799.field_8037);
        for (int i = 0; i < recycleBench.method_5439(); i++) benchItems.set(i, recycleBench.method_5438(i));
        net.minecraft.class_2487 benchTag = new net.minecraft.class_2487();
        net.minecraft.class_1262.method_5427(benchTag, benchItems, true, method_56673());
        tag.method_10566("RecycleBenchV2", benchTag);
        tag.method_10569("RecycleProgress", recycleProgress);
        tag.method_10582("SkillUpgrades", SkillUpgrades.serialize(skillUpgrades));
        tag.method_10569("PeakLevel", peakLevel);
        tag.method_10569("EquipVisibility", equipVisibility);
        tag.method_10569("FollowRange", followRange);
        tag.method_10556("RecycleAuto", recycleAuto);
        // Uses the same comma-joined format as the allowed potions, with the same limit on ids
        // that contain commas.
        tag.method_10582("RecycleAllowed", String.join(",", recycleAllowed));
        tag.method_10569("ManualBrewProgress", manualBrewProgress);
        tag.method_10544("RngLastUseDay", rngLastUseDay);
        tag.method_10569("SkinVariant", getSkinVariant());
        tag.method_10544("NextPetAffection", nextPetAffectionTime);
        // Pseudo-downed state.
        tag.method_10569("PseudoDeathUses", pseudoDeathUsesToday);
        tag.method_10544("PseudoDeathDay", pseudoDeathLastDay);
        tag.method_10556("Downed", isDowned());
        // The timer is only written while downed, so a load that finds no timer should treat it as
        // not running.
        if (isDowned()) tag.method_10569("DownedTimer", downedTimer);
        // Storage chests.
        tag.method_10566("OreChest", oreChestInventory.createTag(method_56673()));
        tag.method_10566("AldeaoChest", aldeaoChestInventory.createTag(method_56673()));
        tag.method_10556("VillagerFishEnabled", villagerFishEnabled);
        tag.method_10556("ChopEnabled", chopEnabled);
        tag.method_10556("MineEnabled", mineEnabled);
        tag.method_10556("DigToOreEnabled", digToOreEnabled);
        // Uses the same comma-joined format as the allowed potions, with the same limit on ids
        // that contain commas.
        tag.method_10582("DeniedOres", String.join(",", deniedOreTypes));
        tag.method_10556("AuraVisualsEnabled", auraVisualsEnabled);
        tag.method_10556("KillHostileInFollow", killHostileInFollow);
        tag.method_10556("KillAnimalInFollow", killAnimalInFollow);
        tag.method_10569("CraftToolsMode", craftToolsMode);
        tag.method_10569("CraftArmorMode", craftArmorMode);
        tag.method_10556("SelfEnchantEnabled", selfEnchantEnabled);
        tag.method_10556("PlaceTorchEnabled", placeTorchEnabled);
        tag.method_10556("SmeltOreEnabled", smeltOreEnabled);
        tag.method_10556("AutoCollectEnabled", autoCollectEnabled);
        tag.method_10556("EpithetEnabled", epithetEnabled);
        tag.method_10582("ChosenEpithet", chosenEpithet);
        tag.method_10556("StoreInChestsEnabled", storeInChestsEnabled);
        tag.method_10556("AnimalCareEnabled", animalCareEnabled);
        // Unlike the comma-joined sets above, the pickup XP types are saved as a list of string
        // tags, one per entry.
        net.minecraft.class_2499 xpTypesTag = new net.minecraft.class_2499();
        for (String t : pickupXpTypes) xpTypesTag.add(net.minecraft.class_2519.method_23256(t));
        tag.method_10566("PickupXpTypes", xpTypesTag);
        tag.method_10556("BeekeeperEnabled", beekeeperEnabled);
        tag.method_10556("ComposterEnabled", composterEnabled);
        tag.method_10544("ShopRotationSeed", shopRotationSeed);
        tag.method_10544("ShopLastRefreshDay", shopLastRefreshDay);
        tag.method_10569("ShopManualRefreshesUsed", shopManualRefreshesUsed);
        net.minecraft.class_2487 purchTag = new net.minecraft.class_2487();
        // Each item key becomes its own int entry in a child tag, so purchase counts stay separate
        // per key.
        for (var e : shopDailyPurchases.entrySet()) purchTag.method_10569(e.getKey(), e.getValue());
        tag.method_10566("ShopDailyPurchases", purchTag);
        tag.method_10569("DailyEmeraldGenerated", dailyEmeraldGenerated);
        tag.method_10544("LastExportDay", lastExportDay);
        // Enum values are stored by name(), so renaming an AutonomousState or direction constant
        // stops older saves from matching it.
        tag.method_10582("AutonomousState", autonomousState.name());
        tag.method_10569("AutonomousOriginX", autonomousOriginX);
        tag.method_10569("AutonomousOriginY", autonomousOriginY);
        tag.method_10569("AutonomousOriginZ", autonomousOriginZ);
        // Fault mended: saved with name() ("field_11043"), which the byName read below never finds; toString() is
        // the lower-case name byName takes, so the direction survives a reload.
        tag.method_10582("AutonomousDirection", autonomousDirection.toString());
        tag.method_10569("AutonomousDescendCount", autonomousDescendCount);
        // The mode is stored by its enum name, so the same rule about renaming constants applies.
        tag.method_10582("Mode", getMode().name());
        // The guard position is stored as three separate ints and only when set; a load that finds
        // no GuardX should leave the guard unset.
        if (guardPos != null) {
            tag.method_10569("GuardX", guardPos.method_10263());
            tag.method_10569("GuardY", guardPos.method_10264());
            tag.method_10569("GuardZ", guardPos.method_10260());
        }

        // These values live in the synced tracker rather than in fields, so they are read back
        // from the tracker at save time.
        tag.method_10569("Level",      field_6011.method_12789(LEVEL));
        tag.method_10569("XP",         field_6011.method_12789(XP));
        tag.method_10569("ResetCount", field_6011.method_12789(RESET_COUNT));
        tag.method_10569("ArcheryProficiency", field_6011.method_12789(ARCHERY_PROFICIENCY));
        // The class and tier are stored by their string ids rather than by enum name.
        tag.method_10582("CompanionClass", getCompanionClass().getId());
        tag.method_10582("Tier", getTier().getId());

        net.minecraft.class_2499 skillsTag = new net.minecraft.class_2499();
        // Skills and innate enchants are stored by getId(), so those ids must stay stable across
        // releases.
        for (Skill sk : unlockedSkills)
            skillsTag.add(net.minecraft.class_2519.method_23256(sk.getId()));
        tag.method_10566("UnlockedSkills", skillsTag);

        net.minecraft.class_2499 innatesTag = new net.minecraft.class_2499();
        for (InnateEnchant ie : unlockedInnates)
            innatesTag.add(net.minecraft.class_2519.method_23256(ie.getId()));
        tag.method_10566("UnlockedInnates", innatesTag);

        tag.method_10556("ReviveUsedThisCycle", reviveUsedThisCycle);

        tag.method_10569("CastWitherCooldown",   castWitherCooldown);
        tag.method_10569("CastLevitationCooldown", castLevitationCooldown);
        tag.method_10569("LethalGuardCooldown",  lethalGuardCooldown);
        tag.method_10569("LastStandCooldown",    lastStandCooldown);
        tag.method_10569("ShadowStrikeCooldown",    shadowStrikeCooldown);
        tag.method_10569("EmergencyHealCooldown",   emergencyHealCooldown);
        tag.method_10569("SurvivalInstinctCooldown", survivalInstinctCooldown);
        // Stamina starts at -1 in its field, and that value is written unchanged here.
        tag.method_10548("Stamina", stamina);
        tag.method_10569("StaminaZone", staminaZone);

        // Only cooldowns still running are written.
        net.minecraft.class_2499 cdList = new net.minecraft.class_2499();
        for (var e : skillCooldowns.entrySet()) {
            int cd = e.getValue();
            if (cd > 0) {
                net.minecraft.class_2487 entry = new net.minecraft.class_2487();
                entry.method_10582("skill", e.getKey().getId());
                entry.method_10569("ticks", cd);
                cdList.add(entry);
            }
        }
        tag.method_10566("SkillCooldowns", cdList);

        net.minecraft.class_2499 spectralList = new net.minecraft.class_2499();
        // Each spectral UUID is written through the UUID codec into its own list entry.
        for (java.util.UUID u : spectralUuids) spectralList.add(net.minecraft.class_2512.method_25929(u));
        tag.method_10566("SpectralUuids", spectralList);
        tag.method_10569("SpectralRespawnCooldown", spectralRespawnCooldown);

        // The golem UUID is only written when one exists, while its respawn cooldown is always
        // written.
        if (snowGolemUuid != null) tag.method_25927("SnowGolemUuid", snowGolemUuid);
        tag.method_10569("SnowGolemRespawnCooldown", snowGolemRespawnCooldown);

        // The expiry is only meaningful together with a target, so both are written together or
        // not at all.
        if (voidMarkTarget != null) {
            tag.method_25927("VoidMarkTarget", voidMarkTarget);
            tag.method_10569("VoidMarkExpiry", voidMarkExpiry);
        }
    }


    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // Type 9 is a list and 10 a compound, so each inventory is only read when the tag holds a
        // list of compounds; otherwise it keeps its current contents.
        if (nbt.method_10573("Inventory", 9)) {

            inventory.method_7659(nbt.method_10554("Inventory", 10), method_56673());
        }
        practiceTargetPos = nbt.method_10545("PracticeTarget")
            ? class_2338.method_10092(nbt.method_10537("PracticeTarget"))
            : null;

        if (nbt.method_10573("Runes", 9)) {
            runes.method_7659(nbt.method_10554("Runes", 10), method_56673());
        }
        if (nbt.method_10573("Backpack", 9)) {
            backpackSlot.method_7659(nbt.method_10554("Backpack", 10), method_56673());
        }
        if (nbt.method_10573("Flowerpot", 9)) {
            flowerpot.method_7659(nbt.method_10554("Flowerpot", 10), method_56673());
        }
        if (nbt.method_10573("Curios", 9)) {
            curios.method_7659(nbt.method_10554("Curios", 10), method_56673());
        }
        if (nbt.method_10573("BackpackContents", 9)) {
            backpackContents.method_7659(nbt.method_10554("BackpackContents", 10), method_56673());
        }
        // Marks rune effects for recomputation because the rune inventory may have been replaced
        // above.
        runesDirty = true;
        memory.load(nbt);
        station.load(nbt);
        furnaceBurnTicks = nbt.method_10550("FurnaceBurn");
        recycleBurnTicks = nbt.method_10550("RecycleBurn");
        furnaceCookProgress = nbt.method_10550("FurnaceProgress");
        // Cleared before reading so a save without the key yields an empty set rather than stale
        // entries.
        allowedPotions.clear();
        if (nbt.method_10573("AllowedPotions", 8)) {
            // Empty pieces are skipped, so an empty string or ",," yields no entries instead of an
            // empty id.
            for (String k : nbt.method_10558("AllowedPotions").split(",")) if (!k.isEmpty()) allowedPotions.add(k);
        }
        // The synced copy is rebuilt from the set, so its order follows HashSet iteration, not the
        // saved order.
        this.field_6011.method_12778(SYNCED_ALLOWED_POTIONS, String.join(",", allowedPotions));
        brewProgress = nbt.method_10550("BrewProgress");
        // Missing key means enabled; only an explicit false turns brewing off, so saves made
        // before the flag existed keep brewing on.
        this.field_6011.method_12778(BREWING_ENABLED,
                !nbt.method_10545("BrewingEnabled") || nbt.method_10577("BrewingEnabled"));
        this.field_6011.method_12778(BREW_UPGRADE_ENABLED,
                nbt.method_10577("BrewUpgradeEnabled"));
        // The stand is cleared first because the V2 read below only fills slots present in the
        // tag; slots absent in the save must end up empty.
        brewStand.method_5448();
        // V2 stores slots by index in a compound and is preferred; the older list form is read
        // only when V2 is absent.
        if (nbt.method_10573("BrewStandV2", 10)) {
            class_2371<class_1799> brewItems = class_2371.method_10213(brewStand.method_5439(), class_1799.field_8037);
            class_1262.method_5429(nbt.method_10562("BrewStandV2"), brewItems, method_56673());
            // Copied slot by slot since the helper fills a separate list sized to the stand, four
            // slots.
            for (int i = 0; i < brewItems.size(); i++) brewStand.method_5447(i, brewItems.get(i));
        } else if (nbt.method_10573("BrewStand", 9)) {
            brewStand.method_7659(nbt.method_10554("BrewStand", 10), method_56673());
        }
        manualBrewProgress = nbt.method_10550("ManualBrewProgress");
        recycleBench.method_5448();
        if (nbt.method_10573("RecycleBenchV2", 10)) {
            class_2371<class_1799> benchItems = class_2371.method_10213(recycleBench.method_5439(), class_1799.field_8037);
            class_1262.method_5429(nbt.method_10562("RecycleBenchV2"), benchItems, method_56673());
            for (int i = 0; i < benchItems.size(); i++) recycleBench.method_5447(i, benchItems.get(i));
        } else if (nbt.method_10573("RecycleBench", 9)) {
            // Migra save antigo
            recycleBench.method_7659(nbt.method_10554("RecycleBench", 10), method_56673());
        }
        recycleProgress = nbt.method_10550("RecycleProgress");
        // Without a saved peak, a companion that has reset at least once is assumed to have peaked
        // at 200; otherwise its current level is used. Note that getLevel here reads tracked data
        // that is only loaded further down.
        peakLevel = nbt.method_10545("PeakLevel") ? nbt.method_10550("PeakLevel")
                                     : (getResetCount() > 0 ? 200 : getLevel());        this.field_6011.method_12778(PEAK_LEVEL, peakLevel);
        skillUpgrades.clear();
        // Upgrades are replaced wholesale, then resynced so the client view matches.
        skillUpgrades.putAll(SkillUpgrades.deserialize(nbt.method_10558("SkillUpgrades")));
        syncSkillUpgrades();
        // Missing key restores the all-visible default 0b111111 rather than 0, which would hide
        // everything.
        equipVisibility = nbt.method_10545("EquipVisibility") ? nbt.method_10550("EquipVisibility") : 0b111111;
        this.field_6011.method_12778(SYNCED_EQUIP_VISIBILITY, equipVisibility);
        // Clamped to 0..2; a saved 5 becomes 2 and -1 becomes 0. Missing key gives the default 1.
        followRange = nbt.method_10545("FollowRange") ? Math.max(0, Math.min(2, nbt.method_10550("FollowRange"))) : 1;
        this.field_6011.method_12778(SYNCED_FOLLOW_RANGE, followRange);
        setRecycleAutoEnabled(nbt.method_10577("RecycleAuto"));
        recycleAllowed.clear();
        String allowedCsv = nbt.method_10558("RecycleAllowed");
        if (!allowedCsv.isEmpty()) {
            for (String k : allowedCsv.split(",")) if (!k.isEmpty()) recycleAllowed.add(k);
        }
        syncRecycleFilter();
        // Type 4 is a long; -1 marks "never used" so any real day compares as newer.
        rngLastUseDay = nbt.method_10573("RngLastUseDay", 4) ? nbt.method_10537("RngLastUseDay") : -1L;
        if (nbt.method_10573("SkinVariant", 3)) {
            setSkinVariant(nbt.method_10550("SkinVariant"));
        }
        nextPetAffectionTime = nbt.method_10537("NextPetAffection");
        pseudoDeathUsesToday = nbt.method_10550("PseudoDeathUses");
        pseudoDeathLastDay = nbt.method_10573("PseudoDeathDay", 4) ? nbt.method_10537("PseudoDeathDay") : -1L;
        // Only a true flag restores the downed state; the timer then defaults to 1200 ticks (20 *
        // 60) when absent.
        if (nbt.method_10577("Downed")) {
            setDowned(true);
            downedTimer = nbt.method_10573("DownedTimer", 3) ? nbt.method_10550("DownedTimer") : 20 * 60;
        }
        if (nbt.method_10573("OreChest", 9)) {
            oreChestInventory.fromTag(nbt.method_10554("OreChest", 10), method_56673());
        }
        if (nbt.method_10573("AldeaoChest", 9)) {
            aldeaoChestInventory.fromTag(nbt.method_10554("AldeaoChest", 10), method_56673());
        }
        if (nbt.method_10573("VillagerFishEnabled", 1)) villagerFishEnabled = nbt.method_10577("VillagerFishEnabled");
        // DigToOre is only read when MineEnabled exists, so both flags move together from one save
        // format.
        if (nbt.method_10573("MineEnabled", 1)) {
            mineEnabled = nbt.method_10577("MineEnabled");
            digToOreEnabled = nbt.method_10577("DigToOreEnabled");
        }
        deniedOreTypes.clear();
        if (nbt.method_10573("DeniedOres", 8)) {
            for (String k : nbt.method_10558("DeniedOres").split(",")) if (!k.isEmpty()) deniedOreTypes.add(k);
        }
        this.field_6011.method_12778(SYNCED_DENIED_ORES, String.join(",", deniedOreTypes));
        if (nbt.method_10573("AuraVisualsEnabled", 1)) auraVisualsEnabled = nbt.method_10577("AuraVisualsEnabled");
        if (nbt.method_10573("ChopEnabled", 1)) chopEnabled = nbt.method_10577("ChopEnabled");
        if (nbt.method_10573("KillHostileInFollow", 1)) killHostileInFollow = nbt.method_10577("KillHostileInFollow");
        if (nbt.method_10573("KillAnimalInFollow", 1)) killAnimalInFollow = nbt.method_10577("KillAnimalInFollow");
        // Type 3 is an int; the new int modes win over the legacy boolean when both are present.
        if (nbt.method_10573("CraftToolsMode", 3)) {
            // Current int-based modes.
            setCraftToolsMode(nbt.method_10550("CraftToolsMode"));
            setCraftArmorMode(nbt.method_10550("CraftArmorMode"));
        } else if (nbt.method_10573("CraftEnabled", 1)) {
            // Legacy boolean migration: false→0, true→1.
            craftToolsMode = nbt.method_10577("CraftEnabled") ? 1 : 0;
            // Legacy saves had no armor crafting, so it starts off.
            craftArmorMode = 0;
        }
        if (nbt.method_10573("SelfEnchantEnabled", 1)) selfEnchantEnabled = nbt.method_10577("SelfEnchantEnabled");
        if (nbt.method_10573("PlaceTorchEnabled", 1)) placeTorchEnabled = nbt.method_10577("PlaceTorchEnabled");
        if (nbt.method_10573("SmeltOreEnabled", 1)) smeltOreEnabled = nbt.method_10577("SmeltOreEnabled");
        if (nbt.method_10573("AutoCollectEnabled", 1)) autoCollectEnabled = nbt.method_10577("AutoCollectEnabled");
        if (nbt.method_10573("StoreInChestsEnabled", 1)) storeInChestsEnabled = nbt.method_10577("StoreInChestsEnabled");
        if (nbt.method_10573("EpithetEnabled", 1)) epithetEnabled = nbt.method_10577("EpithetEnabled");
        chosenEpithet = nbt.method_10558("ChosenEpithet");
        if (nbt.method_10573("AnimalCareEnabled", 1)) animalCareEnabled = nbt.method_10577("AnimalCareEnabled");
        // Cleared only when the key exists, so saves without it keep the field default.
        if (nbt.method_10573("PickupXpTypes", 9)) {
            pickupXpTypes.clear();
            net.minecraft.class_2499 xpTypes = nbt.method_10554("PickupXpTypes", 8);
            for (int i = 0; i < xpTypes.size(); i++) pickupXpTypes.add(xpTypes.method_10608(i));
        }
        if (nbt.method_10573("BeekeeperEnabled", 1)) beekeeperEnabled = nbt.method_10577("BeekeeperEnabled");
        if (nbt.method_10573("ComposterEnabled", 1)) composterEnabled = nbt.method_10577("ComposterEnabled");
        if (nbt.method_10573("ShopRotationSeed", 4)) shopRotationSeed = nbt.method_10537("ShopRotationSeed");
        if (nbt.method_10573("ShopLastRefreshDay", 4)) shopLastRefreshDay = nbt.method_10537("ShopLastRefreshDay");
        if (nbt.method_10573("ShopManualRefreshesUsed", 3)) shopManualRefreshesUsed = nbt.method_10550("ShopManualRefreshesUsed");

        // A fresh map replaces the old one so purchases from a previous load never leak in.
        shopDailyPurchases = new HashMap<>();
        if (nbt.method_10573("ShopDailyPurchases", 10)) {
            net.minecraft.class_2487 purchasesTag = nbt.method_10562("ShopDailyPurchases");
            for (String key : purchasesTag.method_10541()) {
// Once the shop pool is loaded, counts for items no longer in it are dropped; before it loads
// every key is kept.
if (ShopPool.isLoaded() && !ShopPool.containsItem(key)) continue;
                shopDailyPurchases.put(key, purchasesTag.method_10550(key));
            }
        }

        if (nbt.method_10573("DailyEmeraldGenerated", 3)) dailyEmeraldGenerated = nbt.method_10550("DailyEmeraldGenerated");
        if (nbt.method_10573("LastExportDay", 4)) lastExportDay = nbt.method_10537("LastExportDay");
        // Origin, direction and descend count are only read together with the state, keeping them
        // consistent.
        if (nbt.method_10573("AutonomousState", 8)) {
            autonomousState = AutonomousState.fromName(nbt.method_10558("AutonomousState"));
            autonomousOriginX = nbt.method_10550("AutonomousOriginX");
            autonomousOriginY = nbt.method_10550("AutonomousOriginY");
            autonomousOriginZ = nbt.method_10550("AutonomousOriginZ");
            class_2350 dir = class_2350.method_10168(nbt.method_10558("AutonomousDirection"));
            // Only horizontal directions are accepted; an unknown name or up/down falls back to
            // north.
            autonomousDirection = (dir != null && dir.method_10166().method_10179()) ? dir : class_2350.field_11043;
            autonomousDescendCount = nbt.method_10550("AutonomousDescendCount");
        }

        // Restored quietly so loading a world does not announce a mode change.
        if (nbt.method_10573("Mode", 8)) {
            // Restore the mode without announcing the change
            setMode(CompanionMode.fromName(nbt.method_10558("Mode")), false);
        }
        // The guard position is only restored when all three coordinates are present as ints.
        if (nbt.method_10573("GuardX", 3) && nbt.method_10573("GuardY", 3) && nbt.method_10573("GuardZ", 3)) {
            guardPos = new class_2338(nbt.method_10550("GuardX"), nbt.method_10550("GuardY"), nbt.method_10550("GuardZ"));
        }
        if (nbt.method_10573("Level", 3)) this.field_6011.method_12778(LEVEL, nbt.method_10550("Level"));
        if (nbt.method_10573("XP",    3)) this.field_6011.method_12778(XP,    nbt.method_10550("XP"));
        if (nbt.method_10573("ResetCount", 3)) this.field_6011.method_12778(RESET_COUNT, nbt.method_10550("ResetCount"));
        if (nbt.method_10573("ArcheryProficiency", 3)) setArcheryProficiency(nbt.method_10550("ArcheryProficiency"));
        if (nbt.method_10573("CompanionClass", 8))
            this.field_6011.method_12778(COMPANION_CLASS, nbt.method_10558("CompanionClass"));
        if (nbt.method_10573("Tier", 8))
            this.field_6011.method_12778(TIER, nbt.method_10558("Tier"));
        // Unknown skill and innate ids are logged and skipped, so a save from a build with extra
        // entries still loads.
        unlockedSkills.clear();
        unlockedInnates.clear();
        if (nbt.method_10573("UnlockedSkills", 9)) {
            class_2499 skillsList = nbt.method_10554("UnlockedSkills", 8);
            for (int i = 0; i < skillsList.size(); i++) {
                String id = skillsList.method_10608(i);
                java.util.Optional<Skill> known = Skill.tryFromId(id);
                if (known.isPresent()) unlockedSkills.add(known.get());
                else CompanionAI.LOGGER.warn("Skill id desconhecido no save, ignorando: {}", id);
            }
        }
        if (nbt.method_10573("UnlockedInnates", 9)) {
            class_2499 innatesList = nbt.method_10554("UnlockedInnates", 8);
            for (int i = 0; i < innatesList.size(); i++) {
                String id = innatesList.method_10608(i);
                java.util.Optional<InnateEnchant> known = InnateEnchant.tryFromId(id);
                if (known.isPresent()) unlockedInnates.add(known.get());
                else CompanionAI.LOGGER.warn("InnateEnchant id desconhecido no save, ignorando: {}", id);
            }
        }
        // Sync runs after skills, innates, level and class are all read so the client gets one
        // consistent snapshot.
        syncProgressionToClient();
        syncStationToClient();
        reviveUsedThisCycle      = nbt.method_10577("ReviveUsedThisCycle");
        castWitherCooldown      = nbt.method_10550("CastWitherCooldown");
        castLevitationCooldown  = nbt.method_10550("CastLevitationCooldown");
        lethalGuardCooldown      = nbt.method_10550("LethalGuardCooldown");
        lastStandCooldown        = nbt.method_10550("LastStandCooldown");
        shadowStrikeCooldown     = nbt.method_10550("ShadowStrikeCooldown");
        emergencyHealCooldown  = nbt.method_10550("EmergencyHealCooldown");
        survivalInstinctCooldown = nbt.method_10550("SurvivalInstinctCooldown");
        // -1 marks stamina as not yet initialized when the save has none.
        stamina  = nbt.method_10545("Stamina") ? nbt.method_10583("Stamina") : -1f;
        staminaZone = nbt.method_10550("StaminaZone");
        // Modifiers are reapplied because attribute modifiers for the stamina zone are derived
        // from it, not restored directly.
        applyStaminaModifiers(staminaZone);

        // Cooldowns persistidos por skill
        skillCooldowns.clear();
        // Each entry is a compound with a skill id and tick count; unknown skill ids are dropped
        // silently.
        if (nbt.method_10573("SkillCooldowns", 9)) { // 9 = NbtList
            class_2499 cdList = nbt.method_10554("SkillCooldowns", 10); // 10 = NbtCompound
            for (int i = 0; i < cdList.size(); i++) {
                class_2487 cdEntry = cdList.method_10602(i);
                Skill.tryFromId(cdEntry.method_10558("skill"))
                     .ifPresent(s -> setCooldown(s, cdEntry.method_10550("ticks")));
            }
                }
        // Migração: saves antigos usavam chaves escalares
        if (nbt.method_10545("CastLightningCooldown"))
            setCooldown(Skill.SPELL_LANCER_CAST_LIGHTNING, nbt.method_10550("CastLightningCooldown"));
        // Old scalar keys are read after the list, so they override list entries for the same
        // skill.
        if (nbt.method_10545("CastMaremotoCooldown"))
            setCooldown(Skill.SPELL_LANCER_CAST_TIDAL_WAVE, nbt.method_10550("CastMaremotoCooldown"));
        if (nbt.method_10545("CastCataclysmicCooldown"))
            setCooldown(Skill.SPELL_LANCER_CATACLYSMIC_TRIDENT, nbt.method_10550("CastCataclysmicCooldown"));

        spectralUuids.clear();
        if (nbt.method_10573("SpectralUuids", 9)) {
            // Type 11 is an int array, the form UUIDs are stored in.
            class_2499 spectralUuidList = nbt.method_10554("SpectralUuids", 11);
            for (int i = 0; i < spectralUuidList.size(); i++) {
                spectralUuids.add(class_2512.method_25930(spectralUuidList.method_10534(i)));
            }
        }
        spectralRespawnCooldown = nbt.method_10550("SpectralRespawnCooldown");

        if (nbt.method_25928("SnowGolemUuid")) {
            snowGolemUuid = nbt.method_25926("SnowGolemUuid");
        } else {
            snowGolemUuid = null;
        }
        snowGolemRespawnCooldown = nbt.method_10550("SnowGolemRespawnCooldown");

        if (nbt.method_25928("VoidMarkTarget")) {
            voidMarkTarget = nbt.method_25926("VoidMarkTarget");
            voidMarkExpiry = nbt.method_10550("VoidMarkExpiry");
        } else {
            voidMarkTarget = null;
            voidMarkExpiry = 0;
        }
        // A revive is queued whenever spectral summons were saved, so they can be reattached or
        // respawned after load.
        pendingSpectralRevive = !spectralUuids.isEmpty();

        // Bumps and skill modifiers are recomputed last, after every field they depend on has been
        // loaded.
        recalculateBumps();
        for (Skill s : unlockedSkills) applySkillModifier(s);
    }


    @Override
    protected void method_6099(class_3218 level, class_1282 damageSource, boolean recentlyHit) {
        super.method_6099(level, damageSource, recentlyHit);

        // The practice target is cleared before any drops so the death does not leave a stale
        // target behind.
        clearPracticeTarget();

        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);

            if (!stack.method_7960()) {
                dropDeathLoot(stack);
            }
        }

        // Each container is cleared after its contents drop so the same stacks cannot drop a
        // second time.
        inventory.method_5448();

        for (int slot = 0; slot < runes.method_5439(); slot++) {
            class_1799 stack = runes.method_5438(slot);

            if (!stack.method_7960()) {
                dropDeathLoot(stack);
            }
        }

        runes.method_5448();
        class_1799 bp = backpackSlot.method_5438(0);
        if (!bp.method_7960()) {
            // The backpack contents are packed into the backpack item before it drops, and the
            // loose contents still drop separately afterwards.
            packBackpackInto(bp);
            dropDeathLoot(bp);
        }
        backpackSlot.method_5448();
        for (int i = 0; i < backpackContents.method_5439(); i++) {
            class_1799 s = backpackContents.method_5438(i);
            if (!s.method_7960()) {
                dropDeathLoot(s);
            }
        }
        backpackContents.method_5448();
        class_1799 pot = flowerpot.method_5438(0);
        if (!pot.method_7960()) {
            dropDeathLoot(pot);
        }
        flowerpot.method_5448();
        for (int i = 0; i < brewStand.method_5439(); i++) {
            class_1799 s = brewStand.method_5438(i);
            if (!s.method_7960()) {
                dropDeathLoot(s);
            }
        }
        brewStand.method_5448();

        for (class_1304 eqSlot : new class_1304[]{
                class_1304.field_6169, class_1304.field_6174, class_1304.field_6172,
                class_1304.field_6166, class_1304.field_6173, class_1304.field_6171}) {
            class_1799 stack = method_6118(eqSlot);

            if (!stack.method_7960()) {
                dropDeathLoot(stack);
                // The slot is emptied so the item does not drop again through normal equipment
                // loot.
                method_5673(eqSlot, class_1799.field_8037);
            }
        }

        // Only tamed companions leave a memento, and the advancement needs a server player owner.
        if (method_6181()) {
            dropMemento();
            if (method_35057() instanceof class_3222 mementoOwner) {
                CompanionAdvancements.grant(mementoOwner, "memento");
            }
        }

        // Remember the fallen companion on its owner so it can be resurrected later.
        if (method_6181() && method_35057() instanceof class_3222 deadOwner) {
            class_2487 data = new class_2487();
            // The full entity state is saved so the companion can be restored from it later.
            method_5652(data);
            if (method_16914()) {
                data.method_10582("ResurrectName", method_5797().getString());
            }
            // The stored list is copied before adding, because the attached default is immutable.
            List<class_2487> fallen = new ArrayList<>(deadOwner.getAttachedOrElse(ResurrectionStoneItem.FALLEN_COMPANIONS, List.of()));
            fallen.add(data);
            deadOwner.setAttached(ResurrectionStoneItem.FALLEN_COMPANIONS, fallen);
        }
    }

    private static String dominantTemperamentKey(CompanionMemory m) {
        int[] tv = {
                m.getTrait(CompanionMemory.Trait.COURAGE),
                m.getTrait(CompanionMemory.Trait.CAUTION),
                m.getTrait(CompanionMemory.Trait.LOYALTY),
                m.getTrait(CompanionMemory.Trait.CURIOSITY)};
        String[] high = {"companionai.identity.brave", "companionai.identity.cautious",
                "companionai.identity.loyal", "companionai.identity.curious"};
        String[] low = {"companionai.identity.fearful", "companionai.identity.reckless",
                "companionai.identity.independent", "companionai.identity.aloof"};
        int bestHi = -1, bestLo = -1;
        for (int i = 0; i < 4; i++) {
            // Only traits of 65 or more count as high and 35 or less as low; a high trait always
            // wins over a low one, and ties keep the earlier trait in the order courage, caution,
            // loyalty, curiosity.
            if (tv[i] >= 65 && (bestHi < 0 || tv[i] > tv[bestHi])) bestHi = i;
            if (tv[i] <= 35 && (bestLo < 0 || tv[i] < tv[bestLo])) bestLo = i;
        }
        if (bestHi >= 0) return high[bestHi];
        if (bestLo >= 0) return low[bestLo];
        // Null means every trait lies between 36 and 64, and the memento then gets no temperament
        // line.
        return null;
    }

    private void dropMemento() {
        CompanionMemory m = memory;
        int level = getLevel();
        CompanionClass cls = getCompanionClass();
        CompanionMemory.LifeEvent hi = pickEpitaphEvent();

        class_5250 epitaph = class_2561.method_43473();
        if (hi != null) {
            epitaph.method_10852(CompanionDialogue.chronicleComponent(hi.kind(), hi.detail()));
        } else {
            epitaph.method_10852(class_2561.method_43471("companionai.memento.epitaph.generic"));
        }
        epitaph.method_27692(class_124.field_1080);

        class_1799 memento = new class_1799(class_1802.field_17515);
        memento.method_57379(class_9334.field_49631, class_2561.method_43469(
                "companionai.memento.name", method_5477()).method_27692(class_124.field_1076));
        List<class_2561> mementoLore = new ArrayList<>();
        mementoLore.add(class_2561.method_43469("companionai.memento.lore.stats", level,
                class_2561.method_43471(cls.translationKey())).method_27692(class_124.field_1080));
        String tempKey = dominantTemperamentKey(m);
        if (tempKey != null) {
            mementoLore.add(class_2561.method_43469("companionai.memento.lore.temperament",
                    class_2561.method_43471(tempKey)).method_27692(class_124.field_1064));
        }
        mementoLore.add(epitaph);
        memento.method_57379(class_9334.field_49632, new class_9290(mementoLore));
        dropDeathLoot(memento);

        // An unnamed companion is recorded with an empty name, which the inheritance line then
        // replaces with the generic companion name.
        String fallenName = method_16914() ? method_5477().getString() : "";
        CompanionLineage.add(new CompanionLineage.Fallen(fallenName, cls.getId(), level,
                currentGameDay(), hi != null ? hi.kind().name() : "",
                hi != null ? hi.detail() : "",
                m.getTrait(CompanionMemory.Trait.COURAGE),
                m.getTrait(CompanionMemory.Trait.CAUTION),
                m.getTrait(CompanionMemory.Trait.LOYALTY),
                m.getTrait(CompanionMemory.Trait.CURIOSITY)));
    }

    private CompanionMemory.LifeEvent pickEpitaphEvent() {
        List<CompanionMemory.LifeEvent> log = memory.getEventLog();
        CompanionMemory.EventKind[] prio = {CompanionMemory.EventKind.FIRST_BOSS,
                CompanionMemory.EventKind.FIRST_END, CompanionMemory.EventKind.FIRST_NETHER,
                CompanionMemory.EventKind.KEEPSAKE, CompanionMemory.EventKind.BOND};
        // Kinds are tried in priority order, and within a kind the latest entry in the log wins;
        // with none of these kinds the last logged event is used, or null on an empty log.
        for (CompanionMemory.EventKind k : prio) {
            CompanionMemory.LifeEvent found = null;
            for (CompanionMemory.LifeEvent e : log) if (e.kind() == k) found = e;
            if (found != null) return found;
        }
        return log.isEmpty() ? null : log.get(log.size() - 1);
    }

    private void syncMemoryToClient() {
        // Fields are joined with ';' in a fixed order, so the reader must split in the same order;
        // an owner style or mood containing ';' would shift the later fields.
        field_6011.method_12778(SYNCED_MEMORY, String.join(";",
                Long.toString(memory.getTicksTogether()),
                Integer.toString(memory.getTrait(CompanionMemory.Trait.COURAGE)),
                Integer.toString(memory.getTrait(CompanionMemory.Trait.CAUTION)),
                Integer.toString(memory.getTrait(CompanionMemory.Trait.LOYALTY)),
                Integer.toString(memory.getTrait(CompanionMemory.Trait.CURIOSITY)),
                Integer.toString(memory.getMarkedCount()),
                memory.getOwnerStyle(),
                currentMood));
    }

    private void tryInheritTrait() {
        if (method_37908().field_9236) return;
        if (field_5974.method_43048(4) != 0) return;

        List<CompanionLineage.Fallen> fallen = CompanionLineage.readAll();
        if (fallen.isEmpty()) return;

        CompanionLineage.Fallen f = fallen.get(field_5974.method_43048(fallen.size()));
        CompanionMemory.Trait[] traits = {CompanionMemory.Trait.COURAGE,
                CompanionMemory.Trait.CAUTION, CompanionMemory.Trait.LOYALTY,
                CompanionMemory.Trait.CURIOSITY};
        int[] vals = {f.courage(), f.caution(), f.loyalty(), f.curiosity()};
        // Take over the fallen companion's trait that strays furthest from the midpoint of 50.
        int best = 0, bestDist = -1;
        for (int i = 0; i < 4; i++) {
            int dist = Math.abs(vals[i] - 50);
            if (dist > bestDist) { bestDist = dist; best = i; }
        }
        // If every inherited trait sits exactly at 50 there is nothing distinctive to take over.
        if (bestDist <= 0) return;
        // The delta is applied rather than a set, so the trait ends at the fallen value, e.g.
        // current 40, fallen 80 gives +40.
        memory.adjustTrait(traits[best], vals[best] - memory.getTrait(traits[best]));
        syncMemoryToClient();

        if (method_35057() instanceof class_1657 owner) {
            class_2561 fallenName = f.name().isEmpty()
                    ? class_2561.method_43471("entity.companionai.companion")
                    : class_2561.method_43470(f.name());
            speak(owner, companionLine(CompanionDialogue.inheritLine(fallenName, method_59922())));
        }
    }

    private void dropDeathLoot(class_1799 stack) {
        class_1542 ie = method_5775(stack);
        if (ie != null) {
            // The 60 tick pickup delay stops the drop being grabbed straight back by a nearby
            // picker.
            ie.method_6982(60);
        }
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Only removals that discard the entity for good unregister it from the wild companion
        // registry, and only when a server is available.
        if (reason.method_31486() && method_37908().method_8503() != null) {
            WildCompanionRegistry.get(method_37908().method_8503()).remove(method_5667());
        }
        super.method_5650(reason);
    }


    @Override
    public void method_6005(double strength, double x, double z) {
        if (SkillRuntimeHandler.isKnockbackImmune(this)) {
            return;
        }
        super.method_6005(strength, x, z);
    }

    @Override
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        // During the wind charge grace period fall damage is skipped entirely.
        if (windChargeFallGrace > 0) {
            return false;
        }
        if (SkillRuntimeHandler.nullifyFallDamage(this)) {
            return false;
        }
        return super.method_5747(fallDistance, damageMultiplier, source);
    }

    private void recomputeRunes() {
        // Everything is rebuilt from the rune slots on each call, so the derived fields never
        // accumulate across calls.
        Map<RuneFamily, Integer> counts = new EnumMap<>(RuneFamily.class);
        Map<RuneFamily, Double> indiv = new EnumMap<>(RuneFamily.class);
        EnumSet<RuneFamily> legendaryFams = EnumSet.noneOf(RuneFamily.class);

        for (int i = 0; i < runes.method_5439(); i++) {
            if (runes.method_5438(i).method_7909() instanceof RuneItem r) {
                counts.merge(r.family(), 1, Integer::sum);
                indiv.merge(r.family(), r.family().individual(r.tier()), Double::sum);
                if (r.tier() == RuneTier.LEGENDARY) legendaryFams.add(r.family());
            }
        }
        if (!legendaryFams.isEmpty() && method_35057() instanceof class_3222 lsp) {
            CompanionAdvancements.grant(lsp, "legendary_rune");
        }

        float reflect = 0F, blind = 0F, lifesteal = 0F, atkBonus = 0F;
        int collect = 0;
        for (RuneFamily f : RuneFamily.values()) {
            int c = counts.getOrDefault(f, 0);
            // A legendary rune activates its family's set bonus on its own.
            boolean setActive = legendaryFams.contains(f) || c >= f.threshold();
            double total = indiv.getOrDefault(f, 0.0) + (setActive ? f.setBonus() : 0.0);
            if (f.isAttribute()) {
                class_1324 inst = method_5996(f.attribute());
                if (inst != null) {
                    // The old modifier is removed first because adding one with an id already
                    // present on the attribute would fail or double up.
                    inst.method_6200(runeModifierId(f));
                    // With no runes of the family, the modifier stays removed.
                    if (c > 0 && total != 0.0) {
                        inst.method_26837(new class_1322(runeModifierId(f), total, f.op()));
                    }
                }
                // The attack bonus is summed even when the attribute instance is missing, and it
                // is synced to clients through CURIO_ATTACK_BONUS.
                if (f.attribute() == class_5134.field_23721) atkBonus += (float) total;
            } else if (c > 0) {
                switch (f.special()) {
                    case REFLECT -> reflect += (float) total;
                    // The collect radius is truncated toward zero, e.g. a total of 2.7 gives 2.
                    case COLLECT -> collect += (int) total;
                    case BLIND -> blind += (float) total;
                    case VAMPIRE -> lifesteal += (float) total;
                    default -> {}
                }
            }
        }
        runeReflect = reflect;
        runeBlindChance = blind;
        runeLifesteal = lifesteal;
        runeCollectRadius = collect;
        field_6011.method_12778(CURIO_ATTACK_BONUS, atkBonus);

        // Removing a health rune can lower max health below current health, so health is clamped
        // back down.
        if (method_6032() > method_6063()) method_6033(method_6063());
    }

    public float getRuneAttackBonus() {
        return field_6011.method_12789(CURIO_ATTACK_BONUS);
    }

    private static class_2960 runeModifierId(RuneFamily family) {
        return class_2960.method_60655("companionai", "rune_" + family.id());
    }

    private void applyRuneDefensiveProcs(class_1282 source, float amount) {
        if (runeReflect <= 0F && runeBlindChance <= 0F) return;
        // Damage of this type is skipped, so reflected damage between two reflecting entities
        // cannot bounce back and forth.
        if (source.method_49708(class_8111.field_42330)) return;
        // Only a living attacker other than this companion is punished.
        if (!(source.method_5529() instanceof class_1309 attacker) || attacker == this) return;
        if (runeReflect > 0F) {
            // Reflection is proportional to the hit, e.g. a 10 damage hit with 0.25 reflect
            // returns 2.5.
            float reflect = amount * runeReflect;
            if (reflect > 0F) {
                attacker.method_5643(method_48923().method_48818(this), reflect);
            }
        }
        if (runeBlindChance > 0F && method_59922().method_43057() < runeBlindChance) {
            // Blindness lasts 80 ticks at amplifier 0.
            attacker.method_6092(new class_1293(class_1294.field_5919, 80, 0));
        }
    }

    private void tryRuneLifesteal() {
        if (runeLifesteal <= 0F) return;
        // Healing scales with the companion's own attack damage attribute, not with the damage
        // actually dealt, e.g. attack 8 with 0.1 lifesteal heals 0.8.
        float heal = (float) (method_45325(class_5134.field_23721) * runeLifesteal);
        if (heal > 0F) method_6025(heal);
    }

    /** A candidate reminiscence ready to be spoken: the shared-history topic key plus its rendered line. */
    private record ChroniclePick(String topic, class_2561 line) {}

    private void tickChatter() {
        // Every cooldown below is counted in ticks but this body runs only once per 20 ticks, so
        // each pass subtracts 20. A cooldown of 6000 therefore clears after 300 passes, and a
        // value that is not a multiple of 20 ends a little below zero, which the "> 0" and "<= 0"
        // checks still treat as expired.
        if (field_6012 % 20 != 0) return; // cooldowns are in ticks — must tick once per second, not per tick
        if (chatterCooldown > 0) chatterCooldown -= 20;
        if (retreatQuipCooldown > 0) retreatQuipCooldown -= 20;
        if (needToolQuipCooldown > 0) needToolQuipCooldown -= 20;
        if (torchQuipCooldown > 0) torchQuipCooldown -= 20;
        if (craftToolAnnounceCooldown > 0) craftToolAnnounceCooldown -= 20;
        if (smeltAnnounceCooldown > 0) smeltAnnounceCooldown -= 20;
        if (commandQuipCooldown > 0) commandQuipCooldown -= 20;
        if (innerVoiceCooldown > 0) innerVoiceCooldown -= 20;
        if (chronicleVoiceCooldown > 0) chronicleVoiceCooldown -= 20;
        if (bowWishCooldown > 0) bowWishCooldown -= 20;

        // The cooldowns above keep counting down even when the checks below return early, so an
        // absent or far-away owner still lets them expire.
        if (!(method_37908() instanceof class_3218 serverLevel)) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        // Stay quiet when the owner is far away — reactions only once they're actually around.
        if (method_5858(owner) > 48.0 * 48.0) return;

        boolean raining = serverLevel.method_8419();
        boolean thundering = serverLevel.method_8546();
        // Context banter needs the owner to have been together a while — distinct from / later than the
        // generic tame chatter.
        boolean canSpeak = chatterCooldown <= 0 && !method_24345() && memory.getTicksTogether() >= INITIAL_CHATTER_QUIET_TICKS;
        // After a while together, the companion names the owner's playstyle once. Checked before the
        // context quips so the personal read lands first.
        if (!ownerStyleAnnounced && canSpeak) {
            // Setting the announced flag before the send means a failed send uses up the one-time
            // style line. The flag is never cleared, so the line is spoken at most once per entity
            // lifetime.
            String style = memory.getOwnerStyle();
            if (!"unknown".equals(style)) {
                ownerStyleAnnounced = true;
                if (speakChatter(owner, CompanionDialogue.ownerStyleLine(style, method_59922()))) return;
            }
        }

        // Warn once when the level clock says rain is about to start.
        if (raining) {
            // Active rain re-arms the warning, so each dry spell can produce one "rain incoming"
            // line.
            rainIncomingAnnounced = false;
        } else if (!rainIncomingAnnounced && canSpeak) {
            class_5268 levelData = (class_5268) serverLevel.method_8401();
            long rainTime = levelData.method_190();
            // This fires only while no thunder is scheduled and the rain countdown is between 1
            // and 199 ticks, which is under ten seconds of warning. The flag is set only when the
            // line was actually delivered.
            if (levelData.method_155() <= 0 && rainTime > 0 && rainTime < 200
                    && speakChatter(owner, CompanionDialogue.weatherLine("rain_incoming", method_59922()))) {
                rainIncomingAnnounced = true;
                return;
            }
        }

        // A weather change stays pending until the companion is able to speak about it.
        if (!weatherInit) {
            // The first pass only records the current weather. Without this, a companion that
            // loads in rain would comment on a change that never happened.
            weatherInit = true;
            lastRaining = raining;
            lastThundering = thundering;
        }
        // The stored weather is updated only on a successful send, so a change stays pending
        // across passes. A change that reverts before the companion gets to speak is dropped
        // silently.
        if (raining != lastRaining || thundering != lastThundering) {
            // Unlike canSpeak, this skips the time-together requirement, so weather remarks can
            // come from a newly tamed companion.
            boolean weatherCanSpeak = chatterCooldown <= 0 && !method_24345();
            String key = thundering ? "thunder" : (raining ? "rain" : "clear");
            if (weatherCanSpeak && speakChatter(owner, CompanionDialogue.weatherLine(key, method_59922()))) {
                lastRaining = raining;
                lastThundering = thundering;
                return;
            }
        }

        // Spotting a rare animal nearby (reported once when one appears, latched until
        // they move on so we don't re-fire every second).
        String animalKey = nearbyRareAnimal();
        if (animalKey != null && !animalKey.equals(lastAnimalKey)) {
            // The latch is set before trying to speak, so a rare animal that appears while speech
            // is blocked is never announced. It is re-armed only when no rare animal is nearby, or
            // when a different kind becomes the first one found.
            lastAnimalKey = animalKey;
            if (canSpeak && speakChatter(owner, CompanionDialogue.animalLine(animalKey, method_59922()))) return;
        } else if (animalKey == null) {
            lastAnimalKey = "";
        }

        // Time-of-day transitions.
        boolean night = serverLevel.method_23886();
        // Same first-pass seeding as the weather, so loading at night does not announce nightfall.
        if (!dayNightInit) { dayNightInit = true; lastNight = night; }
        else if (night != lastNight) {
            lastNight = night;
            if (canSpeak && speakChatter(owner, CompanionDialogue.eventLine(night ? "nightfall" : "dawn", method_59922()))) return;
        }

        // All four armor slots filled (edge-triggered so it doesn't repeat).
        boolean fullArmor = !method_6118(class_1304.field_6169).method_7960()
                && !method_6118(class_1304.field_6174).method_7960()
                && !method_6118(class_1304.field_6172).method_7960()
                && !method_6118(class_1304.field_6166).method_7960();
        // The latch follows every change, so taking off one armor piece re-arms the full-armor
        // remark.
        if (fullArmor != lastFullArmor) {
            lastFullArmor = fullArmor;
            if (fullArmor && canSpeak && speakChatter(owner, CompanionDialogue.eventLine("full_armor", method_59922()))) return;
        }

        // Nearby structures, checked every 3 seconds; the first trial chamber is chronicled and rewarded.
        if (field_6012 % 60 == 0) {
            String structKey = nearbyStructureKey(serverLevel);
            if (structKey != null && !structKey.equals(lastStructureKey)) {
                lastStructureKey = structKey;
                // The first-time check runs before the speech attempt, so the chronicle entry and
                // the advancement are granted even when the companion is not allowed to talk.
                if ("trial_chamber".equals(structKey) && memory.firstTime("structure:trial_chamber")) {
                    chronicle(CompanionMemory.EventKind.TRIAL_CHAMBER, "");
                    if (owner instanceof class_3222 serverOwner) {
                        CompanionAdvancements.grant(serverOwner, "trial_chamber");
                    }
                }
                if (canSpeak && speakChatter(owner, CompanionDialogue.structureLine(structKey, method_59922()))) return;
            }
        }

        // Every biome change is a new place with the owner and nudges the curiosity trait.
        String cat = CompanionDialogue.biomeCategory(serverLevel, method_24515());
        if (!cat.equals(lastBiomeCategory)) {
            // An empty last category marks the first biome seen after load. That first biome gives
            // no curiosity, danger alert or remark.
            boolean first = lastBiomeCategory.isEmpty();
            lastBiomeCategory = cat;
            boolean dangerous = memory.isDangerousBiome(cat);
            if (!first) {
                memory.adjustTrait(CompanionMemory.Trait.CURIOSITY, 1);
                // Entering a dangerous biome sets 200 ticks of alert, which isInDangerousBiome
                // reports. It is set even when the companion cannot speak.
                if (dangerous) dangerAlertTicks = DANGER_ALERT_TICKS; // heighten awareness for the next stretch
            }
            if (!first && canSpeak) {
                // A biome counted as dangerous takes priority over one counted as scary. Courage
                // at 60 or more chooses the braver variant of the scary-place line.
                boolean scary = cat.equals("nether") || cat.equals("end") || cat.equals("cave");
                class_2561 line = dangerous
                        ? CompanionDialogue.dangerBiomeLine(method_59922())
                        : scary ? CompanionDialogue.scaryPlaceLine(memory.getTrait(CompanionMemory.Trait.COURAGE) >= 60, method_59922())
                        : CompanionDialogue.biomeLine(cat, method_59922());
                // This is the only speech branch here that does not return, so the reminiscence or
                // inner voice below may also speak in the same pass if this call did not consume
                // the cooldown.
                speakChatter(owner, line);
            }
        }

        // Long-bond reminiscence: occasionally recall something from this owner's chronicle. Gated by
        // this companion's own cooldown and a per-owner window (12000 ticks plus up to 6000 more); the
        // owner's last reminiscence topic is skipped on the next pick so the same memory doesn't repeat.
        if (canSpeak && chronicleVoiceCooldown <= 0
                && chronicleOwnerWindowOpen(owner, serverLevel)) {
            ChroniclePick chronPick = pickChronicleLine(owner, serverLevel);
            if (chronPick != null && speakChatter(owner, chronPick.line())) {
                // The cooldown and the per-owner timestamps are committed only after delivery. A
                // pick that fails to send leaves every gate open for the next pass.
                chronicleVoiceCooldown = CHRONICLE_VOICE_COOLDOWN;
                CHRONICLE_LAST_TOPIC.put(owner.method_5667(), chronPick.topic());
                // The next window opens 12000 to 17999 ticks from now, because method_43048(6000)
                // returns 0 to 5999.
                CHRONICLE_NEXT_BY_OWNER.put(owner.method_5667(), serverLevel.method_8510() + CHRONICLE_OWNER_WINDOW
                        + method_59922().method_43048(CHRONICLE_OWNER_JITTER));
                return;
            }
        }

        // Inner dialogue (self-talk) — a quiet musing tied to the companion's own personality, memory
        // or mood. The lowest-priority beat, so it only bubbles up when nothing else above spoke.
        // Cooldown is deliberately long (4800 ticks = 4 min) so it stays rare.
        if (canSpeak && innerVoiceCooldown <= 0) {
            class_2561 line = pickInnerVoice();
            if (line != null && speakChatter(owner, line)) {
                // The cooldown is set only after a successful send, so a null line or a throttled
                // send retries on the next pass.
                innerVoiceCooldown = INNER_VOICE_COOLDOWN;
                return;
            }
        }
    }

    /**
     * After this owner already got a reminiscence, only let one through once the per-owner window has
     * opened — 12000 ticks plus a random extra of up to 6000 after the last one.
     */
    private static boolean chronicleOwnerWindowOpen(class_1657 owner, class_3218 serverLevel) {
        // An owner with no entry has never received a reminiscence, so the window is open at once.
        Long next = CHRONICLE_NEXT_BY_OWNER.get(owner.method_5667());
        if (next == null) return true;
        long now = serverLevel.method_8510();
        // A stored time further ahead than the largest possible window is treated as stale and opens
        // the window too.
        return now >= next || next > now + CHRONICLE_OWNER_WINDOW + CHRONICLE_OWNER_JITTER;
    }

    /**
     * Collects reminiscence options from the owner's chronicle: a frequent attacker, a much-hunted mob,
     * the home biome when away from it, and the last death spot when close to it. The last spoken topic
     * is dropped when another option exists. Returns {@code null} when there is nothing to recall.
     */
    private ChroniclePick pickChronicleLine(class_1657 owner, class_3218 serverLevel) {
        OwnerChronicle chron = OwnerChronicle.get(owner);
        class_5819 rnd = method_59922();
        List<ChroniclePick> options = new ArrayList<>(4);

        // Top attacker by total attack count.
        Map.Entry<String, Integer> topAtk = chron.ownerAttackers().entrySet().stream()
                .filter(e -> e.getValue() >= 5)
                .max(Map.Entry.comparingByValue())
                .orElse(null);
        if (topAtk != null) {
            class_2561 name = entityIdToName(topAtk.getKey());
            options.add(new ChroniclePick("attacker", CompanionDialogue.chronicleAttackerLine(name, rnd)));
        }
        // Top hunted mob by total kills.
        Map.Entry<String, Long> topK = chron.mobsKilled().entrySet().stream()
                .filter(e -> e.getValue() >= 20L)
                .max(Map.Entry.comparingByValue())
                .orElse(null);
        if (topK != null && (topAtk == null || !topK.getKey().equals(topAtk.getKey()))) {
            class_2561 name = entityIdToName(topK.getKey());
            options.add(new ChroniclePick("hunted", CompanionDialogue.chronicleHuntedLine(name, rnd)));
        }
        // Home biome: only worth mentioning when the companion is somewhere else right now.
        String home = chron.homeBiome().orElse(null);
        if (home != null && !home.isEmpty()) {
            String here = CompanionDialogue.biomeCategory(serverLevel, method_24515());
            if (!home.equals(here)) {
                class_2561 biome = class_2561.method_43471("companionai.biomecat." + home);
                options.add(new ChroniclePick("home", CompanionDialogue.chronicleHomeLine(biome, rnd)));
            }
        }
        // Where the owner last died — only worth reminiscing if it's close by in the same dimension.
        class_2338 deathPos = chron.lastDeathPos().orElse(null);
        class_5321<class_1937> deathDim = chron.lastDeathDim().orElse(null);
        // The dimension keys are compared by reference. The distance is squared, so 576 means 24
        // blocks measured from the owner, not from the companion.
        if (deathPos != null && deathDim != null && deathDim == serverLevel.method_27983()
                && owner.method_24515().method_10262(deathPos) <= 24.0 * 24.0) {
            options.add(new ChroniclePick("death", CompanionDialogue.chronicleDeathLine(rnd)));
        }

        // Dedupe against the last spoken topic so the same memory doesn't echo twice in a row.
        String last = CHRONICLE_LAST_TOPIC.get(owner.method_5667());
        // The last topic is removed only when at least two options exist. A lone option may
        // repeat, but it is never dropped in a way that leaves nothing.
        if (last != null && options.size() > 1) {
            options.removeIf(o -> o.topic().equals(last));
        }
        if (options.isEmpty()) return null;
        // Each remaining option has equal odds; for example, three options give each a
        // one-in-three chance.
        return options.get(rnd.method_43048(options.size()));
    }

    /** Converts an entity-id string ("minecraft:zombie") to a translatable text
     *  ("entity.minecraft.zombie"), so the player sees the same name the game UI shows. */
    private static class_2561 entityIdToName(String entityTypeId) {
        // This swaps only the first colon for a dot ("minecraft:zombie" becomes
        // "entity.minecraft.zombie"). An id with no colon gives a key with no namespace part.
        String key = "entity." + entityTypeId.replace(':', '.');
        return class_2561.method_43471(key);
    }

    /**
     * Picks a self-talk line: the companion talks to itself when idle, drawing on its bond, mood,
     * memory and personality. Falls back to a musing about its dominant trait; may return {@code null}
     * when that has no line.
     */
    private class_2561 pickInnerVoice() {
        class_5819 rnd = method_59922();
        // Bond of trust with the owner — a rare, deep self-talk for the long-loyal companion.
        if (memory.getHoursTogether() >= 10.0 && rnd.method_43048(4) == 0) {
            return CompanionDialogue.bondTrustLine(rnd);
        }
        // Mood musing — about how the companion is feeling right now.
        if (rnd.method_43048(3) == 0) {
            class_2561 mood = CompanionDialogue.moodMusingLine(currentMood, rnd);
            if (mood != null) return mood;
        }
        // Memory recall — a concrete life event; half the time from the 10 most recent ones.
        List<CompanionMemory.LifeEvent> log = memory.getEventLog();
        if (!log.isEmpty() && rnd.method_43048(2) == 0) {
            // A coin flip decides whether to pick from the last 10 events or from the whole log.
            // With 25 events the window starts at 15, and start + nextInt(size - start) always
            // stays inside the log because the log is non-empty.
            int start = rnd.method_43056() ? Math.max(0, log.size() - 10) : 0;
            CompanionMemory.LifeEvent event = log.get(start + rnd.method_43048(log.size() - start));
            // Don't recall the taming until the pair has been together a while.
            if (event.kind() != CompanionMemory.EventKind.TAMED || memory.getTicksTogether() >= MIN_REMINISCE_TICKS) {
                class_2561 line = CompanionDialogue.memoryLine(event.kind(), event.detail(), rnd);
                if (line != null) return line;
            }
        }
        // Default — a trait musing about this companion's dominant personality (or balanced if none).
        return CompanionDialogue.traitMusingLine(dominantTraitKey(), rnd);
    }

    /** The highest trait above 55, as a lowercase key for {@link CompanionDialogue#traitMusingLine}; "balanced" if none. */
    private String dominantTraitKey() {
        CompanionMemory.Trait[] traits = CompanionMemory.Trait.values();
        CompanionMemory.Trait best = null;
        // Because the comparison is strict, the earliest trait in declaration order wins a tie. A
        // trait at exactly 55 never counts.
        int bestVal = 55; // require a clear lean (above 55) before declaring a personality
        for (CompanionMemory.Trait t : traits) {
            int v = memory.getTrait(t);
            if (v > bestVal) { bestVal = v; best = t; }
        }
        return best == null ? "balanced" : best.name().toLowerCase(Locale.ROOT);
    }

    /** True while the danger alert raised on entering a dangerous biome is still running. */
    public boolean isInDangerousBiome() {
        return dangerAlertTicks > 0;
    }

    /** Category key of the first registered structure at the companion's position, or {@code null}. */
    private String nearbyStructureKey(class_3218 serverLevel) {
        Map<class_3195, ?> all = serverLevel.method_27056().method_41037(method_24515());
        if (all.isEmpty()) return null;
        class_2378<class_3195> registry = serverLevel.method_30349().method_30530(class_7924.field_41246);
        // Only the first structure with a registered id is used. With several overlapping
        // structures, which one that is depends on the map's iteration order.
        for (class_3195 structure : all.keySet()) {
            class_2960 id = registry.method_10221(structure);
            if (id != null) {
                return CompanionDialogue.structureCategory(id.method_12832());
            }
        }
        return null;
    }

    /** Key of the first living rare animal within 10 blocks ("generic" for unlisted kinds), or {@code null}. */
    private String nearbyRareAnimal() {
        List<class_1429> animals = method_37908().method_8390(class_1429.class, method_5829().method_1014(10.0),
                animal -> animal.method_5805() && animal.method_5864().method_20210(CompanionTags.RARE_ANIMALS));
        Iterator<class_1429> iterator = animals.iterator();
        // Only the first match from the entity query is classified. Any other animal with the rare
        // tag that is not listed here is reported as "generic".
        if (iterator.hasNext()) {
            class_1429 a = iterator.next();
            if (a instanceof class_1496) return "horse";
            if (a instanceof class_1451) return "cat";
            if (a instanceof class_6053) return "goat";
            if (a instanceof class_4466) return "bee";
            if (a instanceof class_4019) return "fox";
            if (a instanceof class_1493) return "wolf";
            if (a instanceof class_1440) return "panda";
            if (a instanceof class_5762) return "axolotl";
            if (a instanceof class_1481) return "turtle";
            return "generic";
        }
        return null;
    }

    /** True for a sword or axe of diamond or netherite tier. */
    private static boolean isUpgradeWeapon(class_1799 stack) {
        if (!(stack.method_7909() instanceof class_1829)
                && !(stack.method_7909() instanceof class_1743)) {
            return false;
        }
        // The cast is valid only because both item classes tested above extend class_1831.
        class_1832 tier = ((class_1831) stack.method_7909()).method_8022();
        return tier == class_1834.field_8930 || tier == class_1834.field_22033;
    }

    /** Prefixes dialogue with the companion's name so the player knows who's talking. */
    private class_2561 companionLine(String line) {
        return class_2561.method_43470("[" + method_5477().getString() + "] " + line)
                .method_27692(class_124.field_1075);
    }

    /** Prefixes an already-translated line with the companion's tag (keeps the lang key for target locale). */
    private class_2561 companionLine(class_2561 line) {
        return class_2561.method_43470("[" + method_5477().getString() + "] ")
                .method_10852(line).method_27692(class_124.field_1075);
    }

    /** Sends a line as a speech payload from this companion, only to {@code recipient}. */
    private void speak(class_1657 recipient, class_2561 line) {
        // Speech goes only to server-side players, and a null line is dropped here. Callers that
        // pass possibly-null dialogue depend on this.
        if (!(recipient instanceof class_3222 sp) || line == null) {
            return;
        }
        ServerPlayNetworking.send(sp, new CompanionSpeechPayload(method_5628(), line));
    }

    /** Speaker-agnostic delivery so a quip spoken by one companion bubbles over another. */
    public static void speakTo(CompanionEntity c, class_1657 recipient, class_2561 line) {
        if (c != null) c.speak(recipient, line);
    }
    /** Squared range for a banter exchange (must be close enough that the reply reads as a response). */
    private static final double BANTER_RANGE_SQ = 48.0 * 48.0;

    /**
     * True when this companion is free and near its owner and may start a banter exchange. Gated by
     * its own banter cooldown and by bond depth so a new partner stays quiet.
     */
    public boolean canBanterNow() {
        if (method_24345() || isDowned() || method_5968() != null) return false;
        // lastBanterQuipTick starts at -1000, so a newly created companion still has to wait about
        // 200 ticks before it can banter.
        if (field_6012 - lastBanterQuipTick < BANTER_QUIP_COOLDOWN) return false;
        if (memory.getTicksTogether() < BANTER_WARMUP_TICKS) return false;
        return method_35057() instanceof class_1657 owner && method_5858(owner) <= BANTER_RANGE_SQ;
    }

    /**
     * The caller's side of a banter: speaks the call line and queues a reply for the ally
     * (delivered by {@link #tickBanterReply} after a short delay). Returns true if the caller spoke.
     */
    public boolean speakBanterCall(CompanionEntity ally, int tier, int index) {
        if (!(method_35057() instanceof class_1657 owner)) return false;
        if (ownerChatterThrottled(owner)) return false;
        // The owner-wide throttle is recorded before the call line is sent, and it covers only the
        // caller. The reply in tickBanterReply skips this throttle.
        markOwnerChatter(owner);
        lastBanterQuipTick = field_6012;
        speak(owner, companionLine(CompanionDialogue.banterCall(tier, index)));
        ally.pendingBanterCallerId = method_5628();
        ally.pendingBanterIndex = index;
        ally.pendingBanterTier = tier;
        // The due tick uses the ally's own age counter, because tickBanterReply compares it
        // against the ally's field_6012.
        ally.pendingBanterDueTick = ally.field_6012 + BANTER_REPLY_DELAY;
        return true;
    }

    /** The callee's side: once a queued reply is due, answer (if still free and near the owner). */
    public void tickBanterReply() {
        if (pendingBanterCallerId < 0 || field_6012 < pendingBanterDueTick) return;
        int tier = pendingBanterTier;
        int index = pendingBanterIndex;
        // The pending reply is cleared before the checks below, so a callee that became busy drops
        // the reply instead of answering late.
        pendingBanterCallerId = -1;
        pendingBanterDueTick = -1;
        if (!(method_35057() instanceof class_1657 owner)) return;
        if (method_24345() || isDowned() || method_5968() != null) return; // it walked off / got busy
        if (method_5858(owner) > BANTER_RANGE_SQ) return;
        lastBanterQuipTick = field_6012;
        speak(owner, companionLine(CompanionDialogue.banterReply(tier, index)));
    }

    // --- cosmetic hand-display (gifts / flex) -----------------------------------------------
    /**
     * Swaps a cosmetic (gift/flex item) into the main hand for display, stowing the real work item in
     * the backpack. Returns true if a cosmetic is already shown; false when there is no room to stow.
     */
    public boolean beginCosmeticHold(class_1799 cosmetic) {
        // Returning true here leaves the existing cosmetic in place, and the new cosmetic is not
        // shown.
        if (cosmeticHolding) return true;
        class_1799 real = method_6047();
        int slot = -1;
        if (!real.method_7960()) {
            for (int i = 0; i < inventory.method_5439(); i++) {
                if (inventory.method_5438(i).method_7960()) { slot = i; break; }
            }
            if (slot < 0) return false; // no room to stow — decline the cosmetic
            // A copy is stowed so later changes to the hand stack do not alias the stored item. A
            // slot of -1 records that the main hand was empty.
            inventory.method_5447(slot, real.method_7972());
        }
        cosmeticStowSlot = slot;
        cosmeticHolding = true;
        method_5673(class_1304.field_6173, cosmetic);
        // A drop chance of 0 keeps the cosmetic, and later the restored tool, from dropping on
        // death.
        method_5946(class_1304.field_6173, 0.0f);
        // This reuses the work-tool hold timer to keep the displayed item in hand for 300 ticks.
        workToolHoldTicks = 300;
        return true;
    }

    /** Replaces the cosmetic in the main hand with the real work item taken back from the backpack. */
    public void endCosmeticHold() {
        if (!cosmeticHolding) return;
        class_1799 real = class_1799.field_8037;
        // The bounds check covers -1, the empty-hand case; the hand is then emptied. Whatever is
        // in the stow slot now is returned, even if the slot was changed during the display.
        if (cosmeticStowSlot >= 0 && cosmeticStowSlot < inventory.method_5439()) {
            real = inventory.method_5438(cosmeticStowSlot).method_7972();
            inventory.method_5447(cosmeticStowSlot, class_1799.field_8037);
        }
        cosmeticHolding = false;
        cosmeticStowSlot = -1;
        method_5673(class_1304.field_6173, real);
        method_5946(class_1304.field_6173, 0.0f);
        workToolHoldTicks = 0;
    }

    public boolean isCosmeticHolding() {
        return cosmeticHolding;
    }

    // --- bow-practice hand-display (the bow-wish fulfillment) -------------------------------
    /**
     * Swaps a bow out of the backpack into the main hand to practice with it, stowing the current
     * main-hand item in the bow's backpack slot. Returns true when already busy in the hand or already
     * holding a bow; false when the backpack holds no bow. Restored by {@link #endBowPractice}.
     */
    public boolean beginBowPractice() {
        // Returning true when a hold is already active lets callers treat the request as done
        // without a swap.
        if (cosmeticHolding || bowPracticeSlot >= 0) return true; // already busy in the hand
        class_1799 real = method_6047();
        if (real.method_7909() instanceof class_1753) {
            // Already holding a bow — just treat it as practice (nothing to swap).
            workToolHoldTicks = 300;
            return true;
        }
        // Pull the first bow out of the backpack.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 it = inventory.method_5438(i);
            if (!(it.method_7909() instanceof class_1753)) continue;
            // Swap: stash the current (nonbow) main-hand item into the bow's slot, hand out the bow.
            inventory.method_5447(i, real);
            method_5673(class_1304.field_6173, it);
            method_5946(class_1304.field_6173, 0.0f);
            bowPracticeSlot = i;
            workToolHoldTicks = 300;
            return true;
        }
        return false;
    }

    /**
     * Stows the practiced bow back to its backpack slot and restores whatever was in the main hand.
     * When not practicing, only the work-tool hold is cleared.
     */
    public void endBowPractice() {
        workToolHoldTicks = 0;
        int slot = bowPracticeSlot;
        bowPracticeSlot = -1;
        // An out-of-range slot is cleared without any swap, which keeps slot access within the
        // inventory size.
        if (slot < 0 || slot >= inventory.method_5439()) return;
        class_1799 bow = method_6047();
        class_1799 stored = inventory.method_5438(slot);
        // Put the bow back in its backpack slot, restore the stored item (could be empty) to the hand.
        inventory.method_5447(slot, bow);
        method_5673(class_1304.field_6173, stored);
        method_5946(class_1304.field_6173, 0.0f);
    }

    public boolean hasBowForPractice() {
        if (method_6047().method_7909() instanceof class_1753) return true;
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_7909() instanceof class_1753) return true;
        }
        return false;
    }

    public boolean hasArrows() {
        return countTag(class_3489.field_18317) > 0;
    }

    public void consumeArrow() {
        removeFromTag(class_3489.field_18317, 1);
    }

    public void wishForBow() {
        // A wish is spoken at most once per 2400 ticks. The cooldown starts even when no owner is
        // within the 48-block range to hear it.
        if (bowWishCooldown > 0) return;
        bowWishCooldown = 2400;
        announceDirect(CompanionDialogue.wantBowLine(method_59922()));
    }

    public void announceDirect(class_2561 line) {
        if (line == null) return;
        // Only spoken if the owner is a player within 48 blocks, compared by squared distance.
        if (method_35057() instanceof class_1657 player && method_5858(player) <= 48.0 * 48.0) {
            speak(player, companionLine(line));
        }
    }

    public void requestIdleActivity(String type) {
        this.requestedIdleActivity = type;
    }

    public boolean hasRequestedIdleActivity() {
        return requestedIdleActivity != null;
    }

    /**
     * Returns the pending request once and clears it. A second call returns null.
     */
    public String consumeRequestedIdleActivity() {
        String t = requestedIdleActivity;
        this.requestedIdleActivity = null;
        return t;
    }

    public void setArcheryActive(boolean active) {
        this.archeryActive = active;
    }

    public class_2338 getPracticeTargetPos() {
        return practiceTargetPos;
    }

    public boolean placePracticeTarget(class_2338 pos) {
        if (!(method_37908() instanceof class_3218 sw) || !sw.method_8477(pos)) return false;
        // Places the target only into a replaceable block, so existing blocks are never
        // overwritten.
        if (!sw.method_8320(pos).method_45474()) return false;
        sw.method_8652(pos, class_2246.field_22422.method_9564(), 3);
        this.practiceTargetPos = pos;
        return true;
    }

    public void clearPracticeTarget() {
        if (practiceTargetPos == null) return;
        if (method_37908() instanceof class_3218 sw
                && sw.method_8477(practiceTargetPos)
                && sw.method_8320(practiceTargetPos).method_27852(class_2246.field_22422)) {
            sw.method_8650(practiceTargetPos, false);
        }
        this.practiceTargetPos = null;
    }

    public void announceRetreat() {
        if (retreatQuipCooldown > 0) {
            return;
        }
        if (!(method_35057() instanceof class_1657 player)) {
            return;
        }
        int pick = method_59922().method_43048(3);
        speak(player, companionLine(class_2561.method_43471("companionai.retreat." + pick)));
        // Retreat quips pick one of three lines and then wait 200 ticks.
        retreatQuipCooldown = 200;
    }

    public class_2338 getCommandedMovePos() {
        return commandedMovePos;
    }

    public void clearCommandedMove() {
        commandedMovePos = null;
        commandedMoveRecall = false;
        commandedSwitchPos = null;
    }

    public boolean isCommandedMoveRecall() {
        return commandedMoveRecall;
    }

    public void commandMoveTo(class_2338 pos) {
        commandMoveTo(pos, true, false);
    }

    public void commandMoveTo(class_2338 pos, boolean announce) {
        commandMoveTo(pos, announce, false);
    }

    public void commandMoveTo(class_2338 pos, boolean announce, boolean recall) {
        this.commandedMovePos = pos.method_10062();
        this.commandedMoveRecall = recall;
        this.commandedSwitchPos = null;
        // Records when the last move was given. The starting value of -100000 makes the first
        // command always count as old.
        this.lastCommandedMoveTick = this.field_6012;
        // A move order drops any attack target and makes the companion stand up if it was sitting.
        method_5980(null);
        if (method_24345()) method_24346(false);
        if (announce) {
            if (method_37908() instanceof class_3218 sw) {
                sw.method_14199(class_2398.field_11207,
                        pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5,
                        8, 0.3, 0.3, 0.3, 0.02);
            }
            commandQuip("companionai.command.going");
        }
    }

    public void commandActivateSwitch(class_2338 pos) {
        commandMoveTo(pos);
        // Set after commandMoveTo, because that call clears the switch position.
        this.commandedSwitchPos = pos.method_10062();
    }

    public boolean tryActivateCommandedSwitch() {
        class_2338 pos = commandedSwitchPos;
        if (pos == null) return false;

        // The switch is used only within 3.5 blocks, measured as squared distance against 12.25.
        // Further away this returns false and the move command stays active, so the call can be
        // retried on later ticks.
        if (method_24515().method_10262(pos) > 3.5 * 3.5) {
            return false;
        }

        // The command is cleared before the block is checked. A missing or unusual switch still
        // ends the order, and true means the command was used up, not that anything was pressed.
        clearCommandedMove();

        this.method_5988().method_20248(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);

        class_2680 state = method_37908().method_8320(pos);
        // The block can have changed since the order was given. This reports that instead of
        // pressing whatever is there now.
        if (!state.method_26164(CompanionTags.SWITCHES)) {

            switchQuip("companionai.command.switch_missing");
            return true;
        }

        if (state.method_26204() instanceof class_2269 button) {
            this.method_6104(class_1268.field_5808);
            button.method_21845(state, method_37908(), pos, null);
        } else if (state.method_26204() instanceof class_2401 lever) {
            this.method_6104(class_1268.field_5808);
            lever.method_21846(state, method_37908(), pos, null);
        } else {

            switchQuip("companionai.command.switch_odd");
            return true;
        }

        switchQuip("companionai.command.switch_done." + method_59922().method_43048(3));
        return true;
    }

    private void switchQuip(String key) {
        if (!(method_35057() instanceof class_1657 player)) return;
        speak(player, companionLine(class_2561.method_43471(key)));
    }

    public void recallTo(class_3222 ownerPlayer) {
        recallToPoint(ownerPlayer.method_24515());
    }

    public void recallToPoint(class_2338 anchor) {
        if (method_24345()) method_24346(false);
        // Within 32 blocks (1024 squared) the companion walks back as a recall move with no
        // announcement. Farther away it teleports.
        if (method_24515().method_10262(anchor) <= 32.0 * 32.0) {
            // Close enough to walk back instead of teleporting
            commandMoveTo(anchor, false, true);
            return;
        }

        clearCommandedMove();
        teleportNear(anchor);
    }

    public void teleportNear(class_2338 anchor) {
        class_5819 rnd = this.method_59922();
        // Tries up to 10 random offsets in a 5x5 square around the anchor, skipping the center. It
        // then falls back to the anchor itself, even if that spot is unsafe.
        for (int i = 0; i < 10; i++) {
            int dx = rnd.method_43048(5) - 2;
            int dz = rnd.method_43048(5) - 2;
            if (dx == 0 && dz == 0) continue;
            class_2338 feet = anchor.method_10069(dx, 0, dz);
            if (isSafeStand(feet)) {
                this.method_5859(feet.method_10263() + 0.5, feet.method_10264(), feet.method_10260() + 0.5);
                // Stops the current path so the old route is not followed from the new position.
                this.method_5942().method_6340();
                return;
            }
        }

        this.method_5859(anchor.method_10263() + 0.5, anchor.method_10264(), anchor.method_10260() + 0.5);
        this.method_5942().method_6340();
    }

    private boolean isPassableAt(class_2338 pos) {
        return method_37908().method_8320(pos).method_26220(method_37908(), pos).method_1110();
    }

    /**
     * Feet and head blocks must have empty collision and no fluid, and the block below must be
     * solid.
     */
    private boolean isSafeStand(class_2338 feet) {
        return isPassableAt(feet)
                && isPassableAt(feet.method_10084())
                && !isPassableAt(feet.method_10074())
                && method_37908().method_8316(feet).method_15769()
                && method_37908().method_8316(feet.method_10084()).method_15769();
    }

    public void commandAttack(class_1309 target) {
        // Only the move position is cleared. The recall and switch fields keep their values.
        this.commandedMovePos = null;
        if (method_24345()) method_24346(false);
        method_5980(target);
        if (method_37908() instanceof class_3218 sw) {
            sw.method_14199(class_2398.field_11231,
                    target.method_23317(), target.method_23320(), target.method_23321(),
                    4, 0.3, 0.3, 0.3, 0.0);
        }
        commandQuip("companionai.command.attack");
    }

    public void refuseCommand() {
        commandQuip("companionai.command.refuse");
    }

    private void commandQuip(String key) {
        // All command quips share one 100-tick cooldown. It starts only when something was
        // actually said to a player owner.
        if (commandQuipCooldown > 0) {
            return;
        }
        if (!(method_35057() instanceof class_1657 player)) {
            return;
        }
        speak(player, companionLine(class_2561.method_43471(key)));
        commandQuipCooldown = 100;
    }

    public void oreFoundQuip(class_2680 state) {
        // Ore quips are spaced 600 ticks apart. The -1000 start lets the first one through at
        // once.
        if (field_6012 - lastOreQuipTick < ORE_QUIP_COOLDOWN) {
            return;
        }
        if (!(method_35057() instanceof class_1657 player)) {
            return;
        }
        lastOreQuipTick = field_6012;
        String oreName = state.method_26204().method_9518().getString();
        speak(player, companionLine(CompanionDialogue.oreFoundLine(oreName, method_59922())));
    }

    public static String rareDiscoveryKey(class_2680 state) {
        if (state.method_26164(ConventionalBlockTags.DIAMOND_ORES)) return "diamond";
        if (state.method_26164(ConventionalBlockTags.EMERALD_ORES)) return "emerald";
        if (state.method_26164(ConventionalBlockTags.NETHERITE_SCRAP_ORES)) return "netherite";
        return null;
    }

    public void ownerDiscoveryQuip(class_2680 state, class_2338 pos, String rareKey) {
        if (method_37908().field_9236) return;
        // Limited to once per 600 ticks. The timestamp is set before speaking, so the look, swing
        // and effects are limited too.
        if (field_6012 - lastOwnerDiscoveryTick < OWNER_DISCOVERY_COOLDOWN) return;
        lastOwnerDiscoveryTick = field_6012;

        method_5988().method_20248(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
        this.method_6104(class_1268.field_5808);

        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.discoveryLine(method_59922())));
        }
        if (method_37908() instanceof class_3218 sw) {
            sw.method_14199(class_2398.field_11201,
                    method_23317(), method_23323(1.0), method_23321(), 4, 0.3, 0.3, 0.3, 0.0);
            sw.method_8396(null, method_24515(),
                    class_3417.field_26980,
                    class_3419.field_15254, 0.7F, 1.0F);
        }
        // The chronicle entry is written only the first time each rare kind is found. The point is
        // recorded on every discovery of that kind.
        if (rareKey != null && getMemory().firstTime("discovery:" + rareKey)) {
            chronicle(CompanionMemory.EventKind.SHARED_DISCOVERY,
                    state.method_26204().method_9518().getString());
        }

        if (rareKey != null) {
            getMemory().recordPoint(pos, "ore", rareKey);
        }
    }

    public class_2338 getGuideTarget() {
        return guideTarget;
    }

    public void clearGuide() {
        this.guideTarget = null;
    }

    public class_2338 nearestOrePoint(class_243 from) {
        class_2338 best = null;
        double bestSq = Double.MAX_VALUE;
        // Finds the closest remembered "ore" point by squared distance to the block center.
        // Returns null if none is stored.
        for (Map.Entry<Long, CompanionMemory.Point> e : getMemory().getPoints().entrySet()) {
            if (!"ore".equals(e.getValue().type())) continue;
            class_2338 p = class_2338.method_10092(e.getKey());
            double dsq = from.method_1028(p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5);
            if (dsq < bestSq) {
                bestSq = dsq;
                best = p;
            }
        }
        return best;
    }

    public void startGuide(class_2338 pos) {
        this.guideTarget = pos.method_10062();
        clearCommandedMove();
        method_5980(null);
        if (method_24345()) method_24346(false);
        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.guideStartLine(method_59922())));
        }
    }

    public void guideNone() {
        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.guideNoneLine(method_59922())));
        }
    }

    public void guideArrive() {
        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.guideArriveLine(method_59922())));
        }
        clearGuide();
    }

    public void guideFail() {
        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.guideFailLine(method_59922())));
        }
        clearGuide();
    }

    public void guideWaitQuip() {
        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.guideWaitLine(method_59922())));
        }
    }

    public class_2338 getScoutTarget() {
        return scoutTarget;
    }

    public void clearScout() {
        this.scoutTarget = null;
    }

    /**
     * Scouting cancels any move and guide order and the current attack target.
     */
    public void startScout(class_2338 pos) {
        this.scoutTarget = pos.method_10062();
        clearCommandedMove();
        clearGuide();
        method_5980(null);
        if (method_24345()) method_24346(false);
        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.scoutStartLine(method_59922())));
        }
    }

    public void scoutArrived() {
        if (method_35057() instanceof class_1657 player
                && method_37908() instanceof class_3218 sw) {
            class_2338 pos = method_24515();
            String rareOre = null;
            boolean genericOre = false;
            int air = 0;
            int total = 0;
            final int r = 6;
            // Scans a 13x13x13 cube around the companion and counts only loaded positions. This
            // keeps total at zero if nothing is loaded, so the air ratio never divides by an empty
            // area.
            for (class_2338 p : class_2338.method_10097(pos.method_10069(-r, -r, -r), pos.method_10069(r, r, r))) {
                if (!sw.method_8477(p)) continue;
                class_2680 st = sw.method_8320(p);
                total++;
                if (st.method_26215()) air++;
                if (rareOre == null) {
                    String k = rareDiscoveryKey(st);
                    if (k != null) rareOre = k;
                }
                if (!genericOre && st.method_26164(ConventionalBlockTags.ORES)) genericOre = true;
            }
            boolean structure = nearbyStructureKey(sw) != null;
            boolean caveBiome = "cave".equals(CompanionDialogue.biomeCategory(sw, pos));
            // Sky light of 3 or less counts as enclosed.
            boolean enclosed = sw.method_8314(class_1944.field_9284, pos) <= 3;
            // Low light plus a fair share of air counts as a cave even outside cave biomes
            boolean cave = caveBiome || (enclosed && total > 0 && air > total / 5);
            int hostiles = sw.method_8390(class_1308.class,
                    this.method_5829().method_1014(8.0), m -> m instanceof class_1569 && m.method_5805()).size();

            // Report the most interesting finding first
            class_2561 report;
            // Only one finding is reported, in this order: rare ore, structure, cave, any ore,
            // hostile mobs within 8 blocks, then clear. The first rare ore found in scan order
            // wins.
            if (rareOre != null) {
                report = CompanionDialogue.scoutReportLine("ore", rareOre, method_59922());
            } else if (structure) {
                report = CompanionDialogue.scoutReportLine("structure", null, method_59922());
            } else if (cave) {
                report = CompanionDialogue.scoutReportLine("cave", null, method_59922());
            } else if (genericOre) {
                report = CompanionDialogue.scoutReportLine("ore_generic", null, method_59922());
            } else if (hostiles > 0) {
                report = CompanionDialogue.scoutReportLine("mobs", null, method_59922());
            } else {
                report = CompanionDialogue.scoutReportLine("clear", null, method_59922());
            }
            speak(player, companionLine(report));
        }
        // The scout target is cleared even when there is no owner or server world, so a failed
        // report never leaves scouting stuck.
        clearScout();
    }

    public void desireQuip(Desire d, String detail) {
        if (method_37908().field_9236) return;
        // Desire quips and nudges share the same 200-tick gap. A fulfilled quip skips the check
        // but resets the timer, so it holds back the next desire line.
        if (field_6012 - lastDesireQuipTick < DESIRE_QUIP_COOLDOWN) return;
        if (method_35057() instanceof class_1657 player) {
            lastDesireQuipTick = field_6012;
            speak(player, companionLine(
                    CompanionDialogue.desireLine(d, detail, method_59922())));
        }
    }

    public void desireFulfilledQuip(Desire d, String detail) {
        if (method_37908().field_9236) return;
        if (method_35057() instanceof class_1657 player) {
            lastDesireQuipTick = field_6012;
            speak(player, companionLine(
                    CompanionDialogue.desireFulfilledLine(d, detail, method_59922())));

            if (method_37908() instanceof class_3218 sw) {
                sw.method_14199(class_2398.field_11201,
                        method_23317(), method_23323(1.0), method_23321(), 12, 0.4, 0.5, 0.4, 0.0);
            }
        }
    }

    public void desireNudgeQuip() {
        if (method_37908().field_9236) return;
        if (field_6012 - lastDesireQuipTick < DESIRE_QUIP_COOLDOWN) return;
        if (method_35057() instanceof class_1657 player) {
            lastDesireQuipTick = field_6012;
            speak(player, companionLine(CompanionDialogue.desireNudgeLine(method_59922())));
        }
    }

    public void onBoardOwnerBoat() {
        if (method_37908().field_9236) return;
        if (field_6012 - lastSailingQuipTick < SAILING_QUIP_COOLDOWN) return;
        if (method_35057() instanceof class_1657 player) {
            lastSailingQuipTick = field_6012;
            speak(player, companionLine(CompanionDialogue.sailingLine(method_59922())));
        }
    }

    private void tickStation() {
        if (!(method_35057() instanceof class_1657 owner)) return;
        boolean changed = false;

        for (PortableStation.Service s : PortableStation.Service.values()) {
            // A service only moves from LOCKED to OFFERED here. Unlocking zeroes the cooldown so
            // the new offer is announced in this same call instead of waiting out the old one.
            if (station.get(s) == PortableStation.State.LOCKED && stationTriggerMet(s)) {
                station.set(s, PortableStation.State.OFFERED);
                stationOfferCooldown = 0;
                changed = true;
            }
        }

        // The cooldown drops by 100 per call, so this method is expected to run about every 100
        // ticks. A reset to 1200 therefore repeats the offer after roughly 12 calls.
        if (stationOfferCooldown > 0) stationOfferCooldown -= 100;
        if (stationOfferCooldown <= 0) {
            boolean announced = false;
            for (PortableStation.Service s : PortableStation.Service.values()) {
                if (station.get(s) == PortableStation.State.OFFERED) {
                    speak(owner, companionLine(stationOfferLine(s)));
                    announced = true;
                }
            }
            // Every OFFERED service is re-announced together once the cooldown runs out. The reset
            // happens only if something was said, so an idle station never holds a pending
            // cooldown.
            if (announced) stationOfferCooldown = STATION_OFFER_COOLDOWN;
        }
        // Clients are synced only when a state changed in this call. Repeating an announcement
        // alone sends nothing.
        if (changed) syncStationToClient();
    }

    private boolean stationTriggerMet(PortableStation.Service s) {
        return switch (s) {
            case FURNACE -> getLevel() >= PortableStation.Service.FURNACE.offerLevel();
            case ANVIL -> getLevel() >= PortableStation.Service.ANVIL.offerLevel();
            // Enchanting can open early. Level 40 is enough when all four diamond armor slots are
            // filled, even below the normal offer level.
            case ENCHANT -> getLevel() >= PortableStation.Service.ENCHANT.offerLevel()
                    || (getLevel() >= 40 && isFullDiamondArmor());
            case BREWING -> getLevel() >= PortableStation.Service.BREWING.offerLevel();
            case RECYCLE -> getLevel() >= PortableStation.Service.RECYCLE.offerLevel();
            case RNG -> rngUnlocked();
        };
    }

    private boolean rngUnlocked() {
        // This service opens at level 200, or after any reset no matter the level.
        return getLevel() >= RNG_UNLOCK_LEVEL || getResetCount() >= 1;
    }

    private boolean isFullDiamondArmor() {
        return method_6118(class_1304.field_6169).method_31574(class_1802.field_8805)
                && method_6118(class_1304.field_6174).method_31574(class_1802.field_8058)
                && method_6118(class_1304.field_6172).method_31574(class_1802.field_8348)
                && method_6118(class_1304.field_6166).method_31574(class_1802.field_8285);
    }

    private class_2561 stationOfferLine(PortableStation.Service s) {
        class_2561 svc = class_2561.method_43471(s.translationKey());
        // A service with no material cost uses the capstone wording. Every other service lists its
        // costs, for example "3x Iron Ingot, 1x Book".
        if (s.costs().isEmpty()) {
            return class_2561.method_43469("companionai.station.offer_capstone", svc);
        }
        class_5250 mats = class_2561.method_43473();
        List<PortableStation.Cost> costs = s.costs();
        for (int i = 0; i < costs.size(); i++) {
            PortableStation.Cost c = costs.get(i);
            if (i > 0) mats.method_27693(", ");
            mats.method_10852(class_2561.method_43470(c.count() + "x "))
                    .method_10852(new class_1799(c.item()).method_7964());
        }
        return class_2561.method_43469("companionai.station.offer", svc, mats);
    }

    // Encodes each service as "id:stateOrdinal", comma separated
    private void syncStationToClient() {
        StringBuilder sb = new StringBuilder();
        for (PortableStation.Service s : PortableStation.Service.values()) {
            if (sb.length() > 0) sb.append(',');
            sb.append(s.getId()).append(':').append(station.get(s).ordinal());
        }
        field_6011.method_12778(SYNCED_STATION, sb.toString());
    }

    /** Tries to spend the offered service's cost. On success the service becomes unlocked. */
    public boolean attemptStationUnlock(PortableStation.Service s) {
        // Only an OFFERED service can be bought; a LOCKED or already UNLOCKED one returns false
        // and spends nothing.
        if (station.get(s) != PortableStation.State.OFFERED) return false;
        for (PortableStation.Cost c : s.costs()) {
            if (countInInventory(c.item()) < c.count()) {
                if (method_35057() instanceof class_1657 o)
                    speak(o, companionLine(class_2561.method_43471("companionai.station.missing")));
                return false;
            }
        }
        for (PortableStation.Cost c : s.costs()) removeFromInventory(c.item(), c.count());
        station.set(s, PortableStation.State.UNLOCKED);
        syncStationToClient();
        if (method_35057() instanceof class_1657 o)
            speak(o, companionLine(class_2561.method_43469(
                    "companionai.station.unlocked",
                    class_2561.method_43471(s.translationKey()))));
        return true;
    }

    /** Total count of an item in the inventory. */
    private int countInInventory(class_1792 item) {
        int n = 0;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 st = inventory.method_5438(i);
            if (st.method_31574(item)) n += st.method_7947();
        }
        return n;
    }

    /** Removes up to {@code count} of an item from the inventory. */
    private void removeFromInventory(class_1792 item, int count) {
        int left = count;
        for (int i = 0; i < inventory.method_5439() && left > 0; i++) {
            class_1799 st = inventory.method_5438(i);
            if (st.method_31574(item)) {
                // Takes from each matching stack in slot order until the count is met; if the
                // inventory holds fewer, it takes what there is and stops at the last slot.
                int take = Math.min(left, st.method_7947());
                st.method_7934(take);
                left -= take;
            }
        }
    }

    /**
     * Opens an UNLOCKED service: a furnace status report, the anvil, enchanting, brewing,
     * recycling or the RNG slot; any other service only says it is coming soon.
     */
    public void openStationService(PortableStation.Service s, class_3222 player) {
        if (station.get(s) != PortableStation.State.UNLOCKED) return;
        if (!(method_37908() instanceof class_3218 sl)) return;
        switch (s) {
            case FURNACE -> {
                // Live status: what the furnace is actually burning right now.
                class_2561 status;
                // Remaining burn shown in seconds at 20 ticks each; for example 1600 ticks reads
                // as 80.
                if (furnaceBurnTicks > 0)
                    status = class_2561.method_43469("companionai.station.furnace_status.cooking",
                            furnaceBurnTicks / 20);
                else if (findSmeltableFoodSlot(sl) >= 0)
                    status = class_2561.method_43471("companionai.station.furnace_status.no_fuel");
                else
                    status = class_2561.method_43471("companionai.station.furnace_status.no_food");
                speak(player, companionLine(class_2561.method_43469(
                        "companionai.station.furnace_report", status)));
            }
            case ANVIL -> {
                var access = class_3914.method_17392(sl, method_24515());
                player.method_17355(new class_747(
                        (id, inv, p) -> new CompanionAnvilMenu(id, inv, access),
                        class_2561.method_43471("companionai.service.anvil")));
            }
            case ENCHANT -> {
                // Enchant power comes from the companion's level when the menu opens, and does not
                // change while it is open.
                int power = CompanionEnchantMenu.powerFromLevel(getLevel());
                var access = class_3914.method_17392(sl, method_24515());
                player.method_17355(new class_747(
                        (id, inv, p) -> new CompanionEnchantMenu(id, inv, access, power),
                        class_2561.method_43471("companionai.service.enchant")));
            }
            case BREWING -> { if (player instanceof class_3222 sp) BrewMenu.open(sp, this); }
            case RECYCLE -> { if (player instanceof class_3222 sp) RecycleMenu.open(sp, this); }
            case RNG -> {
                // Opening needs both this service UNLOCKED and the separate RNG check; the message
                // carries 200 as its argument.
                if (!rngUnlocked()) {
                    speak(player, companionLine(class_2561.method_43469(
                            "companionai.station.rng_level",
                            200)));
                    return;
                }
                RngSlotMenu.open(player, this);
            }
            default -> speak(player, companionLine(class_2561.method_43469(
                    "companionai.station.soon", class_2561.method_43471(s.translationKey()))));
        }
    }

    /**
     * The potion to brew: the first allowed catalog entry whose ingredient is on hand,
     * or null.
     */
    private PotionCatalog.BrewablePotion currentBrewTarget() {
        for (PotionCatalog.BrewablePotion p : PotionCatalog.all())
            if (allowedPotions.contains(p.key())
                    && countItem(p.ingredient()) > 0) return p;
        return null;
    }

    /**
     * Auto-brewing from items already carried. Each finished brew uses a glass bottle,
     * nether wart and the target's ingredient (plus an upgrade dust when enabled) and
     * puts the potion in the inventory, or drops it when there is no room.
     */
    private void tickBrewing() {
        if (station.get(PortableStation.Service.BREWING) != PortableStation.State.UNLOCKED) return;
        if (!(method_37908() instanceof class_3218 sl)) return;
        if (!isBrewingEnabled()) {                // behaviour flag off: pause
            brewProgress = 0;
            return;
        }
        if (allowedPotions.isEmpty()) {           // nothing approved to brew
            brewProgress = 0;
            return;
        }
        // needs a glass bottle, nether wart and an allowed target ingredient
        if (countItem(class_1802.field_8469) <= 0        // glass bottle
                || countItem(class_1802.field_8790) <= 0) {   // nether wart
            brewProgress = 0;
            return;
        }
        // priority: first allowed potion with its ingredient on hand
        PotionCatalog.BrewablePotion target = currentBrewTarget();
        if (target == null) {
            brewProgress = 0;
            return;
        }
        // Progress climbs 10 per call, so a brew completes on the 40th call (40 × 10 = 400) and
        // particles show on every 4th call, when progress is a multiple of 40.
        brewProgress += BREW_INTERVAL;
        if (auraVisualsEnabled && brewProgress % 40 == 0)
            sl.method_14199(class_2398.field_11249,
                    method_23317(), method_23323(0.9), method_23321(),
                    2, 0.25, 0.2, 0.25, 0.0);
        if (brewProgress < BREW_TIME) return;
        brewProgress = 0;
        class_1845 pb = sl.method_59547();
        class_1799 water = class_1844.method_57400(class_1802.field_8574, class_1847.field_8991);
        // Runs the real recipe chain, water bottle plus nether wart then plus the ingredient, so a
        // catalog entry whose ingredient no longer yields its potion is never brewed.
        class_1799 awkward = pb.method_8078(new class_1799(class_1802.field_8790), water);
        class_1799 result = pb.method_8078(new class_1799(target.ingredient()), awkward);
        class_1844 pc = result.method_57824(class_9334.field_49651);
        // On a mismatch, progress has already been reset and no items are taken, so the same
        // target retries after another full 400.
        if (pc == null || pc.comp_2378().isEmpty()
                || pc.comp_2378().get().comp_349() != target.potion().comp_349())
            return;                               // the recipe must yield the catalog's potion
        // behaviour flag: redstone/glowstone dust upgrade (duration or level)
        class_1792 upgradeDust = null;
        if (isBrewUpgradeEnabled()) {
            for (class_1792 dust : new class_1792[]{class_1802.field_8601, class_1802.field_8725}) {
                if (countItem(dust) > 0) {
                    class_1799 upgraded = pb.method_8078(new class_1799(dust), result);
                    class_1844 upPc = upgraded.method_57824(class_9334.field_49651);
                    // A dust counts as an upgrade only when it changes the potion; the first that
                    // does wins, and at most one dust is used.
                    if (upPc != null && upPc.comp_2378().isPresent()
                            && upPc.comp_2378().get().comp_349() != pc.comp_2378().get().comp_349()) {
                        result = upgraded;
                        upgradeDust = dust;
                        break;
                    }
                }
            }
        }
        // Items are taken only after the result is known, so a failed recipe check uses up
        // nothing.
        removeItem(class_1802.field_8469, 1);
        removeItem(class_1802.field_8790, 1);
        removeItem(target.ingredient(), 1);
        if (upgradeDust != null) removeItem(upgradeDust, 1);
        giveOrDropFurnaceItem(result);            // into the inventory, or dropped if full
        sl.method_8396(null, method_24515(), class_3417.field_14978,
                class_3419.field_15254, 0.6f, 1.0f);
    }

    /** The manual brew stand's inventory. */
    public class_1277 getBrewStand() { return brewStand; }
    public int getManualBrewProgress() { return manualBrewProgress; }

    /**
     * Recycle bench: the piece in slot 0, coal in slot 1, queue in slots 3–5. Runs on
     * coal, or on stamina in auto mode.
     */
    private void tickRecycleBench() {
        if (!(method_37908() instanceof class_3218 sl)) return;
        if (station.get(PortableStation.Service.RECYCLE) != PortableStation.State.UNLOCKED) return;
        // Slot 2 is never read here; slot 0 is the piece being worked, and the queue is slots 3 to
        // 5.
        final int PIECE = 0, COAL = 1, QUEUE_FIRST = 3, QUEUE_SIZE = 3;
        // Refills an empty work slot from the first filled queue slot, keeping queue order.
        if (recycleBench.method_5438(PIECE).method_7960()) {
            for (int i = 0; i < QUEUE_SIZE; i++) {
                class_1799 queued = recycleBench.method_5438(QUEUE_FIRST + i);
                if (!queued.method_7960()) {
                    recycleBench.method_5447(PIECE, queued);
                    recycleBench.method_5447(QUEUE_FIRST + i, class_1799.field_8037);
                    break;
                }
            }
        }
        class_1799 piece = recycleBench.method_5438(PIECE);
        if (!Recycling.canRecycle(sl, piece)) { recycleProgress = 0; recycleTotal = 0; return; }
        // Read again on every call, so a piece that changes in slot 0 keeps its current progress
        // while the total follows the new piece.
        recycleTotal = Recycling.durationTicks(sl, piece);
        if (recycleAuto) {
            float stMax = staminaMax();
            // In auto mode, work halts without resetting progress below 10% stamina; for example
            // with max 1000 it needs at least 100.
            if (stMax <= 0f || (getStaminaSynced() / stMax) < 0.10f) return;
        } else {
            if (recycleBurnTicks <= 0) {
                class_1799 coal = recycleBench.method_5438(COAL);
                if (coal.method_7960()) return;
                coal.method_7934(1);
                // One coal gives 1600 calls of work; the burn counter only drops while a piece is
                // being recycled.
                recycleBurnTicks = RecycleMenu.BURN_PER_COAL;
            }
            recycleBurnTicks--;
        }
        if (++recycleProgress < recycleTotal) return;
        // Auto mode pays 200 stamina once per finished piece, floored at zero.
        if (recycleAuto) setStamina(Math.max(0f, getStaminaSynced() - RECYCLE_STAMINA_COST));
        recycleProgress = 0;
        // The slot is cleared before the output is given, and the yield is worked out from the
        // piece captured above, not from the slot.
        recycleBench.method_5447(PIECE, class_1799.field_8037);
        StringBuilder got = new StringBuilder();
        for (class_1799 out : Recycling.yield(sl, piece)) {
            if (got.length() > 0) got.append(", ");
            got.append(out.method_7947()).append(" ").append(out.method_7964().getString());
            // Whatever finds no room in any item source is dropped into the world.
            if (!storeInInventoryOrBackpack(out)) method_5775(out);
        }
        if (method_35057() instanceof class_1657 owner && got.length() > 0)
            speak(owner, companionLine(class_2561.method_43469(
                    "companionai.recycle.got", got.toString())));
        sl.method_8396(null, method_24515(), class_3417.field_15075,
                class_3419.field_15254, 0.6f, 1.2f);
    }

    /**
     * Auto recycling: moves one allowed item from the item sources into a free queue
     * slot, as long as stamina is at least 10% of its maximum.
     */
    private void tickRecycleAuto() {
        if (!recycleAuto || recycleAllowed.isEmpty()) return;
        if (station.get(PortableStation.Service.RECYCLE) != PortableStation.State.UNLOCKED) return;
        // throttled to once every 40 ticks
        if ((field_6012 % 40) != 7) return;
        float stMax = staminaMax();
        if (stMax <= 0f || (getStaminaSynced() / stMax) < 0.10f) return;
        // a free queue slot is required; never touch the slot the bench is working on
        int freeQueue = -1;
        // Only queue slots 3 to 5 are filled here; slot 0 is left for the bench to draw from the
        // queue.
        for (int i = 3; i < 6; i++)
            if (recycleBench.method_5438(i).method_7960()) { freeQueue = i; break; }
        if (freeQueue < 0) return;
        for (class_1277 c : itemSources()) {
            for (int i = 0; i < c.method_5439(); i++) {
                class_1799 stack = c.method_5438(i);
                if (isAutoRecyclable(stack)) {
                    // Splits one item from the source stack, so a large stack feeds the queue one
                    // item at a time.
                    recycleBench.method_5447(freeQueue, stack.method_7971(1));
                    return;
                }
            }
        }
    }

    /** In recycling scope and allowed, but never armor that beats what is worn in its slot. */
    private boolean isAutoRecyclable(class_1799 stack) {
        if (stack.method_7960() || !Recycling.inScope(stack)) return false;
        // Stacks that carry this component are never auto-recycled, whatever the allow list says.
        if (stack.method_57826(class_9334.field_49631)) return false;
        String key = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        if (!recycleAllowed.contains(key)) return false;
        class_1304 slot = method_32326(stack);
        // Only armor slots are compared; a piece that scores equal to or lower than the one worn
        // can be recycled.
        if (slot != null && slot.method_5925() == class_1304.class_1305.field_6178) {
            // armor better than the piece currently worn in that slot is kept
            if (armorScore(stack, slot) > armorScore(method_6118(slot), slot)) return false;
        }
        return true;
    }

    /** Stores a stack into the item sources in order; false when something is left over. */
    private boolean storeInInventoryOrBackpack(class_1799 stack) {
        for (class_1277 c : itemSources()) {
            class_1799 left = c.method_5491(stack);
            if (left.method_7960()) return true;
            // What one source cannot hold is passed on to the next; the order of item sources
            // decides where things land.
            stack = left;
        }
        return false;
    }

    /**
     * Manual brew stand: bottles in slots 0–2, the ingredient in slot 3. The companion
     * runs the timer and applies the vanilla brewing recipes.
     */
    private void tickManualBrew() {
        if (station.get(PortableStation.Service.BREWING) != PortableStation.State.UNLOCKED) {
            manualBrewProgress = 0; return;
        }
        if (!(method_37908() instanceof class_3218 sl)) return;
        class_1799 ingredient = brewStand.method_5438(3);
        if (ingredient.method_7960()) { manualBrewProgress = 0; return; }
        class_1845 pb = sl.method_59547();
        boolean anyBrewable = false;
        for (int i = 0; i < 3; i++) {
            class_1799 bottle = brewStand.method_5438(i);
            // Brewing needs at least one bottle that the ingredient can act on; otherwise the
            // timer resets to zero.
            if (!bottle.method_7960() && pb.method_8072(bottle, ingredient)) { anyBrewable = true; break; }
        }
        if (!anyBrewable) { manualBrewProgress = 0; return; }
        manualBrewProgress += 10;
        if (auraVisualsEnabled && manualBrewProgress % 40 == 0)
            sl.method_14199(class_2398.field_11249,
                    method_23317(), method_23323(0.9), method_23321(),
                    2, 0.25, 0.2, 0.25, 0.0);
        if (manualBrewProgress < MANUAL_BREW_TIME) return;
        manualBrewProgress = 0;
        boolean brewed = false;
        // A single ingredient is used per cycle however many bottles change, and only if at least
        // one did.
        for (int i = 0; i < 3; i++) {                       // one ingredient brews all 3
            class_1799 bottle = brewStand.method_5438(i);
            if (!bottle.method_7960() && pb.method_8072(bottle, ingredient)) {
                brewStand.method_5447(i, pb.method_8078(ingredient, bottle));
                brewed = true;
            }
        }
        if (brewed) {
            ingredient.method_7934(1);
            // Sets the slot again so that an ingredient stack used up becomes the shared empty
            // stack.
            brewStand.method_5447(3, ingredient.method_7960() ? class_1799.field_8037 : ingredient);
            sl.method_8396(null, method_24515(),
                    class_3417.field_14978, class_3419.field_15254, 0.6f, 1.0f);
        }
    }

    /**
     * Auto-smelting of food (and ore, when enabled) from the inventory, burning fuel
     * found in the inventory. Results go back into the inventory or are dropped.
     */
    private void tickFurnace() {
        if (station.get(PortableStation.Service.FURNACE) != PortableStation.State.UNLOCKED) return;
        if (!(method_37908() instanceof class_3218 sl)) return;
        int inputSlot = findSmeltableFoodSlot(sl);
        // Fuel is burned only while there is something to cook, so idle time costs none.
        if (inputSlot < 0) { furnaceCookProgress = 0; return; }  // nothing to cook: no fuel burn
        if (furnaceBurnTicks <= 0 && !consumeFurnaceFuel()) { furnaceCookProgress = 0; return; } // no fuel
        // Burn and cook both go up by 10 per call, so 200 cook progress is 20 calls per item. Burn
        // time is taken from the fuel table, so it can drop below zero before the next fuel item
        // is used.
        furnaceBurnTicks -= FURNACE_INTERVAL;
        furnaceCookProgress += FURNACE_INTERVAL;
        // smoke rises while the furnace works
        sl.method_14199(class_2398.field_11251,
                method_23317(), method_23318() + 2.1, method_23321(),
                1, 0.08, 0.05, 0.08, 0.01);
        if (furnaceCookProgress >= FURNACE_COOK_TIME) {
            furnaceCookProgress = 0;
            // The slot index was found on this call; cooking checks again that it still holds a
            // smeltable stack.
            cookOneFurnaceItem(sl, inputSlot);
        }
    }

    private class_1799 smeltResult(class_3218 sl, class_1799 input) {
        return sl.method_8433().method_8132(class_3956.field_17546, new class_9696(input), sl)
                .map(h -> h.comp_1933().method_8110(sl.method_30349()))
                .orElse(class_1799.field_8037);
    }

    private int findSmeltableFoodSlot(class_3218 sl) {
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 st = inventory.method_5438(i);
            if (st.method_7960()) continue;
            class_1799 result = smeltResult(sl, st);
            // food always cooks; ore only when ore smelting is enabled
            if (!result.method_7960()) {
                boolean food = result.method_57826(class_9334.field_50075);
                // Ore is limited to the fixed SMELTABLE_ORE set and only when ore smelting is on;
                // any result that has the food component always counts.
                boolean ore = smeltOreEnabled && SMELTABLE_ORE.contains(st.method_7909());
                if (food || ore) return i;
            }
        }
        return -1;
    }

    private boolean consumeFurnaceFuel() {
        Map<class_1792, Integer> fuelMap = class_2609.method_11196();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 st = inventory.method_5438(i);
            if (st.method_7960()) continue;
            // Only fuels whose burn time is positive are used; one item per call, taking the first
            // fitting slot.
            Integer burn = fuelMap.get(st.method_7909());
            if (burn != null && burn > 0) {
                furnaceBurnTicks += burn;
                // fuel with a recipe remainder gives it back
                if (st.method_7909().method_7857())
                    giveOrDropFurnaceItem(new class_1799(st.method_7909().method_7858()));
                st.method_7934(1);
                return true;
            }
        }
        return false;
    }

    private void cookOneFurnaceItem(class_3218 sl, int inputSlot) {
        class_1799 input = inventory.method_5438(inputSlot);
        if (input.method_7960()) return;
        class_1799 result = smeltResult(sl, input);
        if (result.method_7960()) return;
        // Any result without the food component is treated as ore, and only those get a chat line.
        boolean ore = !result.method_57826(class_9334.field_50075);
        // name the input before it's consumed
        class_2561 inName = input.method_7964();
        input.method_7934(1);
        // Copies the result so the stack given away is separate from the recipe output.
        giveOrDropFurnaceItem(result.method_7972());
        if (ore && smeltAnnounceCooldown <= 0 && method_35057() instanceof class_1657 owner) {
            speak(owner, companionLine(class_2561.method_43469(
                    "companionai.work.smelting", inName)));
            // Next ore announcement waits until this cooldown runs out.
            smeltAnnounceCooldown = 1200; // pause between ore announcements
        }
    }

    private void giveOrDropFurnaceItem(class_1799 stack) {
        if (stack.method_7960()) return;
        class_1799 leftover = addToInventoryOrBackpack(stack);
        if (!leftover.method_7960()) method_5775(leftover);
    }

    /** Furnace fuel ticks left. */
    public int getFurnaceFuelTicks() { return furnaceBurnTicks; }

    /** What the furnace would make from the next smeltable slot; EMPTY when idle or locked. */
    public class_1799 getFurnaceCookingResult() {
        if (!(method_37908() instanceof class_3218 sl)) return class_1799.field_8037;
        if (station.get(PortableStation.Service.FURNACE) != PortableStation.State.UNLOCKED)
            return class_1799.field_8037;
        int slot = findSmeltableFoodSlot(sl);
        return slot < 0 ? class_1799.field_8037
                : smeltResult(sl, inventory.method_5438(slot));
    }

    /** Fuel available (burn ticks left or a fuel item in the inventory). */
    public boolean hasFurnaceFuel() {
        if (furnaceBurnTicks > 0) return true;
        Map<class_1792, Integer> fuelMap = class_2609.method_11196();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 st = inventory.method_5438(i);
            // Unlike consumeFurnaceFuel, this counts any listed fuel, including one with zero burn
            // time, so it can report fuel that never burns.
            if (!st.method_7960() && fuelMap.containsKey(st.method_7909())) return true;
        }
        return false;
    }
    // ----------------------------------------------------------- chronicle + epithet

    /** Current day number from the world's time of day. */
    private long currentGameDay() {
        // A day is 24000 ticks of time of day; for example time 50000 gives day 2.
        return method_37908().method_8532() / 24000L;
    }

    /** Writes an entry to the companion's own journal (server side only). */
    public void chronicle(CompanionMemory.EventKind kind, String detail) {
        // Client copies return at once, so the journal is written only on the server.
        if (method_37908().field_9236) return; // only meaningful on the logical server
        memory.logEvent(kind, detail, currentGameDay());
    }

    public boolean isEpithetEnabled() { return epithetEnabled; }
    public void setEpithetEnabled(boolean on) {
        epithetEnabled = on;
        if (on) refreshEpithet();
        else field_6011.method_12778(EPITHET, "");
    }
    public String getEpithet() { return field_6011.method_12789(EPITHET); }
    public String getSyncedChronicle() { return field_6011.method_12789(SYNCED_CHRONICLE); }

    private void refreshChronicle() {
        String s = chronicleData(CHRONICLE_SYNC_MAX);
        // Writes only on a change, so an unchanged chronicle does not trigger another sync.
        if (!s.equals(field_6011.method_12789(SYNCED_CHRONICLE)))
            field_6011.method_12778(SYNCED_CHRONICLE, s);
    }

    /** The whole journal, unlike the 12-entry client sync. */
    public String fullChronicleData() { return chronicleData(Integer.MAX_VALUE); }
    private static final int CRAFT_ANNOUNCE_TICKS = 200;

    /** The last {@code max} life events, one per line: day, kind and detail separated by U+001F. */
    private String chronicleData(int max) {
        List<CompanionMemory.LifeEvent> log = memory.getEventLog();
        StringBuilder sb = new StringBuilder();
        // Clamped at zero so a max larger than the log doesn't start at a negative index; with 12
        // events and max 5, from is 7 and events 7 to 11 are kept.
        int from = Math.max(0, log.size() - max);
        for (int i = from; i < log.size(); i++) {
            CompanionMemory.LifeEvent e = log.get(i);
            // The newline goes between entries only, so there is no trailing separator for the
            // reader to strip.
            if (sb.length() > 0) sb.append('\n');
            // U+001F separates fields so that a detail with spaces, colons or commas still splits
            // cleanly; a null detail is written as an empty field.
            sb.append(e.day()).append('\u001f').append(e.kind().name()).append('\u001f')
                    .append(e.detail() == null ? "" : e.detail());
        }
        return sb.toString();
    }

    /** Translation keys of every epithet earned so far, most prominent first. */
    private List<String> earnedEpithets() {
        CompanionMemory m = memory;
        // Order of the checks is the ranking: index 0 is what refreshEpithet shows automatically,
        // so moving a line changes the default epithet.
        List<String> earned = new ArrayList<>();
        int revives = m.getReviveCount();
        int resets = getResetCount();
        // Five resets also satisfies the reborn check below, so a long-lived companion earns both
        // and eternal wins as the default.
        if (resets >= 5) earned.add("companionai.epithet.eternal");
        if (revives >= 3) earned.add("companionai.epithet.immortal");
        if (resets >= 1) earned.add("companionai.epithet.reborn");
        if (m.hasMilestone("end")) earned.add("companionai.epithet.void_gazer");
        if (m.hasMilestone("boss")) earned.add("companionai.epithet.boss_slayer");
        if (revives >= 1) earned.add("companionai.epithet.death_cheater");
        if (m.hasMilestone("nether")) earned.add("companionai.epithet.flamewalker");
        if (m.getMarkedCount() >= 5) earned.add("companionai.epithet.relentless");
        if (m.getHoursTogether() >= 50.0) earned.add("companionai.epithet.inseparable");
        // Trait epithets come last, so any milestone or revive epithet outranks a high trait.
        int co = m.getTrait(CompanionMemory.Trait.COURAGE);
        int ca = m.getTrait(CompanionMemory.Trait.CAUTION);
        int lo = m.getTrait(CompanionMemory.Trait.LOYALTY);
        int cu = m.getTrait(CompanionMemory.Trait.CURIOSITY);
        if (co >= 75) earned.add("companionai.epithet.brave");
        if (lo >= 75) earned.add("companionai.epithet.faithful");
        if (cu >= 75) earned.add("companionai.epithet.explorer");
        if (ca >= 75) earned.add("companionai.epithet.prudent");
        return earned;
    }

    /** Syncs the tracked epithet: the chosen one if still earned, else the first earned, else none. */
    private void refreshEpithet() {
        // Stays empty while epithets are disabled, which clears the tracked value.
        String want = "";
        if (epithetEnabled) {
            List<String> earned = earnedEpithets();
            // A chosen epithet that is no longer earned falls back to the first earned one without
            // clearing chosenEpithet, so it shows again if earned back.
            if (!chosenEpithet.isEmpty() && earned.contains(chosenEpithet)) want = chosenEpithet;
            else if (!earned.isEmpty()) want = earned.get(0);
        }
        // Only writes on a change, so calling this often doesn't mark the tracked data dirty every
        // time.
        if (!want.equals(field_6011.method_12789(EPITHET))) field_6011.method_12778(EPITHET, want);
    }

    /** Steps to the next earned epithet, or back to automatic choice; returns the epithet now shown. */
    public String cycleEpithet(boolean resetToAuto) {
        List<String> earned = earnedEpithets();
        if (!resetToAuto && !earned.isEmpty()) {
            // When the shown epithet is not in the list (or is empty), indexOf gives -1 and the
            // step lands on index 0, the first earned.
            int idx = earned.indexOf(getEpithet());
            // Wraps round: after the last earned epithet it returns to the first.
            chosenEpithet = earned.get((idx + 1) % earned.size());
        } else {
            // With nothing earned, or on request, the choice goes back to automatic.
            chosenEpithet = "";
        }
        // Cycling always turns the epithet display back on, even if it had been switched off.
        epithetEnabled = true;
        refreshEpithet();
        return getEpithet();
    }

    // Reborn companions get their prestige badge in front of the name.
    @Override
    public class_2561 method_5476() {
        class_2561 base = super.method_5476();
        int reborns = getResetCount();
        // The badge and its colour depend on the reset count, so the shown name changes with each
        // reset.
        if (reborns >= 1) {
            base = class_2561.method_43473()
                    .method_10852(class_2561.method_43470(Prestige.badge(reborns) + " ")
                            .method_27692(Prestige.nameColor(reborns)))
                    .method_10852(base);
        }
        return base;
    }

    public boolean canUseRngToday() {
        // Strictly greater, so a use on day N blocks the rest of day N; the initial -1 allows a
        // use on day 0.
        return currentGameDay() > rngLastUseDay;
    }

    public void markRngUsed() {
        rngLastUseDay = currentGameDay();
    }

    // An owner hears idle chatter from at most one companion per 900 ticks.
    private boolean ownerChatterThrottled(class_1657 owner) {
        Long last = LAST_OWNER_CHATTER.get(owner.method_5667());
        // The comparison uses the shared map, so a second companion of the same owner stays quiet
        // for 900 ticks after the first spoke.
        return last != null && method_37908().method_8510() - last < OWNER_CHATTER_THROTTLE_TICKS;
    }

    private void markOwnerChatter(class_1657 owner) {
        LAST_OWNER_CHATTER.put(owner.method_5667(), method_37908().method_8510());
    }

    /** Says a chatter line unless the owner was spoken to recently; curiosity shortens the next wait. */
    private boolean speakChatter(class_1657 owner, class_2561 line) {
        if (line == null || ownerChatterThrottled(owner)) return false;
        speak(owner, companionLine(line));
        // Curiosity shortens the wait by up to a fifth: at norm 0 it is 1800 ticks, at norm 1.0 it
        // is 1440, at 0.5 it is 1620.
        chatterCooldown = (int) (CHATTER_COOLDOWN_TICKS * (1.0 - 0.2 * memory.norm(CompanionMemory.Trait.CURIOSITY)));
        // Marking only after the line is sent keeps a refused line from resetting the owner's
        // throttle.
        markOwnerChatter(owner);
        return true;
    }

    public void ambientQuip(class_2561 line) {
        // Idle chatter waits for 4800 ticks together, so a new companion doesn't talk straight
        // away.
        if (line == null || chatterCooldown > 0 || memory.getTicksTogether() < INITIAL_CHATTER_QUIET_TICKS) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        // Squared distance is compared with 48 squared to avoid a square root; owners farther than
        // 48 blocks hear nothing.
        if (method_5858(owner) > 48.0 * 48.0) return;
        if (ownerChatterThrottled(owner)) return;
        speak(owner, companionLine(line));
        chatterCooldown = CHATTER_COOLDOWN_TICKS;
        markOwnerChatter(owner);
    }

    /**
     * Stamina lines skip the per-companion cooldown and only respect the owner throttle and
     * distance.
     */
    public void staminaQuip(class_2561 line) {
        if (line == null) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        if (method_5858(owner) > 48.0 * 48.0 || ownerChatterThrottled(owner)) return;
        speak(owner, companionLine(line));
        markOwnerChatter(owner);
    }

    private void combatQuip(class_2561 line) {
        // Combat quips skip the owner throttle, so they can follow idle chatter immediately.
        if (combatQuipCooldown > 0) return;   // hold one line a while, don't spam chat in a fight
        if (!(method_35057() instanceof class_1657 owner)) return;
        if (method_5858(owner) > 48.0 * 48.0) return;
        speak(owner, companionLine(line));
        combatQuipCooldown = 200;
    }

    public int getCurioCollectRadius() {
        return runeCollectRadius;
    }

    /**
     * Replace the attack-damage modifier with the bonus the given weapon
     * grants ({@link #weaponAttackDamageBonus}); none when that is zero.
     */
    private void updateWeaponDamageModifier(class_1799 weapon) {
        class_1324 attr = this.method_5996(class_5134.field_23721);   // GENERIC_ATTACK_DAMAGE
        if (attr == null) return;
        // The old modifier is always removed first, so switching weapons never stacks two bonuses
        // under the same id.
        attr.method_6200(WEAPON_DAMAGE_MODIFIER_ID);
        double bonus = weaponAttackDamageBonus(weapon);
        // A zero bonus leaves no modifier at all rather than a zero-valued one.
        if (bonus != 0.0)
            attr.method_26837(new class_1322(WEAPON_DAMAGE_MODIFIER_ID, bonus,
                    class_1322.class_1323.field_6328));
    }

    /**
     * Whether a stack is a melee weapon: a sword or an item tagged as a
     * sword or melee weapon, but never an axe.
     */
    private static boolean isCombatWeapon(class_1799 stack) {
        if (stack.method_7960()) return false;
        // Axes are rejected before the sword checks, so an axe that also carries a weapon tag
        // never counts as a melee weapon.
        if (stack.method_7909() instanceof class_1743 || stack.method_31573(class_3489.field_42612))
            return false;
        return stack.method_7909() instanceof class_1829
                || stack.method_31573(class_3489.field_42611)
                || stack.method_31573(ConventionalItemTags.MELEE_WEAPON_TOOLS);
    }

    /**
     * Equip a working tool: a pickaxe ({@code pickaxe}) or axe ({@code !pickaxe}).
     * Keeps the one in hand if it fits, else pulls the fastest one from the
     * backpack, putting the held item back unless it is empty or a stick.
     */
    public void equipWorkTool(boolean pickaxe) {
        // Set before the early returns, so even an already-held tool or a failed search restarts
        // the hold timer.
        workToolHoldTicks = 60;   // keep holding the tool for ~3s
        class_1799 current = this.method_6047();
        if (isWorkTool(current, pickaxe)) return;            // already holding the right tool
        int bestSlot = -1; float bestSpeed = -1f;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 s = inventory.method_5438(i);
            if (!isWorkTool(s, pickaxe)) continue;
            // Safe to cast because isWorkTool only accepts pickaxe and axe items; higher material
            // speed wins and ties keep the earliest slot.
            float sp = ((class_1831) s.method_7909()).method_8022().method_8027();
            if (sp > bestSpeed) { bestSpeed = sp; bestSlot = i; }
        }
        if (bestSlot < 0) return;                             // no such tool
        class_1799 tool = inventory.method_5438(bestSlot);
        // An empty hand or a stick is dropped instead of stored, so the backpack doesn't fill with
        // them.
        boolean keepCurrent = !current.method_7960() && !current.method_31574(class_1802.field_8091);
        // The held item takes the tool's slot, so the swap needs no free space.
        inventory.method_5447(bestSlot, keepCurrent ? current : class_1799.field_8037);
        this.method_5673(class_1304.field_6173, tool);
        // A zero drop chance keeps a tool pulled from the backpack from being lost on death.
        this.method_5946(class_1304.field_6173, 0.0F);
    }

    /** Whether {@code s} is a pickaxe (for mining) or axe (for chopping). */
    private static boolean isWorkTool(class_1799 s, boolean pickaxe) {
        return pickaxe ? s.method_7909() instanceof class_1810
                : s.method_7909() instanceof class_1743;
    }

    /**
     * Bring a fishing rod out for the fish goal: return immediately if one is
     * ALREADY in hand, else pull a {@code class_1787} from the backpack
     * into the main hand. Returns true when a rod is in hand, false when none is carried.
     */
    public boolean equipFishingRod() {
        workToolHoldTicks = 60;
        class_1799 current = this.method_6047();
        if (current.method_7909() instanceof class_1787) return true;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 s = inventory.method_5438(i);
            if (s.method_7909() instanceof class_1787) {
                // Same rule as equipWorkTool: empty hands and sticks are not put back.
                boolean keepCurrent = !current.method_7960() && !current.method_31574(class_1802.field_8091);
                inventory.method_5447(i, keepCurrent ? current : class_1799.field_8037);
                this.method_5673(class_1304.field_6173, s);
                this.method_5946(class_1304.field_6173, 0.0F);
                return true;
            }
        }
        return false;
    }

    /**
     * True when the needed work tool is actually in reach — in hand, or in the
     * backpack ({@link #equipWorkTool} will pull it). Non-mutating, so the
     * availability predicates can ask it without swapping gear.
     */
    public boolean hasWorkTool(boolean pickaxe) {
        if (isWorkTool(this.method_6047(), pickaxe)) return true;
        for (int i = 0; i < inventory.method_5439(); i++)
            if (isWorkTool(inventory.method_5438(i), pickaxe)) return true;
        return false;
    }

    // --- tools the companion crafts from the backpack, or asks the owner for ---

    public void requestWorkTool(boolean pickaxe) {
        if (needToolQuipCooldown > 0) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        speak(owner, companionLine(class_2561.method_43471(pickaxe
                ? "companionai.work.need_pickaxe" : "companionai.work.need_axe")));
        needToolQuipCooldown = 600;
    }

    /** The work tool is missing — craft the best one the backpack materials allow; false if none. */
    public boolean tryCraftWorkTool(boolean pickaxe) {
        if (craftToolsMode <= 0) return false;
        class_1792 made = null;
        // Materials are tried best first: diamond, then iron (both only in mode 2), then
        // cobblestone-class, then planks.
        if (craftToolsMode >= 2 && countItem(class_1802.field_8477) >= 3 && ensureSticks(2)) {
            removeItem(class_1802.field_8477, 3);
            removeItem(class_1802.field_8600, 2);
            made = pickaxe ? class_1802.field_8377 : class_1802.field_8556;
        } else if (craftToolsMode >= 2 && countItem(class_1802.field_8620) >= 3 && ensureSticks(2)) {
            removeItem(class_1802.field_8620, 3);
            removeItem(class_1802.field_8600, 2);
            made = pickaxe ? class_1802.field_8403 : class_1802.field_8475;
        } else if (countItem(class_1802.field_20412) >= 3 && ensureSticks(2)) {
            removeItem(class_1802.field_20412, 3);
            removeItem(class_1802.field_8600, 2);
            made = pickaxe ? class_1802.field_8387 : class_1802.field_8062;
        } else {
            // two more planks when the sticks still have to be made
            int planksForSticks = countItem(class_1802.field_8600) >= 2 ? 0 : 2;
            if (ensurePlanks(3 + planksForSticks)) {
                // Planks are taken before ensureSticks runs, which is why the check above reserved
                // the extra two.
                removeFromTag(class_3489.field_15537, 3);
                ensureSticks(2);
                removeItem(class_1802.field_8600, 2);
                made = pickaxe ? class_1802.field_8647 : class_1802.field_8406;
            }
        }
        // Nothing was consumed when made is null, because every branch checks its materials first.
        if (made == null) return false;
        class_1799 tool = new class_1799(made);
        // The new tool goes into the backpack, not the hand; equipWorkTool pulls it afterwards.
        inventory.method_5491(tool);
        announceCrafted(tool);
        return true;
    }

    public boolean hasFishingRod() {
        if (this.method_6047().method_7909() instanceof class_1787) return true;
        for (int i = 0; i < inventory.method_5439(); i++)
            if (inventory.method_5438(i).method_7909() instanceof class_1787) return true;
        return false;
    }

    /** A fishing rod is missing — craft one from backpack materials (2 string + 3 sticks). */
    public boolean tryCraftFishingRod() {
        if (craftToolsMode <= 0) return false;
        if (countItem(class_1802.field_8276) < 2 || !ensureSticks(3)) return false;
        removeItem(class_1802.field_8600, 3);
        removeItem(class_1802.field_8276, 2);
        class_1799 rod = new class_1799(class_1802.field_8378);
        inventory.method_5491(rod);
        announceCrafted(rod);
        return true;
    }

    public void requestFishingRod() {
        if (needToolQuipCooldown > 0) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        speak(owner, companionLine(class_2561.method_43471("companionai.work.need_rod")));
        needToolQuipCooldown = 600;
    }

    public boolean hasShears() {
        if (this.method_6047().method_31574(class_1802.field_8868)) return true;
        for (int i = 0; i < inventory.method_5439(); i++)
            if (inventory.method_5438(i).method_31574(class_1802.field_8868)) return true;
        return false;
    }

    /** Shears missing — craft from backpack materials (2 iron ingots -> shears). */
    public boolean tryCraftShears() {
        if (craftToolsMode <= 0) return false;
        if (countItem(class_1802.field_8620) < 2) return false;
        removeItem(class_1802.field_8620, 2);
        class_1799 shears = new class_1799(class_1802.field_8868);
        inventory.method_5491(shears);
        announceCrafted(shears);
        return true;
    }

    public void requestShears() {
        if (needToolQuipCooldown > 0) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        speak(owner, companionLine(class_2561.method_43471("companionai.work.need_shears")));
        needToolQuipCooldown = 600;
    }

    public boolean hasBucket() {
        if (this.method_6047().method_31574(class_1802.field_8550)) return true;
        for (int i = 0; i < inventory.method_5439(); i++)
            if (inventory.method_5438(i).method_31574(class_1802.field_8550)) return true;
        return false;
    }

    /** Bucket missing — craft from backpack materials (3 iron -> bucket). */
    public boolean tryCraftBucket() {
        if (craftToolsMode <= 0) return false;
        if (countItem(class_1802.field_8620) < 3) return false;
        removeItem(class_1802.field_8620, 3);
        class_1799 bucket = new class_1799(class_1802.field_8550);
        inventory.method_5491(bucket);
        announceCrafted(bucket);
        return true;
    }

    public void requestBucket() {
        if (needToolQuipCooldown > 0) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        speak(owner, companionLine(class_2561.method_43471("companionai.work.need_bucket")));
        needToolQuipCooldown = 600;
    }

    /** Tail of a craft: grow, and announce it (cooldown-throttled so a batch of materials doesn't spam). */
    private void announceCrafted(class_1799 made) {
        addXp(2);
        // XP is granted for every craft, but the chat line is limited to one per 200 ticks.
        if (craftToolAnnounceCooldown <= 0 && method_35057() instanceof class_1657 owner) {
            speak(owner, companionLine(class_2561.method_43469("companionai.work.crafted", made.method_7964())));
            craftToolAnnounceCooldown = CRAFT_ANNOUNCE_TICKS;
        }
    }

    /**
     * The tamed companion's own upgrade crafting: a better sword (tool mode 2)
     * or one better armor piece (armor mode 1+) from backpack materials, one
     * item at a time with a short pause after each craft.
     */
    private void tickAutoCraftUpgrades() {
        if (!method_6181()) return;
        // While cooling down the tick only counts down, so at most one item is crafted every 6
        // ticks.
        if (autoCraftCooldown > 0) { autoCraftCooldown--; return; }
        // Short-circuit: a sword craft this tick skips armor until the next attempt.
        boolean made = (craftToolsMode >= 2 && craftSwordUpgradeIfNeeded())
                || (craftArmorMode >= 1 && craftArmorPieceIfNeeded());
        if (made) autoCraftCooldown = 5;
    }

    /** Crafts a diamond, else an iron sword when nothing carried is as good already. */
    private boolean craftSwordUpgradeIfNeeded() {
        float bestTier = bestSwordTier();
        // Thresholds compare material speed: below 8 a diamond sword is an upgrade, below 6 an
        // iron one.
        if (bestTier < 8.0F && countItem(class_1802.field_8477) >= 2 && ensureSticks(1)) {
            removeItem(class_1802.field_8477, 2);
            removeItem(class_1802.field_8600, 1);
            class_1799 sword = new class_1799(class_1802.field_8802);
            inventory.method_5491(sword);
            announceCrafted(sword);
            return true;
        }
        // Reached only when no diamond sword was made, so diamonds are used before iron.
        if (bestTier < 6.0F && countItem(class_1802.field_8620) >= 2 && ensureSticks(1)) {
            removeItem(class_1802.field_8620, 2);
            removeItem(class_1802.field_8600, 1);
            class_1799 sword = new class_1799(class_1802.field_8371);
            inventory.method_5491(sword);
            announceCrafted(sword);
            return true;
        }
        return false;
    }

    /** Best sword tier in hand or backpack (its material's speed value), 0 when there is no sword. */
    private float bestSwordTier() {
        float best = swordTierOf(this.method_6047());
        for (int i = 0; i < inventory.method_5439(); i++)
            best = Math.max(best, swordTierOf(inventory.method_5438(i)));
        return best;
    }
    private static float swordTierOf(class_1799 s) {
        // Anything that is not a sword counts as tier 0, including empty stacks.
        return s.method_7909() instanceof class_1829 sw ? sw.method_8022().method_8027() : 0f;
    }

    /**
     * One armor piece upgrade: in armor mode 2 a worn diamond piece is first
     * smithed to netherite, else the best material present (diamond only in
     * mode 2, then iron, gold, leather) is crafted when it beats what the
     * companion already wears or carries for that slot. Returns true if it
     * crafted one piece.
     */
    private boolean craftArmorPieceIfNeeded() {
        for (int i = 0; i < CRAFT_ARMOR_SLOTS.length; i++) {
            class_1304 slot = CRAFT_ARMOR_SLOTS[i];
            if (craftArmorMode >= 2) {
                class_1799 worn = this.method_6118(slot);
                // Smithing needs one of each material and keeps the worn piece's data through the
                // item change.
                if (worn.method_31574(CRAFT_DIAMOND_ARMOR[i]) && countItem(class_1802.field_22020) >= 1
                        && countItem(class_1802.field_41946) >= 1) {
                    removeItem(class_1802.field_22020, 1);
                    removeItem(class_1802.field_41946, 1);
                    class_1799 upgraded = worn.method_60503(CRAFT_NETHERITE_ARMOR[i]);
                    this.method_5673(slot, upgraded);
                    // The upgraded piece must not drop on death either.
                    this.method_5946(slot, 0.0F);
                    announceCrafted(upgraded);
                    return true;
                }
            }
            // Best defense the companion already wears or carries for this slot.
            double have = armorDefense(this.method_6118(slot), slot);
            for (int j = 0; j < inventory.method_5439(); j++) {
                class_1799 st = inventory.method_5438(j);
                if (!st.method_7960() && method_32326(st) == slot)
                    have = Math.max(have, armorDefense(st, slot));
            }
            // Best material first.
            if (craftArmorMode >= 2 && craftPieceIfBetter(slot, have, CRAFT_DIAMOND_ARMOR[i],
                    class_1802.field_8477, CRAFT_ARMOR_COST[i])) return true;
            if (craftPieceIfBetter(slot, have, CRAFT_IRON_ARMOR[i],
                    class_1802.field_8620, CRAFT_ARMOR_COST[i])) return true;
            if (craftPieceIfBetter(slot, have, CRAFT_GOLD_ARMOR[i],
                    class_1802.field_8695, CRAFT_ARMOR_COST[i])) return true;
            if (craftPieceIfBetter(slot, have, CRAFT_LEATHER_ARMOR[i],
                    class_1802.field_8745, CRAFT_ARMOR_COST[i])) return true;
        }
        return false;
    }


    private double armorScore(class_1799 armor, class_1304 slot) {
        if (armor.method_7960()) return 0.0;
        double[] sum = {0};
        armor.method_57354(slot, (attr, mod) -> {
            if ((attr.equals(class_5134.field_23724)
                    || attr.equals(class_5134.field_23725))
                    && mod.comp_2450() == class_1322.class_1323.field_6328) {
                // The score adds up flat additive modifiers of both armor and the second attribute
                // checked here. armorDefense counts only the first one.
                sum[0] += mod.comp_2449();
            }
        });
        // O bônus de encantamento conta só para o score de comparação; armorDefense não o inclui.
        int enchTotal = 0;
        for (Object2IntMap.Entry<class_6880<class_1887>> e
                : armor.method_58657().method_57539()) {
            enchTotal += e.getIntValue();
        }
        // Each enchantment level adds 0.5. Example: 6 armor + Protection III gives 6 + 1.5 = 7.5.
        return sum[0] + enchTotal * 0.5;
    }


    private void tickSelfEnchant() {
        if (!selfEnchantEnabled || !this.method_6181()) return;
        // The cooldown counts down once per call. With selfEnchantCooldown = 30 and one call per
        // tick, that is 30 ticks between enchantments.
        if (selfEnchantCooldown > 0) { selfEnchantCooldown--; return; }
        if (station.get(PortableStation.Service.ENCHANT) != PortableStation.State.UNLOCKED) return;
        if (countItem(class_1802.field_8759) < SELF_ENCHANT_LAPIS_COST || countItem(class_1802.field_8687) < SELF_ENCHANT_EMERALD_COST) return;
        // Encantar só no servidor.
        if (!(this.method_37908() instanceof class_3218 sl)) return;

        for (class_1304 slot : CRAFT_ARMOR_SLOTS) {
            class_1799 piece = this.method_6118(slot);
            // Pieces that can't be enchanted are skipped, such as ones already enchanted or ones
            // that don't accept enchantments.
            if (piece.method_7960() || !piece.method_7923()) continue;

            // Materials are only removed once a piece can actually be enchanted. At most one piece
            // is done per call, because of the break below.
            removeItem(class_1802.field_8759, SELF_ENCHANT_LAPIS_COST);
            removeItem(class_1802.field_8687, SELF_ENCHANT_EMERALD_COST);

            int maxPower    = Math.min(30, 5 + this.getLevel() / 4);
            int minPower    = 5;
            // The power falls in [5, maxPower). maxPower is 5 + level/4, capped at 30. At level
            // 40: maxPower = 15, so power is 5..14. At level 0, Math.max keeps the bound at 1, so
            // the power is always 5.
            int power       = minPower + this.method_59922().method_43048(Math.max(1, maxPower - minPower));
            class_1799 enchanted = class_1890.method_60133(
                    this.method_59922(), piece, power, sl.method_30349(), Optional.empty());

            this.method_5673(slot, enchanted);
            // A drop chance of 0 keeps the enchanted piece from dropping on death.
            this.method_5946(slot, 0.0F);
            if (this.method_35057() instanceof class_1657 owner) {
                speak(owner, companionLine(class_2561.method_43469(
                        "companionai.work.enchanted", enchanted.method_7964())));
            }
            selfEnchantCooldown = 30; // cooldown entre encantamentos
            break;
        }
    }
    // Crafta a peça se ela der mais defesa que `have` e houver material suficiente.
    private boolean craftPieceIfBetter(class_1304 slot, double have,
                                       class_1792 piece, class_1792 material, int count) {
        class_1799 candidate = new class_1799(piece);
        // This compares armorDefense, which has no enchantment bonus, while auto-equip uses
        // armorScore, so `have` should be a defense value.
        if (armorDefense(candidate, slot) <= have) return false;
        if (countItem(material) < count) return false;
        removeItem(material, count);
        inventory.method_5491(candidate);
        announceCrafted(candidate);
        return true;
    }

    // Sticks/tábuas são ingredientes internos: crafta a partir de tábuas/troncos do estoque quando faltam.
    private boolean ensureSticks(int n) {
        // Each pass turns 2 planks into 4 sticks, so asking for 5 sticks with 0 in stock runs
        // twice and ends with 8 sticks. It returns false as soon as planks can't be had, and the
        // planks used in earlier passes stay spent.
        while (countItem(class_1802.field_8600) < n) {
            if (!ensurePlanks(2)) return false;
            // Planks are taken by tag, so any wood type counts. The sticks are added after removal
            // and may land in the backpack.
            removeFromTag(class_3489.field_15537, 2);
            addToInventoryOrBackpack(new class_1799(class_1802.field_8600, 4));
        }
        return true;
    }
    private boolean ensurePlanks(int n) {
        // Each pass turns 1 log into 4 planks. It stops with false when no log is left, without
        // undoing the logs already converted.
        while (countTag(class_3489.field_15537) < n) {
            if (countTag(class_3489.field_15539) < 1) return false;
            removeFromTag(class_3489.field_15539, 1);
            addToInventoryOrBackpack(new class_1799(class_1802.field_8118, 4));
        }
        return true;
    }

    /** Estoque "do companheiro": containers de onde ele puxa itens. Com a mochila equipada,
     *  o conteúdo dela conta junto com o inventário. */
    private List<class_1277> itemSources() {
        if (hasBackpackEquipped()) {
            // The backpack is migrated before it is listed, so every count, removal and auto-equip
            // sees the same contents.
            ensureBackpackMigrated();
            return List.of(inventory, backpackContents);
        }
        return List.of(inventory);
    }

    /** Containers de estoque do companheiro (inventário + mochila, se equipada). */
    public List<class_1277> getStorageContainers() { return itemSources(); }

    private int countItem(class_1792 item) {
        int n = 0;
        for (class_1277 c : itemSources())
            for (int i = 0; i < c.method_5439(); i++) {
                class_1799 s = c.method_5438(i);
                if (s.method_31574(item)) n += s.method_7947();
            }
        return n;
    }
    private int countTag(class_6862<class_1792> tag) {
        int n = 0;
        for (class_1277 c : itemSources())
            for (int i = 0; i < c.method_5439(); i++) {
                class_1799 s = c.method_5438(i);
                if (s.method_31573(tag)) n += s.method_7947();
            }
        return n;
    }
    /** Quantidade total de um item no estoque (inventário + backpack). */
    public int countStored(class_1792 item) { return countItem(item); }

    /** Quantidade total de itens com uma tag no estoque (inventário + backpack). */
    public int countStoredTag(class_6862<class_1792> tag) { return countTag(tag); }
    private void removeItem(class_1792 item, int count) {
        for (class_1277 c : itemSources()) {
            // Inventory is drained before the backpack because itemSources lists it first; the
            // `count > 0` test stops the scan as soon as enough was taken.
            for (int i = 0; i < c.method_5439() && count > 0; i++) {
                class_1799 s = c.method_5438(i);
                // Stacks are shrunk in place. If stock is short, the loop just ends with count
                // still above 0; callers check the amount first with countItem/countTag.
                if (s.method_31574(item)) { int take = Math.min(count, s.method_7947()); s.method_7934(take); count -= take; }
            }
        }
    }
    private void removeFromTag(class_6862<class_1792> tag, int count) {
        for (class_1277 c : itemSources()) {
            for (int i = 0; i < c.method_5439() && count > 0; i++) {
                class_1799 s = c.method_5438(i);
                if (s.method_31573(tag)) { int take = Math.min(count, s.method_7947()); s.method_7934(take); count -= take; }
            }
        }
    }

    // Iluminação: com a opção ligada (ou em modo PATROL), coloca UMA tocha por intervalo onde o
    // companheiro está quando a luz é baixa, craftando a partir de carvão (+stick) se acabar o estoque.
    private void tickPlaceTorch() {
        if (!this.placeTorchEnabled && this.getMode() != CompanionMode.PATROL) return;
        if (torchPlaceCooldown > 0) { torchPlaceCooldown--; return; }
        if (!(this.method_37908() instanceof class_3218 sl)) return;
        class_2338 at = this.method_24515();
        // Light level 7 or below counts as dark. At 8 and above, the torch is skipped.
        if (sl.method_22339(at) > TORCH_LIGHT_THRESHOLD) return; // já claro o bastante
        // When no torch is in stock, it crafts 4 first. If crafting fails, it places nothing this
        // time.
        if (countItem(class_1802.field_8810) < 1 && !craftTorchToInventory()) return;
        class_2338 spot = findTorchSpot(sl, at);
        if (spot == null) return;
        sl.method_8501(spot, class_2246.field_10336.method_9564());
        this.removeItem(class_1802.field_8810, 1);
        // The torch is only taken after the block is placed, so a failed spot search uses up
        // nothing.
        torchPlaceCooldown = 2;
    }

    /** Craft inline da tocha — 4 tochas no inventário por (1 carvão OU 1 carvão vegetal) + 1 stick. XP +2. */
    private boolean craftTorchToInventory() {
        boolean hasCoal  = countItem(class_1802.field_8713) >= 1;
        boolean hasChar  = countItem(class_1802.field_8665) >= 1;
        if (!hasCoal && !hasChar) return false;
        if (!ensureSticks(1)) return false;
        // Coal is used before charcoal. ensureSticks runs first so that no fuel is spent when
        // sticks can't be made.
        if (hasCoal) { removeItem(class_1802.field_8713, 1); }
        else         { removeItem(class_1802.field_8665, 1); }
        removeItem(class_1802.field_8600, 1);
        // The result goes straight into the inventory, not the backpack, because
        // tryEquipOffhandTorch only searches the inventory.
        inventory.method_5491(new class_1799(class_1802.field_8810, 4));
        addXp(2);
        announceTorch(true);
        return true;
    }

    private class_2338 findTorchSpot(class_3218 sl,
                                     class_2338 at) {
        class_2680 torch =
                class_2246.field_10336.method_9564();
        class_2338[] spots = {at, at.method_10095(), at.method_10072(),
                at.method_10078(), at.method_10067()};
        for (class_2338 p : spots) {
            class_2680 cur = sl.method_8320(p);
            // A spot is either air or a replaceable block, and it must be able to hold a torch.
            // The feet position is tried first, then north, south, east, west.
            if ((cur.method_26215() || cur.method_45474()) && torch.method_26184(sl, p))
                return p.method_10062();
        }
        return null;
    }

    /**
     * Portões inteligentes: abre os portões ao redor dos pés enquanto o companheiro se move e
     * guarda onde abriu (pos → tempo do mundo). Fecha cada um depois de 60 ticks (~3s), quando o
     * companheiro já está a mais de 2 blocos dele.
     */
    private void tickSmartGates() {
        // 1) Fecha portões abertos quando expirou o timer e o companheiro já se afastou
        if (!this.openedGates.isEmpty()) {
            long now = this.method_37908().method_8510();
            Iterator<Map.Entry<class_2338, Long>> it =
                    this.openedGates.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<class_2338, Long> e = it.next();
                // 60 ticks is about 3s. A gate less than that old stays open even if the companion
                // has already walked away.
                if (now - e.getValue() < 60) continue; // ainda não expirou o timer
                // The squared distance of 4.0 equals 2 blocks. A gate stays open while the
                // companion is within that range.
                if (e.getKey().method_10262(this.method_24515()) <= 4.0) continue; // companheiro perto → mantém aberto
                class_2680 st = this.method_37908().method_8320(e.getKey());
                if (st.method_26204() instanceof class_2349
                        && st.method_11654(class_2349.field_11026)) {
                    this.method_37908().method_8652(e.getKey(),
                            st.method_11657(class_2349.field_11026, false), 10);
                    this.method_37908().method_8396(null, e.getKey(),
                            class_3417.field_14861, class_3419.field_15245, 1.0F, 1.0F);
                }
                // The entry is dropped even when the block is no longer an open gate, for example
                // if it was closed or broken by someone else. That way the map doesn't keep stale
                // positions.
                it.remove();
            }
        }

        // 2) Abre portões fechados junto aos pés enquanto anda ou tem uma ordem de movimento.
        if (this.method_5942().method_6357() && this.commandedMovePos == null) return; // parado + sem ordem

        // Pés e os quatro vizinhos horizontais
        class_2338 feet = this.method_24515();
        class_2338[] candidates = {
            feet,
            feet.method_10095(),
            feet.method_10072(),
            feet.method_10078(),
            feet.method_10067()
        };
        for (class_2338 p : candidates) {
            class_2680 st = this.method_37908().method_8320(p);
            if (!(st.method_26204() instanceof class_2349)) continue;
            if (st.method_11654(class_2349.field_11026)) continue; // já está aberto
            // Abre o portão
            this.method_37908().method_8652(p,
                    st.method_11657(class_2349.field_11026, true), 10);
            this.method_37908().method_8396(null, p,
                    class_3417.field_14766, class_3419.field_15245, 1.0F, 1.0F);
            // Mapeia pra fechar quando passou pela estrutura
            this.openedGates.put(p.method_10062(), this.method_37908().method_8510());
            // Refaz o path imediatamente
            this.method_5942().method_6356();
            break;
        }
    }

    /** Registra o uso da ferramenta num golpe de trabalho — mantém ela na mão ~3s, aplica
     * 1 ponto de durabilidade e avisa o dono se quebrou. */
    public void damageWorkTool() {
        // This is set even when the main-hand item can't be damaged, so the hold timer always
        // resets on a work swing.
        workToolHoldTicks = 60;
        class_1799 main = this.method_6047();
        if (!main.method_7963()) return;
        // The name is read before damaging, because a stack that breaks is left empty.
        class_2561 nm = main.method_7964();
        main.method_7970(1, this, class_1304.field_6173);
        if (main.method_7960()) announceToolBroke(nm);
    }


    // === Equipa a melhor arma do inventário. A antiga volta pro slot de onde a nova saiu. ===
    private void tryAutoSwapWeapon() {
        class_1799 current = this.method_6047(); // mão direita
        double currentBonus = isCombatWeapon(current) ? weaponScore(current) : Double.NEGATIVE_INFINITY;
        int bestSlot = -1;
        // It starts from the current weapon's score, so only a strictly better item causes a swap.
        // Without a combat weapon in hand, any weapon wins.
        double bestBonus = currentBonus;
        // Só mão direita.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 s = inventory.method_5438(i);
            if (isCombatWeapon(s)) {
                double bonus = weaponScore(s);
                if (bonus > bestBonus) { bestBonus = bonus; bestSlot = i; }
            }
        }
        if (bestSlot >= 0) {
            class_1799 better = inventory.method_5438(bestSlot);
            // The default weapon and an empty hand are not put back into the slot, so the default
            // weapon never ends up in the inventory.
            boolean keepOld = !current.method_7960() && !current.method_31574(class_1802.field_8091);
            inventory.method_5447(bestSlot, keepOld ? current : class_1799.field_8037);
            this.method_5673(class_1304.field_6173, better);
            this.method_5946(class_1304.field_6173, 0.0f);
            // Reaplica o Sweeping Edge para a arma nova.
            SkillRuntimeHandler.applySweepingEdgeToMainHand(this);
            return;
        }
        if (current.method_7960()) { // sem arma: equipa a arma padrão
            this.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8091));
            this.method_5946(class_1304.field_6173, 0.0f);
            // Reaplica o Sweeping Edge na arma padrão.
            SkillRuntimeHandler.applySweepingEdgeToMainHand(this);
        }
    }

    // === Auto-equip de armadura: troca só peças com score MAIOR que a equipada, vindas do
    // estoque (inventário + mochila); a equipada antiga volta pro lugar da nova. ===
    private void tryAutoEquipArmor() {
        for (class_1304 slot : ARMOR_SLOTS) {
            class_1799 current = this.method_6118(slot);
            double bestDef = armorScore(current, slot);
            class_1277 bestC = null;
            int bestIdx = -1;
            for (class_1277 c : itemSources())
                for (int i = 0; i < c.method_5439(); i++) {
                    class_1799 stack = c.method_5438(i);
                    if (stack.method_7960() || this.method_32326(stack) != slot) continue;
                    double def = armorScore(stack, slot);
                    if (def > bestDef) { bestDef = def; bestC = c; bestIdx = i; }
                }
            if (bestC != null) {
                class_1799 better = bestC.method_5438(bestIdx);
                // Troca no mesmo container onde a melhor peça estava (a equipada vai pra lá).
                bestC.method_5447(bestIdx, this.method_32326(current) == slot ? current : class_1799.field_8037);
                this.method_5673(slot, better);
                this.method_5946(slot, 0.0f); // não jogar no chão
            }
        }
    }

    private static boolean isArmorSlot(class_1304 slot) {
        return slot == class_1304.field_6169 || slot == class_1304.field_6174
                || slot == class_1304.field_6172 || slot == class_1304.field_6166;
    }


    /** Velocidade base de quebra do tier do item, ou -1 se não for um item com tier. */
    private static float toolSpeed(class_1799 s) {
        return s.method_7909() instanceof class_1831 t ? t.method_8022().method_8027() : -1.0f;
    }

    /** Melhor velocidade entre (ferramenta já na mão + inventário, ignorando excludeSlot). */
    private static float bestToolSpeed(CompanionEntity who, boolean pickaxe, int excludeSlot) {
        float best = isWorkTool(who.method_6047(), pickaxe) ? toolSpeed(who.method_6047()) : -1.0f;
        for (int i = 0; i < who.inventory.method_5439(); i++) {
            // excludeSlot leaves the item being judged out, so it isn't compared against itself.
            // Pass -1 to search the whole inventory.
            if (i == excludeSlot) continue;
            class_1799 s = who.inventory.method_5438(i);
            if (isWorkTool(s, pickaxe)) best = Math.max(best, toolSpeed(s));
        }
        return best;
    }

    /** Melhor score de arma entre (já na mão + inventário, ignorando excludeSlot). */
    private double bestWeaponBonus(int excludeSlot) {
        class_1799 main = this.method_6047();
        double best = isCombatWeapon(main) ? weaponScore(main) : Double.NEGATIVE_INFINITY;
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (i == excludeSlot) continue;
            class_1799 s = inventory.method_5438(i);
            if (isCombatWeapon(s)) best = Math.max(best, weaponScore(s));
        }
        return best;
    }

    /** "Spare gear": equipamento de combate/trabalho que o companheiro NÃO precisa — não é melhor
     *  que o que ele já tem. Usa os mesmos helpers do auto-equip (*Score/isWorkTool). Itens
     *  iguais contam como reserva (<=). */
    private boolean isSpareGear(class_1799 s, int slotIndex) {
        if (s.method_7960() || s.method_31574(class_1802.field_8091)) return false;
        // Using `<=` means a weapon equal to the best other one counts as spare. For tools, `>=`
        // gives the same tie rule.
        if (isCombatWeapon(s)) return weaponScore(s) <= bestWeaponBonus(slotIndex);
        class_1304 slot = this.method_32326(s);
        if (isArmorSlot(slot)) return armorScore(s, slot) <= armorScore(this.method_6118(slot), slot);
        if (isWorkTool(s, true))  return bestToolSpeed(this, true,  slotIndex) >= toolSpeed(s);
        if (isWorkTool(s, false)) return bestToolSpeed(this, false, slotIndex) >= toolSpeed(s);
        return false;
    }

    /** Equipamento que a IA usaria e que é estritamente MELHOR que o que ela já tem. */
    public boolean wantsGearUpgrade(class_1799 s) {
        if (s.method_7960() || s.method_31574(class_1802.field_8091)) return false;
        boolean gear = isCombatWeapon(s) || isArmorSlot(this.method_32326(s))
                || isWorkTool(s, true) || isWorkTool(s, false);
        // isSpareGear is called with -1 so nothing is excluded, and the item counts as better only
        // when it beats everything already owned.
        return gear && !isSpareGear(s, -1);
    }

    /** Este item é melhor que o gear que o aliado já tem naquele slot? */
    private boolean allyBenefitsFromGear(CompanionEntity ally, class_1799 s) {
        if (isCombatWeapon(s)) {
            class_1799 m = ally.method_6118(class_1304.field_6173);
            // The ally with no combat weapon in the main hand scores negative infinity, so any
            // weapon is a gain for them.
            double theirs = isCombatWeapon(m) ? weaponScore(m) : Double.NEGATIVE_INFINITY;
            return weaponScore(s) > theirs;
        }
        // The slot comes from this companion. The equipment slot depends only on the item.
        class_1304 slot = this.method_32326(s);
        if (isArmorSlot(slot)) return armorScore(s, slot) > armorScore(ally.method_6118(slot), slot);
        if (isWorkTool(s, true))  return bestToolSpeed(ally, true,  -1) < toolSpeed(s);
        if (isWorkTool(s, false)) return bestToolSpeed(ally, false, -1) < toolSpeed(s);
        return false;
    }

    /** Há algum equipamento sobressalente no inventário do companheiro? */
    public boolean hasSpareGearCandidate() {
        for (int i = 0; i < inventory.method_5439(); i++)
            if (isSpareGear(inventory.method_5438(i), i)) return true;
        return false;
    }

    /** Primeiro slot do inventário com gear sobressalente que melhora o aliado informado (ou -1). */
    public int findSpareGearForAlly(CompanionEntity ally) {
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 s = inventory.method_5438(i);
            if (isSpareGear(s, i) && allyBenefitsFromGear(ally, s)) return i;
        }
        return -1;
    }


    // Mão esquerda vazia: com a skill Shield Block equipa um escudo do inventário; senão uma tocha.
    // Se o inventário não tem NENHUMA tocha, mas dá pra craftar (carvão/stick), cria e equipa.
    private void tryEquipOffhandTorch() {
        if (!this.method_6079().method_7960()) return; // mão esquerda já ocupada
        // Skill "Shield Block": escudo na mão esquerda.
        if (hasSkill(Skill.WARRIOR_SHIELD_BLOCK)) {
            for (int i = 0; i < inventory.method_5439(); i++)
                if (inventory.method_5438(i).method_7909() instanceof class_1819) {
                    // method_5434 splits off a single shield or torch, and the rest stays in the
                    // slot.
                    this.method_5673(class_1304.field_6171, inventory.method_5434(i, 1));
                    this.method_5946(class_1304.field_6171, 0.0f); // não jogar no chão
                    return;
                }
            // Sem escudo: cai pro fluxo normal de tocha.
        }
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_31574(class_1802.field_8810)) {
                this.method_5673(class_1304.field_6171, inventory.method_5434(i, 1));
                this.method_5946(class_1304.field_6171, 0.0f); // não jogar no chão
                announceTorch(false);
                return;
            }
        }
        // This only runs when the inventory had no torch at all. The crafted torches are in the
        // inventory, so the search below finds one.
        if (craftTorchToInventory()) {
            for (int i = 0; i < inventory.method_5439(); i++) {
                if (inventory.method_5438(i).method_31574(class_1802.field_8810)) {
                    this.method_5673(class_1304.field_6171, inventory.method_5434(i, 1));
                    this.method_5946(class_1304.field_6171, 0.0f); // não jogar no chão
                    return;
                }
            }
        }
    }

    // Avisa o dono que craftou ou equipou uma tocha, respeitando o cooldown.
    private void announceTorch(boolean crafted) {
        if (torchQuipCooldown > 0) return;
        if (!(this.method_35057() instanceof class_1657 owner)) return;
        speak(owner, companionLine(class_2561.method_43471(
                crafted ? "companionai.work.torch_craft" : "companionai.work.torch_equip")));
        // 20 * 60 = 1200 ticks, about one minute at 20 ticks per second.
        torchQuipCooldown = 20 * 60;
    }

    // Aviso quando o item equipado mais gasto (qualquer slot) está com até 15% de durabilidade.
    private void tickDurabilityWarning() {
        // This goes down by 20 per call, so the 1200 cooldown lasts 60 calls. That is one minute
        // if this runs once per second.
        if (lowDurabilityQuipCooldown > 0) { lowDurabilityQuipCooldown -= 20; return; }
        if (!(this.method_35057() instanceof class_1657 owner)) return;

        class_1799 worst = class_1799.field_8037;
        double worstRatio = 1.0;  // 0% (zerado) → 100% (intacto)
        for (class_1304 slot : class_1304.values()) {
            class_1799 s = this.method_6118(slot);
            if (s.method_7960() || !s.method_7963()) continue;
            // The default weapon is ignored, so its wear never causes a warning.
            if (s.method_31574(class_1802.field_8091)) continue;
            // ratio: 1.0 = intacto, 0.0 = quebra agora
            double ratio = 1.0 - ((double) s.method_7919() / (double) s.method_7936());
            if (ratio < worstRatio) { worstRatio = ratio; worst = s; }
        }
        if (!worst.method_7960() && worstRatio <= 0.15) {
            speak(owner, companionLine(class_2561.method_43469(
                    "companionai.work.tool_low", worst.method_7964())));
            lowDurabilityQuipCooldown = 20 * 60;
        }
    }

    // Aviso de pouca comida: só com a skill Eat From Inventory e no máximo 3 comidas no estoque.
    // Avisa uma vez por queda (volta a avisar só depois de se reabastecer). Cooldown longo pra não spammar.
    private void tickLowFoodWarning() {
        // The cooldown goes down even when the function returns early below, so it keeps running
        // without an owner or the skill.
        if (lowFoodQuipCooldown > 0) lowFoodQuipCooldown -= 20;
        if (!(this.method_35057() instanceof class_1657 owner)) return;
        if (!hasSkill(Skill.EAT_FROM_INVENTORY)) return; // sem Eat From Inventory: não está guardando comida
        int food = CompanionTradeGoal.foodCount(this);
        // Stock above 3 re-arms the warning. The next drop to 3 or less warns again once the
        // cooldown is over.
        if (food > LOW_FOOD_WARN) { lastFoodLow = false; return; }       // reabasteceu → rearma
        if (lastFoodLow || lowFoodQuipCooldown > 0) return;  // já avisado (food<=3) ou em cooldown
        // Só avisa com o dono a até 48 blocos.
        if (this.method_5858(owner) > 48 * 48) return;
        speak(owner, this.companionLine(CompanionDialogue.lowFoodLine(this.method_59922())));
        lowFoodQuipCooldown = 20 * 60;
        lastFoodLow = true;
    }

    public void announceToolBroke(class_2561 itemName) {
        if (!(this.method_35057() instanceof class_1657 owner)) return;
        speak(owner, companionLine(class_2561.method_43469("companionai.work.tool_broke", itemName)));
    }

    /** Soma os modificadores de armadura (adição simples) de uma peça num slot — a defesa que o
     *  companheiro ganha vestindo-a. 0 se vazia. */
    public static double armorDefense(class_1799 armor, class_1304 slot) {
        if (armor.method_7960()) return 0.0;
        double[] sum = {0};
        armor.method_57354(slot, (attr, mod) -> {
            if (attr.equals(class_5134.field_23724)
                    && mod.comp_2450() == class_1322.class_1323.field_6328) {
                sum[0] += mod.comp_2449();
            }
        });
        return sum[0];
    }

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
            double scale = Math.min(1.0, weaponAttackSpeed(weapon) / SWORD_BASELINE_ATTACK_SPEED);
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
                    this.method_6025(d * LIFESTEAL_FRACTION);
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
        if (hpBefore / maxHp >= LAST_STAND_HP_THRESHOLD && hpAfter / maxHp < LAST_STAND_HP_THRESHOLD) {
            this.method_6092(new class_1293(class_1294.field_5907, LAST_STAND_DURATION_TICKS, LAST_STAND_AMPLIFIER, false, true, true));
            // 6000 ticks is 5 minutes.
            lastStandCooldown = LAST_STAND_COOLDOWN_TICKS; // 5 min in ticks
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
        this.method_6033(LETHAL_GUARD_RESIDUAL_HP);
        this.method_6012();
        this.method_6092(new class_1293(class_1294.field_5924, LETHAL_GUARD_REGEN_DURATION_TICKS, LETHAL_GUARD_REGEN_AMPLIFIER, false, true, true));
        this.method_6092(new class_1293(class_1294.field_5907, upPowerI(Skill.WARRIOR_LETHAL_GUARD, LETHAL_GUARD_RESISTANCE_DURATION_TICKS), LETHAL_GUARD_RESISTANCE_AMPLIFIER, false, true, true));
        this.method_6092(new class_1293(class_1294.field_5898, LETHAL_GUARD_ABSORPTION_DURATION_TICKS, LETHAL_GUARD_ABSORPTION_AMPLIFIER, false, true, true));
        // The base cooldown of 12000 ticks (10 minutes) goes through applyHaste, so skill upgrades
        // may shorten it.
        lethalGuardCooldown = applyHaste(Skill.WARRIOR_LETHAL_GUARD, LETHAL_GUARD_COOLDOWN_TICKS);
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
        if (pseudoDeathUsesToday >= PSEUDO_USES_PER_DAY) return false;
        pseudoDeathUsesToday++;
        this.method_6012();
        this.method_6033(1.0F);
        setDowned(true);
        // 1200 ticks is 60 seconds in the downed state.
        downedTimer = PSEUDO_DOWN_TICKS;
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
        this.method_6033(Math.max(1.0f, this.method_6063() * REVIVE_HP_FRACTION));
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

    public void applyResurrection(class_2487 data, class_1657 owner) {
        // Restore the saved state, then bind to the new owner and clear the downed state.
        method_5749(data);
        method_6170(owner);
        method_24346(false);
        setDowned(false);

        // Restore the custom name recorded in the resurrection snapshot, if any.
        if (data.method_10573("ResurrectName", 8)) {
            method_5665(class_2561.method_43470(data.method_10558("ResurrectName")));
            method_5880(true);
        }

        // The personality and relationships are wiped; the rebirth leaves it more cautious.
        memory.resetPersonality();
        memory.adjustTrait(CompanionMemory.Trait.CAUTION, 40);
        memory.clearRelationships();

        memory.addRevive();
        chronicle(CompanionMemory.EventKind.REVIVED, "");
        refreshEpithet();
        refreshChronicle();
        // Health, stamina zone and stamina are restored after the saved data load so they are not
        // overwritten by it.
        method_6033(method_6063());
        setStaminaZone(0);
        setStamina(staminaMax());
        // Re-sync the refreshed progression state to the client.
        syncProgressionToClient();
        // The owner is spoken to only when it is a player.
        if (owner instanceof class_1657 player) speak(player, companionLine(class_2561.method_43471("companionai.voice.revived_changed")));
    }

    // Leaves the downed state and forces a real death with an unblockable hit.
    private void diePseudoTimeout() {
        setDowned(false);
        method_5660(false);
        method_18380(class_4050.field_18076);
        // Set before the damage call so the hit is treated as a real death rather than returning
        // to the downed state.
        forcingDeath = true;
        // Float.MAX_VALUE ensures the hit exceeds any remaining health.
        method_5643(method_48923().method_51847(), Float.MAX_VALUE);
    }

    private void dropNearbyAggro() {
        // Scans a box grown by 24 blocks in every direction around this entity.
        for (class_1308 m : method_37908().method_18467(class_1308.class, method_5829().method_1014(24.0))) {
            if (m.method_5968() == this) {
                m.method_5980(null);
            }
        }
    }

    private float updateFrenzyAndGetBonus(class_1309 target) {
        if (!hasSkill(Skill.ROGUE_FRENZY)) return 0f;
        UUID targetUUID = target.method_5667();
        long currentTick = field_6012;
        // Stacks grow only on repeat hits to the same target within 60 ticks of the previous hit,
        // capped at 5; a different target or a longer gap restarts at 1.
        if (targetUUID.equals(frenzyTargetUUID) && (currentTick - frenzyLastHitTick) <= FRENZY_RESET_TICKS) {
            frenzyStacks = Math.min(frenzyStacks + 1, FRENZY_MAX_STACKS);
        } else {
            frenzyTargetUUID = targetUUID;
            frenzyStacks = 1;
        }
        frenzyLastHitTick = currentTick;
        // Bonus is 0.10 per stack, so five stacks give 0.5 and a fresh target gives 0.1.
        return frenzyStacks * FRENZY_DAMAGE_PER_STACK;
    }

    void applyTidalMark(class_1309 target) {
        if (!hasSkill(Skill.SPELL_LANCER_TIDAL_MARK)) return;
        target.method_37222(new class_1293(class_1294.field_5909, TIDAL_MARK_DURATION_TICKS, 0, false, true, true), this);
    }

    void applyTidalCurse(class_1309 target) {
        // The visual plays for either curse skill, and only on the server level.
        if (method_37908() instanceof class_3218 sl && (hasSkill(Skill.SPELL_LANCER_ABYSSAL_CURSE) || hasSkill(Skill.SPELL_LANCER_TIDAL_CURSE))) {
            SkillVisuals.auraCircle(sl, target.method_19538().method_1031(0, 0.1, 0), 0.8,
                    new class_2390(new org.joml.Vector3f(0.25f, 0.5f, 0.95f), 1.0f), 10);
        }
        // Abyssal curse supersedes tidal curse: the target is moved out of the tidal map so it is
        // never tracked in both, and tidal curse is not applied.
        if (hasSkill(Skill.SPELL_LANCER_ABYSSAL_CURSE)) {
            tidalCursedTargets.remove(target.method_5667());
            // Each curse entry starts at 100 and is overwritten on reapplication, so duplicates
            // refresh rather than stack.
            abyssalCursedTargets.put(target.method_5667(), ABYSSAL_CURSE_DURATION_TICKS);
            return;
        }
        if (!hasSkill(Skill.SPELL_LANCER_TIDAL_CURSE)) return;
        tidalCursedTargets.put(target.method_5667(), TIDAL_CURSE_DURATION_TICKS);
    }

    private void applyMysticCastWither(class_1309 target) {
        if (!hasSkill(Skill.MYSTIC_CAST_WITHER))   return;
        if (castWitherCooldown > 0)               return;

        // Only targets of type class_1569 are withered, and the cooldown is not consumed
        // otherwise.
        if (!(target instanceof class_1569)) return;

        target.method_37222(new class_1293(class_1294.field_5920,
                upPowerI(Skill.MYSTIC_CAST_WITHER, CAST_WITHER_DURATION_TICKS),
                upMaxed(Skill.MYSTIC_CAST_WITHER, SkillUpgrades.Path.POWER) ? 2 : CAST_WITHER_AMPLIFIER,
                false, true, true), this);

        // Cooldown is set after the effect lands, from a base of 600 adjusted by applyHaste.
        castWitherCooldown = applyHaste(Skill.MYSTIC_CAST_WITHER, CAST_WITHER_COOLDOWN_TICKS);

        if (method_37908() instanceof class_3218 sl) {
            SkillVisuals.burst(sl, target.method_19538().method_1031(0, target.method_17682() * 0.5, 0),
                    class_2398.field_11251, 16, 0.3);
        }
    }

    public class_1924 method_48926() { return super.method_37908(); }

    @Override
    public class_1296 method_5613(class_3218 level,
                                  class_1296 otherParent) {
        return getBreedOffspring(level, otherParent);
    }
}
