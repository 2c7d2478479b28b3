package com.sytabex.companionai.entity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.item.BackpackItem;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.CompanionTier;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.station.PortableStation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_11;
import net.minecraft.class_1277;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1657;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2371;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6025;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * A tameable companion. Mode, level, class, skills and other state are synced to the client
 * via tracked data.
 */
public class CompanionEntity extends class_1321 {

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
    private static final class_2940<String> SYNCED_UPGRADES =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);


    private static final class_2940<Integer> PEAK_LEVEL =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);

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

    /** Main inventory (27 slots). */
    private final class_1277 inventory = new class_1277(27);

    /** Rune slots (5). */
    private final class_1277 runes = new class_1277(5);

    /** Dedicated backpack slot. A {@link BackpackItem} here unlocks the
     *  {@link #backpackContents} compartment. */
    private final class_1277 backpackSlot = new class_1277(1);

    /** Backpack-only contents — 27 slots. Filled through {@link #addToInventoryOrBackpack}
     *  while {@link #hasBackpackEquipped()}; drained into the main {@link #inventory} by
     *  {@link #tickBackpackSync()} when no backpack is equipped. */
    private final class_1277 backpackContents = new class_1277(27);

    private final CompanionMemory memory = new CompanionMemory();

    private final PortableStation station = new PortableStation();

    /** How long the work tool stays held; reset when a hostile target is taken. */
    private int workToolHoldTicks = 0;

    /** Cache for {@link #canReachForMelee}, whose pathfind is too costly to run every tick. */
    private class_1309 reachCacheTarget = null;
    private boolean reachCacheResult = false;
    /**
     * Starts at -100 so the first reach check is never served from the cache, even at tick 0.
     */
    private int reachCacheTick = -100;

    /** Wind-charge launch cooldown and the grace window after a launch. */
    private int windChargeCooldown = 0;
    private int windChargeFallGrace = 0;

    /** UUIDs of the live spectral tridents this companion has conjured. */
    private final Set<UUID> spectralUuids = new HashSet<>();
    private int spectralRespawnCooldown = 0;
    private int shadowStrikeCooldown = 0;
    private class_243 pendingShadowReturn = null;
    private int emergencyHealCooldown = 0;
    private int survivalInstinctCooldown = 0;
    /**
     * Starts at -600 so recentlyReceivedTrade is false right after spawn: the tick difference is
     * at least 600.
     */
    private int lastTradeReceiveTick = -600;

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
        windChargeCooldown = 160;
        windChargeFallGrace = 40;
        if (method_37908() instanceof class_3218 sl) {
            sl.method_8396(null, method_24515(), (class_3414) class_3417.field_49049.comp_349(),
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
        return level >= 200 ? 3 : 2;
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
        spectralRespawnCooldown = 600;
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
            SpectralTridentEntity spectral = (SpectralTridentEntity) ModEntities.SPECTRAL_TRIDENT.method_5883(sl);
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
        int spark = this.method_59922().method_43057() < 0.2f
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
        if (iFight && allyFights) bumpRelationship(ally, 2);
        else if (!iFight && !allyFights && !getMemory().isRival(ally.method_5667()))
            bumpRelationship(ally, 1);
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
        return dt >= 0 && dt < 600;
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

}
