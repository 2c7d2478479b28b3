package com.sytabex.companionai.entity;

import com.sytabex.companionai.config.CompanionConfig;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.SkillUpgrades;
import com.sytabex.companionai.progression.runtime.VeinMinerState;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_1277;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_5575;

import org.jetbrains.annotations.Nullable;

public class CompanionEntity extends class_1321 {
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
    private int recycleBurnTicks = 0;
    private final VeinMinerState veinMinerState = new VeinMinerState();

    private final class_1277 recycleBench = new class_1277(6);

    private int recycleProgress = 0;
    private int recycleTotal = 0;

    private boolean recycleAuto = false;

    private final Set<String> recycleAllowed = new HashSet<>();

    /** Follow range setting: 0, 1 or 2. */
    private int followRange = 1;
    /** Game time the companion was last within 48 blocks of the owner in the same dimension. */
    private long lastNearOwnerTick = Long.MIN_VALUE;

    /** Bitmask of visible equipment slots, one bit per slot ordinal; all six on by default. */
    private int equipVisibility = 0b111111;

    private int castWitherCooldown = 0;
    private int castLevitationCooldown = 0;

    private int lethalGuardCooldown = 0;
    private boolean berserkerActive = false;
    /** Recent attackers by UUID, with the game time of the attack. */
    private final Map<UUID, Long> recentAttackers = new HashMap<>();
    private final Map<UUID, Integer> tidalCursedTargets = new HashMap<>();
    private final Map<UUID, Integer> abyssalCursedTargets = new HashMap<>();

    /**
     * Bought upgrade levels per skill, indexed by path ordinal, each 0 (base)…2 (max).
     * Synced via {@link #SYNCED_UPGRADES}.
     */
    private final Map<Skill, int[]> skillUpgrades = new EnumMap<>(Skill.class);
    private final Map<Skill, Integer> skillCooldowns = new EnumMap<>(Skill.class);
    /** Cooldown length each running cooldown started from. */
    private final Map<Skill, Integer> skillCooldownMax = new EnumMap<>(Skill.class);
    private transient boolean meleeAttacking = false;
    @Nullable
    private UUID snowGolemUuid;
    private int snowGolemRespawnCooldown = 0;
    @Nullable
    private UUID voidMarkTarget;
    private int voidMarkExpiry = 0;
    private int shadowStrikeCooldown = 0;
    private int emergencyHealCooldown = 0;
    private int sparTicksLeft = 0;
    private int sparSwingOffset = 0;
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
            if (method_5858(owner) <= 2304.0) {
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
        if (method_24345() || isDowned() || method_5765() || method_60953()) {
            return;
        }
        long now = method_37908().method_8510();
        // Cross-dimension follow only happens within 300 ticks of last being within 48 blocks of
        // the owner; Long.MIN_VALUE means never near, so a companion that has not yet been near
        // the owner never follows.
        if (lastNearOwnerTick == Long.MIN_VALUE || now - lastNearOwnerTick > 300L) {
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
        appendLegacyCd(sb, Skill.MYSTIC_CAST_WITHER, castWitherCooldown, 600);
        appendLegacyCd(sb, Skill.MYSTIC_CAST_LEVITATION, castLevitationCooldown, 1200);
        appendLegacyCd(sb, Skill.MYSTIC_EMERGENCY_HEAL, emergencyHealCooldown, 6000);
        appendLegacyCd(sb, Skill.WARRIOR_LETHAL_GUARD, lethalGuardCooldown, 12000);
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
        this.snowGolemRespawnCooldown = 200;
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
    private int potTendTicksLeft = 0;

    private int bowPracticeSlot = -1;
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

}
