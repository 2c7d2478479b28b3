/*
 * Drives a villager companion through animal chores. While the gate of class, skill, toggle,
 * sitting state and nearby hostiles stays open, it scans nearby animals, locks onto one target and
 * action, walks there, and performs the action on arrival. method_6264 runs scanForTask only when
 * scanCooldown reaches zero, which fills the shared target, action and partner fields. method_6269
 * starts the path, and method_6268 re-paths, counts down navTimeoutTicks and calls performAction
 * within ACT_DISTANCE. reset clears this state after every attempt, and a UUID-keyed map remembers
 * when each milked cow may be milked again.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1308;
import net.minecraft.class_1321;
import net.minecraft.class_1352;
import net.minecraft.class_1429;
import net.minecraft.class_1430;
import net.minecraft.class_1472;
import net.minecraft.class_1569;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Villager companion animal care: milks cows, shears sheep, breeds animals.
 *
 * State machine:
 *  SCAN → NAV → ACT → SCAN
 *
 * - SCAN: finds nearest task target within SCAN_RADIUS.
 * - NAV: navigates to target; abandons after NAV_TIMEOUT ticks without reaching it.
 * - ACT: performs the action when within ACT_DISTANCE.
 *
 * Tasks (in priority order):
 *  1. MILK / SHEAR — nearest cow off cooldown or sheep with wool, if a bucket / shears is available
 *  2. BREED        — ready adults of the same species present and local adult count < BREED_POP_CAP
 *
 * Gate (any false → yield): villager class, VILLAGER_ANIMAL_CARE skill, toggle on,
 *   not sitting, no hostiles within HOSTILE_RADIUS.
 */
public class CompanionAnimalGoal extends class_1352 {

    // ── Tuning ───────────────────────────────────────────────────────────

    /** Scan for targets every N ticks when idle. */
    private static final int SCAN_INTERVAL = 20;

    /** Radius to look for animal targets. */
    private static final double SCAN_RADIUS = 12.0;

    /** Distance at which the companion "reaches" the target. */
    private static final double ACT_DISTANCE = 2.5;
    /**
     * Squared so it can be compared directly with method_5858 results without a square root: 2.5 ×
     * 2.5 = 6.25.
     */
    private static final double ACT_DISTANCE_SQ = ACT_DISTANCE * ACT_DISTANCE;

    /** Navigation speed modifier. */
    private static final double SPEED = 1.0;

    /** Abort if hostiles are within this radius. */
    private static final int HOSTILE_RADIUS = 16;

    /** Nav to target gives up after this many ticks without reaching. 100 ticks = 5 seconds. */
    private static final int NAV_TIMEOUT = 100;

    /** Radius to scan for a breeding partner when checking pair eligibility. */
    private static final double BREED_PARTNER_RADIUS = 8.0;
    /**
     * 8 × 8 = 64, shared by findPartner and countAdultsOfSpecies, so the partner range and the
     * population-cap range are the same circle around the candidate animal.
     */
    private static final double BREED_PARTNER_RADIUS_SQ = BREED_PARTNER_RADIUS * BREED_PARTNER_RADIUS;

    /** Population cap — per-species adult count within BREED_PARTNER_RADIUS. */
    private static final int BREED_POP_CAP = 8;

    /** Ticks before a milked cow can be milked again (10 seconds). */
    private static final long MILK_COOLDOWN_TICKS = 200L;

    /** XP awarded per action. */
    private static final int XP_MILK = 2;
    private static final int XP_SHEAR = 2;
    private static final int XP_BREED = 3;

    // ── State ────────────────────────────────────────────────────────────

    private final CompanionEntity companion;

    /**
     * Chosen by scanForTask and read by performAction; null means no task is locked.
     */
    private enum Action { MILK, SHEAR, BREED }

    private Action action = null;
    /**
     * The animal being walked to; reset nulls it after every arrival, timeout, death or stop.
     */
    private class_1429 target = null;
    /**
     * Set only by the breeding pass of scanForTask; it is the second parent handed to doBreed.
     */
    private class_1429 partner = null;
    /**
     * Decremented in method_6264; a scan runs only when it is zero, so with SCAN_INTERVAL 20 a
     * fresh scan happens about once every 20 polls.
     */
    private int scanCooldown = 0;
    /**
     * Loaded with NAV_TIMEOUT in method_6269 and decremented once per method_6268 call that has
     * not yet reached the target.
     */
    private int navTimeoutTicks = 0;

    /** Per-entity milk cooldown: entity UUID → cooldown expiry time (server ticks). */
    private final Map<UUID, Long> milkCooldown = new HashMap<>();

    public CompanionAnimalGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    // ── Gate ─────────────────────────────────────────────────────────────

    private boolean gateOpen() {
        // Plain field checks come first; the hostile query, which searches entities in an expanded
        // box, runs only when all of them pass.
        if (companion.getCompanionClass() != CompanionClass.VILLAGER) return false;
        if (!companion.hasSkill(Skill.VILLAGER_ANIMAL_CARE)) return false;
        if (!companion.isAnimalCareEnabled()) return false;
        if (companion.method_24345()) return false;
        return !hasHostilesNearby();
    }

    // ── Goal lifecycle ───────────────────────────────────────────────────

    @Override
    public boolean method_6264() {
        if (!gateOpen()) return false;
        // No scan this poll; the counter only advances while method_6264 is being polled.
        if (scanCooldown > 0) {
            scanCooldown--;
            // Between scans, keep the locked target as long as it is alive.
            // scanForTask() at the next interval reselects the nearest task.
            return target != null && target.method_5805();
        }
        // Reloaded before scanning, so even a scan that finds nothing waits a full interval before
        // the next one.
        scanCooldown = SCAN_INTERVAL;
        scanForTask();
        return target != null;
    }

    @Override
    public boolean method_6266() {
        // The gate is rechecked every tick, so a hostile appearing or the toggle being turned off
        // stops the goal mid-walk.
        if (!gateOpen()) return false;
        // Keep running until target is gone; the "arrived" check lives in
        // method_6268() where the action actually executes.
        return target != null && target.method_5805();
    }

    @Override
    public void method_6269() {
        if (target != null) {
            companion.method_5942().method_6335(target, SPEED);
            // With NAV_TIMEOUT = 100, the walk gets at most 100 method_6268 calls before it is
            // abandoned.
            navTimeoutTicks = NAV_TIMEOUT;
        }
    }

    @Override
    public void method_6268() {
        // The target can die or vanish between ticks; reset also reloads scanCooldown, so the next
        // scan waits a full interval.
        if (target == null || !target.method_5805()) {
            reset();
            return;
        }

        // Face the target.
        companion.method_5988().method_6226(target, 30.0f, 30.0f);

        // Example: 2 blocks away gives 4.0 ≤ 6.25, so the action runs; 3 blocks gives 9.0, so
        // walking continues.
        double distSq = companion.method_5858(target);
        if (distSq <= ACT_DISTANCE_SQ) {
            // Arrived — perform the action.
            if (companion.method_37908() instanceof class_3218 serverLevel) {
                performAction(serverLevel);
            }
            // Reset runs whether or not the action succeeded, so a milk without a bucket or a
            // failed breed is not retried on this target until a later scan picks it again.
            reset();
            return;
        }

        // Still walking — re-path if navigation stopped.
        if (companion.method_5942().method_6357()) {
            companion.method_5942().method_6335(target, SPEED);
        }
        // Pre-decrement: starting from 100, the 100th call without arriving brings it to 0 and
        // aborts.
        if (--navTimeoutTicks <= 0) {
            // Nav timeout — abort, re-scan.
            reset();
        }
    }

    @Override
    public void method_6270() {
        // Stops the path so the companion does not keep walking to a dropped target.
        companion.method_5942().method_6340();
        reset();
    }

    private void reset() {
        target     = null;
        partner    = null;
        action     = null;
        navTimeoutTicks = 0;
        // Each finished or abandoned task is followed by a full SCAN_INTERVAL before method_6264
        // scans again.
        scanCooldown    = SCAN_INTERVAL;
    }

    // ── Action execution ─────────────────────────────────────────────────

    private void performAction(class_3218 serverLevel) {
        // The explicit null case makes a missing action a no-op; the instanceof checks skip
        // targets whose type does not match the action.
        switch (action) {
            case null  -> { }
            case MILK  -> { if (target instanceof class_1430 cow)    doMilk(cow, serverLevel); }
            case SHEAR -> { if (target instanceof class_1472 sheep) doShear(sheep, serverLevel); }
            case BREED -> doBreed(target, partner, serverLevel);
        }
    }

    private void doMilk(class_1430 cow, class_3218 serverLevel) {
        // Takes one matching item from the base inventory only; if none is taken, nothing else
        // happens and no cooldown is recorded.
        int taken = invConsume(s -> s.method_31574(class_1802.field_8550), 1);
        if (taken < 1) return;
        deposit(new class_1799(class_1802.field_8103), serverLevel);
        serverLevel.method_8396(null, cow.method_24515(),
                class_3417.field_14691, class_3419.field_15254, 1f, 1f);
        // Expiry is current game time plus 200: a cow milked at time 1000 is skipped by
        // onMilkCooldown until after time 1200.
        milkCooldown.put(cow.method_5667(), serverLevel.method_8510() + MILK_COOLDOWN_TICKS);
        companion.addXp(XP_MILK);
        happyParticles(serverLevel);
    }

    private void doShear(class_1472 sheep, class_3218 serverLevel) {
        // Re-checked on arrival, because the scan-time check may be stale after the walk.
        if (!sheep.method_27072()) return;
        // A false result means no shears were found in the base inventory, so the sheep is left
        // untouched.
        if (!damageInvShears()) return;
        class_1767 color = sheep.method_6633();
        // One plus the random value from method_43048(3) gives the wool stack size.
        int count = 1 + serverLevel.field_9229.method_43048(3);
        deposit(new class_1799(woolForColor(color), count), serverLevel);
        sheep.method_6635(true);
        serverLevel.method_8396(null, sheep.method_24515(),
                class_3417.field_14975, class_3419.field_15254, 1f, 1f);
        companion.addXp(XP_SHEAR);
        happyParticles(serverLevel);
    }

    private void doBreed(class_1429 first, class_1429 second, class_3218 serverLevel) {
        // Liveness and readiness are re-checked on arrival because either parent may have changed
        // during the walk; any failure returns before food is used.
        if (first == null || second == null) return;
        if (!first.method_5805() || !second.method_5805()) return;
        if (!first.method_6482() || !second.method_6482()) return;
        // Food is counted and consumed with only the first animal's feeding predicate, two items,
        // taken from the chest first.
        if (foodCount(first) < 2) return;
        consumeFood(first, 2);
        first.method_6480(null);
        second.method_6480(null);
        companion.addXp(XP_BREED);
        happyParticles(serverLevel);
    }

    // ── Scanning ─────────────────────────────────────────────────────────

    private void scanForTask() {
        class_1937 level = companion.method_37908();
        class_238 box = companion.method_5829().method_1014(SCAN_RADIUS);
        // Collects living class_1429 in a box grown by SCAN_RADIUS, excluding companions; an empty
        // list leaves target null, so method_6264 returns false.
        List<class_1429> entities = level.method_8390(class_1429.class, box,
                e -> e.method_5805() && !(e instanceof CompanionEntity));
        if (entities.isEmpty()) return;

        long now = level.method_8510();
        // Dropping expired entries before the loops keeps the map from holding cows that are long
        // available, left or dead.
        pruneMilkCooldown(now);

        // One inventory pass per candidate scan, not per entity — caps the cost.
        boolean wantMilk = false;
        boolean wantShear = false;
        // This pass only records whether any milkable or shearable animal exists, so the tool
        // checks, crafting attempts and requests below happen at most once per scan.
        for (class_1429 e : entities) {
            if (e instanceof class_1430 && !onMilkCooldown(e, now)) wantMilk = true;
            else if (e instanceof class_1472 s && s.method_27072()) wantShear = true;
        }
        boolean canMilk = false;
        boolean canShear = false;
        if (wantMilk) {
            // Crafting is tried only without a bucket, and a request is sent only when both fail.
            canMilk = companion.hasBucket() || companion.tryCraftBucket();
            if (!canMilk) companion.requestBucket(); // only if the task exists
        }
        if (wantShear) {
            canShear = companion.hasShears() || companion.tryCraftShears();
            if (!canShear) companion.requestShears(); // only if the task exists
        }

        // Priority 1: nearest cow to milk or sheep to shear that we can act on
        class_1429 best = null;
        Action bestAction = null;
        double bestDistSq = Double.MAX_VALUE;
        // Milk and shear candidates compete on distance alone; because the comparison is strict,
        // ties keep the entity that came first in the list.
        for (class_1429 e : entities) {
            Action cand = null;
            if (canMilk && e instanceof class_1430 && !onMilkCooldown(e, now)) {
                cand = Action.MILK;
            } else if (canShear && e instanceof class_1472 s && s.method_27072()) {
                cand = Action.SHEAR;
            }
            if (cand == null) continue;
            double ds = companion.method_5858(e);
            if (ds < bestDistSq) {
                bestDistSq = ds;
                best = e;
                bestAction = cand;
            }
        }
        // Any milk or shear target ends the scan; breeding is considered only when none was found.
        if (best != null) {
            target  = best;
            action  = bestAction;
            partner = null;
            return;
        }

        // Priority 2: breedable pair
        bestDistSq = Double.MAX_VALUE;
        // partner is overwritten only together with best, so it always belongs to the chosen
        // candidate; best is null on entry because the first pass found nothing.
        for (class_1429 e : entities) {
            if (e instanceof class_1321) continue; // skip tameable animals
            if (e.method_5618() != 0) continue;            // adult only
            if (!e.method_6482()) continue;
            if (foodCount(e) < 2) continue;
            // Example: with 8 qualifying same-class animals within 8 blocks of the candidate it is
            // skipped; with 7 it may breed.
            if (countAdultsOfSpecies(entities, e) >= BREED_POP_CAP) continue;
            class_1429 mate = findPartner(entities, e);
            if (mate == null) continue;
            double ds = companion.method_5858(e);
            if (ds < bestDistSq) {
                bestDistSq = ds;
                best = e;
                partner = mate;
            }
        }
        if (best != null) {
            target = best;
            action = Action.BREED;
        }
    }

    /** Same-species ready partner within BREED_PARTNER_RADIUS. */
    private class_1429 findPartner(List<class_1429> entities, class_1429 animal) {
        // Returns the first qualifying animal in list order, not the nearest; "same species" means
        // the exact runtime class, so a subclass never pairs with its superclass.
        for (class_1429 e : entities) {
            if (e == animal) continue;
            if (e.getClass() != animal.getClass()) continue;
            if (e.method_5618() != 0) continue; // adult only
            if (!e.method_6482()) continue;
            if (animal.method_5858(e) <= BREED_PARTNER_RADIUS_SQ) return e;
        }
        return null;
    }

    /**
     * Counts exact-class matches within BREED_PARTNER_RADIUS of the given animal, skipping those
     * for which method_6109 is true.
     */
    private int countAdultsOfSpecies(List<class_1429> entities, class_1429 of) {
        int count = 0;
        for (class_1429 e : entities) {
            if (e.getClass() != of.getClass()) continue;
            if (e.method_6109()) continue;
            if (of.method_5858(e) <= BREED_PARTNER_RADIUS_SQ) count++;
        }
        return count;
    }

    // ── Per-entity milk cooldown ──────────────────────────────────────────

    private boolean onMilkCooldown(class_1429 e, long now) {
        Long until = milkCooldown.get(e.method_5667());
        // An expiry equal to now counts as expired, matching the prune rule, so the two never
        // disagree.
        return until != null && until > now;
    }

    private void pruneMilkCooldown(long now) {
        // Removing through the values view deletes whole map entries.
        milkCooldown.values().removeIf(until -> until <= now);
    }

    // ── Food helpers (vanilla feeding-item predicate) ────────────────────

    private int foodCount(class_1429 animal) {
        // Sum over both stores, using the animal's own feeding predicate.
        return chestCount(animal::method_6481) + invCount(animal::method_6481);
    }

    private void consumeFood(class_1429 animal, int count) {
        // The chest is drained first and only the shortfall comes from the base inventory; for
        // example, chest holding 1 and count 2 leaves left = 1 for the inventory.
        int left = count - chestConsume(animal::method_6481, count);
        if (left > 0) invConsume(animal::method_6481, left);
    }

    // ── Companion-inventory helpers (base inv + optional Aldeao chest) ────

    private int chestCount(Predicate<class_1799> p) {
        // Only the first aldeaoChestEffectiveSize slots are searched; later slots of the storage
        // are ignored.
        return countIn(companion.getAldeaoChestInventory().getStorage(),
                SkillRuntimeHandler.aldeaoChestEffectiveSize(companion), p);
    }

    private int chestConsume(Predicate<class_1799> p, int amount) {
        return consumeFrom(companion.getAldeaoChestInventory().getStorage(),
                SkillRuntimeHandler.aldeaoChestEffectiveSize(companion), p, amount);
    }

    private int invCount(Predicate<class_1799> p) {
        return countIn(companion.getInventory(), companion.getInventory().method_5439(), p);
    }

    private int invConsume(Predicate<class_1799> p, int amount) {
        return consumeFrom(companion.getInventory(), companion.getInventory().method_5439(), p, amount);
    }

    /** Damages one shears in the base inventory (1 durability). */
    private boolean damageInvShears() {
        class_1277 inv = companion.getInventory();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            // Only the first matching stack is damaged; for example, with method_7936 at 10 and
            // damage 9, next is 10 and the slot is emptied.
            if (!s.method_7960() && s.method_31574(class_1802.field_8868)) {
                int next = s.method_7919() + 1;
                if (next >= s.method_7936()) {
                    inv.method_5447(i, class_1799.field_8037);
                } else {
                    s.method_7974(next);
                }
                return true;
            }
        }
        return false;
    }

    private static int countIn(class_1263 c, int size, Predicate<class_1799> p) {
        int n = 0;
        for (int i = 0; i < size; i++) {
            class_1799 s = c.method_5438(i);
            // Adds stack sizes, so the result is an item count rather than a slot count.
            if (!s.method_7960() && p.test(s)) n += s.method_7947();
        }
        return n;
    }

    private static int consumeFrom(class_1263 c, int size, Predicate<class_1799> p, int amount) {
        int remaining = amount;
        // Stops once the amount is met and returns what was actually taken, which can be less;
        // asking for 2 with one item present returns 1.
        for (int i = 0; i < size && remaining > 0; i++) {
            class_1799 s = c.method_5438(i);
            if (!s.method_7960() && p.test(s)) {
                int take = Math.min(remaining, s.method_7947());
                s.method_7934(take);
                // Emptied stacks are replaced with the shared empty constant so the slot reads as
                // empty.
                if (s.method_7960()) c.method_5447(i, class_1799.field_8037);
                remaining -= take;
            }
        }
        return amount - remaining;
    }

    private void deposit(class_1799 stack, class_3218 serverLevel) {
        // Chest, then inventory or backpack, then a drop at the companion's position; each step
        // receives only the leftover of the one before.
        class_1799 rem = SkillRuntimeHandler.tryDepositAldeao(companion, stack);
        if (!rem.method_7960()) {
            rem = companion.addToInventoryOrBackpack(rem);
            if (!rem.method_7960()) {
                class_2248.method_9577(serverLevel, companion.method_24515(), rem);
            }
        }
    }

    // ── Vanilla wool by dye colour ────────────────────────────────────────

    private static class_1792 woolForColor(class_1767 color) {
        // The switch expression covers every class_1767 constant, so no default branch is needed.
        return switch (color) {
            case field_7952 -> class_1802.field_19044;
            case field_7946 -> class_1802.field_19045;
            case field_7958 -> class_1802.field_19046;
            case field_7951 -> class_1802.field_19047;
            case field_7947 -> class_1802.field_19048;
            case field_7961 -> class_1802.field_19049;
            case field_7954 -> class_1802.field_19050;
            case field_7944 -> class_1802.field_19051;
            case field_7967 -> class_1802.field_19052;
            case field_7955 -> class_1802.field_19053;
            case field_7945 -> class_1802.field_19054;
            case field_7966 -> class_1802.field_19055;
            case field_7957 -> class_1802.field_19056;
            case field_7942 -> class_1802.field_19057;
            case field_7964 -> class_1802.field_19058;
            case field_7963 -> class_1802.field_19059;
        };
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    private void happyParticles(class_3218 serverLevel) {
        serverLevel.method_14199(class_2398.field_11211,
                companion.method_23317(), companion.method_23323(1.0), companion.method_23321(),
                6, 0.3, 0.4, 0.3, 0.0);
    }

    private boolean hasHostilesNearby() {
        class_238 box = companion.method_5829().method_1014(HOSTILE_RADIUS);
        // Only living class_1308 that also implement class_1569 count; a single match closes the
        // gate.
        return !companion.method_37908()
                .method_8390(class_1308.class, box, e -> e instanceof class_1569 && e.method_5805())
                .isEmpty();
    }
}
