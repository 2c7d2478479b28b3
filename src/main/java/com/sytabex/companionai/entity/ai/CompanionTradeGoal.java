package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_1268;
import net.minecraft.class_1277;
import net.minecraft.class_1352;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_4174;
import net.minecraft.class_9334;

/**
 * Open-world trading: companions of the same owner near each other exchange
 * surplus and consolidate materials.
 *
 * Performed as an instant transfer once walked together; gear, overflow and
 * material trades bump the relationship by one.
 *
 * Plans, nearest ally first, in priority order:
 *  - FOOD_SHARE: if we have food above the reserve, feed an ally that is low.
 *  - GIVE_GEAR: hand a spare gear piece to an ally that can use it.
 *  - GIVE_OVERFLOW: if we're full, give spare stacks to an ally with room.
 *  - TAKE_MATERIAL: if crafting is on, take an ally's surplus crafting
 *    material (or wood) up to our reserve.
 */
public class CompanionTradeGoal extends class_1352 {
    private static final int SCAN_INTERVAL = 120;      // 6s between scans
    private static final double TRADE_RADIUS = 10.0;
    private static final double FRIEND_RADIUS = 15.0;  // friends are traded with from farther away

    private static final double REACH = 3.0;
    private static final double REACH_SQ = REACH * REACH;
    private static final double SPEED = 1.0;
    private static final int NAV_TIMEOUT = 100;        // ~5s to walk over
    private static final int GIVE_MIN_RECEIVER_FREE = 2;
    // Food above this count is surplus that may be shared.
    static final int FOOD_RESERVE = 5;
    // An ally holding at most this much food is considered low on food.
    static final int LOW_FOOD = 1;
    private static final int FOOD_SHARE_COOLDOWN = 600;

    private enum Plan { FOOD_SHARE, GIVE_GEAR, GIVE_OVERFLOW, TAKE_MATERIAL }

    // Materials to consolidate, in check order. Wood handled separately.
    private static final class_1792[] CRAFT_MATERIALS = {
            class_1802.field_8620, class_1802.field_8695, class_1802.field_8477,
            class_1802.field_8745, class_1802.field_8713, class_1802.field_8665,
            class_1802.field_20412, class_1802.field_8600, class_1802.field_8276
    };
    private static final Predicate<class_1799> IS_WOOD =
            s -> s.method_31573(class_3489.field_15539) || s.method_31573(class_3489.field_15537);
    private static final int WOOD_RESERVE = 16;

    private final CompanionEntity companion;
    private CompanionEntity partner;
    private Plan plan;
    private MatPick takePick;

    private int cooldown;       // ticks until the next trade scan
    private int navTimeout;
    private int foodShareCooldown; // throttles open-world food gifts (ticks)

    private record MatPick(Predicate<class_1799> match, int reserve) {}

    public CompanionTradeGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        // Tick down the food-share throttle on every check.
        if (foodShareCooldown > 0) foodShareCooldown--;
        // While the scan cooldown runs, planning is skipped entirely; each check costs one tick of
        // it.
        if (cooldown > 0) {
            cooldown--;
            return false; // too soon to look again — the expensive part below
        }
        // A failed scan waits a full interval before the next try.
        if (!tradeAllowed() || !planTrade()) {
            cooldown = SCAN_INTERVAL;
            return false;
        }
        return true;
    }

    /** An owned, non-IDLE companion with no target — re-checked while
     *  continuing so a mode/target change ends an in-flight trade walk promptly. */
    private boolean tradeAllowed() {
        return !companion.method_24345()
                && companion.method_5968() == null
                && companion.method_6139() != null
                && companion.getMode() != CompanionMode.IDLE;
    }

    @Override
    public boolean method_6266() {
        // The partner must still be alive, allowed to trade and owned by the same owner as us, or
        // the walk ends.
        return partner != null && partner.method_5805()
                && tradeAllowed()
                && companion.method_6139() != null
                && companion.method_6139().equals(partner.method_6139())
                // a rivalry cancels a trade walk in progress, except a food share
                && (plan == Plan.FOOD_SHARE || !companion.getMemory().isRival(partner.method_5667()))
                && companion.method_5858(partner) <= FRIEND_RADIUS * FRIEND_RADIUS; // allies can roam apart
    }

    @Override
    public void method_6269() {
        if (partner != null) {
            companion.method_5942().method_6335(partner, SPEED);
            navTimeout = NAV_TIMEOUT;
        }
    }

    @Override
    public void method_6268() {
        if (partner == null) {
            return;
        }
        companion.method_5988().method_6226(partner, 20.0F, 20.0F);
        // The trade is instant once within REACH, and the goal always ends after it, whether or
        // not anything moved.
        if (companion.method_5858(partner) <= REACH_SQ) {
            performTrade();
            stopTrade();
            return;
        }
        // Re-path when navigation goes idle, because the partner may have moved.
        if (companion.method_5942().method_6357()) {
            companion.method_5942().method_6335(partner, SPEED);
        }
        // Give up when the walk takes longer than NAV_TIMEOUT ticks; the scan cooldown then
        // applies as after a trade.
        if (--navTimeout <= 0) {
            stopTrade();
        }
    }

    @Override
    public void method_6270() {
        stopTrade();
    }

    private void stopTrade() {
        companion.method_5942().method_6340();
        partner = null;
        plan = null;
        takePick = null;
        navTimeout = 0;
        // Every ending, whether success, timeout or cancel, waits a full scan interval before the
        // next plan.
        cooldown = SCAN_INTERVAL;
    }

    // ----- planning ---------------------------------------------------------

    private boolean planTrade() {
        UUID owner = companion.method_6139();
        if (!(companion.method_37908() instanceof class_3218 level)) {
            return false;
        }
        // Full means no empty slot and something above reserve to give. A companion that just
        // received a trade does not offer right away, so goods are not passed straight back.
        boolean iAmFull = emptySlots(companion.getInventory()) == 0
                && hasGiveable(companion) && !companion.recentlyReceivedTrade();
        boolean iCraft = companion.getCraftToolsMode() > 0
                || companion.getCraftArmorMode() > 0;
        // Gear I own but aren't wearing — offered to an ally that can use it.
        boolean iHaveSpareGear = !companion.recentlyReceivedTrade() && companion.hasSpareGearCandidate();
        // The surplus must exceed the reserve, so a companion at exactly FOOD_RESERVE never
        // shares.
        boolean iHaveFoodSurplus = foodShareCooldown <= 0
                && shareableFoodCount(companion) > FOOD_RESERVE;
        // Nothing to offer and nothing to ask for, so the ally scan below is skipped.
        if (!iAmFull && !iCraft && !iHaveSpareGear && !iHaveFoodSurplus) {
            return false;
        }

        CompanionEntity bestGive = null, bestTake = null, bestGear = null, bestFood = null;
        MatPick bestPick = null;
        double bestGiveD = Double.MAX_VALUE, bestTakeD = Double.MAX_VALUE,
                bestGearD = Double.MAX_VALUE, bestFoodD = Double.MAX_VALUE;
        // The box is sized by the larger friend radius; non-friends are filtered down to
        // TRADE_RADIUS inside the loop. Only live companions of the same owner are considered.
        for (CompanionEntity ally : level.method_8390(CompanionEntity.class,
                companion.method_5829().method_1014(FRIEND_RADIUS),
                a -> a != companion && a.method_5805() && owner.equals(a.method_6139()))) {
            double d = companion.method_5858(ally);
            // Food goes to the nearest low-on-food ally with a free slot,
            // rivals included.
            if (iHaveFoodSurplus && d < bestFoodD && d <= FRIEND_RADIUS * FRIEND_RADIUS
                    && emptySlots(ally.getInventory()) >= 1 && foodCount(ally) <= LOW_FOOD) {
                bestFoodD = d;
                bestFood = ally;
            }
            // A rival never gets walked to for any other trade.
            if (companion.getMemory().isRival(ally.method_5667())) {
                continue;
            }
            double r = companion.getMemory().isFriend(ally.method_5667())
                    ? FRIEND_RADIUS : TRADE_RADIUS;
            // Distances are squared, so the radius is squared to compare.
            if (d > r * r) {
                continue;
            }
            // The ally needs at least two free slots for overflow, because the give leaves it one
            // of them.
            if (iAmFull && d < bestGiveD
                    && emptySlots(ally.getInventory()) >= GIVE_MIN_RECEIVER_FREE) {
                bestGiveD = d;
                bestGive = ally;
            }
            if (iCraft && d < bestTakeD) {
                // Only the nearest ally with a spare material is kept, together with the material
                // chosen for that ally.
                MatPick pick = materialAllyCanSpare(ally);
                if (pick != null) {
                    bestTakeD = d;
                    bestTake = ally;
                    bestPick = pick;
                }
            }
            if (iHaveSpareGear && d < bestGearD
                    && emptySlots(ally.getInventory()) >= 1
                    && companion.findSpareGearForAlly(ally) >= 0) {
                bestGearD = d;
                bestGear = ally;
            }
        }
        // Food-share wins outright; then gear, then overflow, then materials.
        if (bestFood != null) {
            partner = bestFood;
            plan = Plan.FOOD_SHARE;
            return true;
        }
        if (bestGear != null) {
            partner = bestGear;
            plan = Plan.GIVE_GEAR;
            return true;
        }
        if (bestGive != null) {
            partner = bestGive;
            plan = Plan.GIVE_OVERFLOW;
            return true;
        }
        if (bestTake != null) {
            partner = bestTake;
            plan = Plan.TAKE_MATERIAL;
            takePick = bestPick;
            return true;
        }
        return false;
    }

    // ----- execution --------------------------------------------------------

    private void performTrade() {
        if (plan == Plan.FOOD_SHARE) {
            giveFoodTo(partner);
        } else if (plan == Plan.GIVE_GEAR) {
            giveGearTo(partner);
        } else if (plan == Plan.GIVE_OVERFLOW) {
            giveOverflowTo(partner);
        } else if (plan == Plan.TAKE_MATERIAL && takePick != null) {
            takeMaterialFrom(partner, takePick);
        }
    }

    /** Hand one spare gear piece to the ally. The piece leaves our inventory
     * only as far as the ally's inventory accepted it. */
    private void giveGearTo(CompanionEntity ally) {
        int slot = companion.findSpareGearForAlly(ally);
        if (slot < 0) {
            return;
        }
        class_1799 s = companion.getInventory().method_5438(slot);
        if (s.method_7960()) {
            return;
        }
        // Only the part the ally's inventory accepted is removed from our stack, so a partial
        // insert leaves the rest with us.
        int m = CompanionStoreGoal.insertIntoContainer(ally.getInventory(), s, s.method_7947());
        if (m > 0) {
            s.method_7934(m);
            // The receiver is marked, which keeps it from offering gear or overflow straight back.
            ally.markTradeReceived();
            finishTrade(ally);
        }
    }

    private void giveOverflowTo(CompanionEntity ally) {
        class_1277 src = companion.getInventory();
        class_1277 dst = ally.getInventory();
        // Per item, the reserve is kept once across all stacks of that item;
        // only what lies above it can move.
        Map<class_1792, Integer> keepLeft = new HashMap<>();
        int moved = 0;
        for (int i = 0; i < src.method_5439(); i++) {
            class_1799 s = src.method_5438(i);
            // Hard keep list: never traded.
            if (s.method_7960() || CompanionStoreGoal.isKeepAlways(s)) {
                continue;
            }
            // The reserve is read once per item and shrinks as earlier stacks fill it, so with a
            // reserve of 16 and stacks of 10 and 20, the first stack keeps all 10, the second
            // keeps 6 and offers 14.
            int reserve = keepLeft.computeIfAbsent(s.method_7909(), k -> CompanionStoreGoal.reserveFor(s));
            int keep = Math.min(reserve, s.method_7947());
            // Store what remains of the reserve, so later stacks of the same item keep only the
            // leftover; once it reaches zero every further copy is movable.
            keepLeft.put(s.method_7909(), reserve - keep);
            int canMove = s.method_7947() - keep;
            if (canMove > 0) {
                // Leave the ally one empty slot of its own.
                int emptyBudget = Math.max(0, emptySlots(dst) - 1);
                int m = CompanionStoreGoal.insertIntoContainer(dst, s, canMove, emptyBudget);
                if (m > 0) {
                    s.method_7934(m);
                    moved += m;
                }
            }
        }
        if (moved > 0) {
            ally.markTradeReceived();
            finishTrade(ally);
        }
    }

    private void takeMaterialFrom(CompanionEntity ally, MatPick pick) {
        class_1277 src = ally.getInventory();
        class_1277 dst = companion.getInventory();
        // Take the smaller of what we lack and what the ally holds above its reserve, so neither
        // side drops below the reserve. With a reserve of 8, holding 3 and the ally 20, we take
        // min(5, 12) = 5.
        int toMove = Math.min(pick.reserve() - count(dst, pick.match()),
                count(src, pick.match()) - pick.reserve());
        if (toMove <= 0) {
            return;
        }
        int moved = 0;
        for (int i = 0; i < src.method_5439() && moved < toMove; i++) {
            class_1799 s = src.method_5438(i);
            if (pick.match().test(s)) {
                int take = Math.min(s.method_7947(), toMove - moved);
                // A copy of the taken amount is inserted, and the source stack shrinks only by
                // what actually landed.
                int m = CompanionStoreGoal.insertIntoContainer(dst, s.method_46651(take), take);
                if (m > 0) {
                    s.method_7934(m);
                    moved += m;
                }
            }
        }
        if (moved > 0) {
            // Here we are the receiver, so we mark ourselves.
            companion.markTradeReceived();
            finishTrade(ally);
        }
    }

    private void finishTrade(CompanionEntity ally) {
        finishTrade(ally, true);
    }

    /** @param bond false suppresses the +1 relationship bump. */
    private void finishTrade(CompanionEntity ally, boolean bond) {
        // Swing, particles and a sound. Cosmetic; nothing blocks on it.
        companion.method_6104(class_1268.field_5808);
        if (companion.method_37908() instanceof class_3218 sl) {
            sl.method_14199(class_2398.field_11211,
                    companion.method_23317(), companion.method_23323(1.2), companion.method_23321(),
                    3, 0.3, 0.3, 0.3, 0.0);
            sl.method_8396(null, companion.method_24515(), class_3417.field_15197,
                    class_3419.field_15254, 0.4F, 1.2F);
        }
        if (bond) {
            companion.bumpRelationship(ally, 1);
        }
    }

    /** Hand over part of the surplus above {@link #FOOD_RESERVE} to an ally
     * that is low on food, then start {@link #foodShareCooldown}. */
    private void giveFoodTo(CompanionEntity ally) {
        class_1277 dst = ally.getInventory();
        // Re-checked at arrival, since the ally may have eaten or received food while we walked
        // over.
        if (foodCount(ally) > LOW_FOOD) {
            return;
        }
        int surplus = shareableFoodCount(companion) - FOOD_RESERVE;
        if (surplus <= 0) {
            return;
        }
        // At least enough to bring the ally to 2, otherwise half the surplus.
        int toGive = Math.min(surplus, Math.max(2 - foodCount(ally), surplus / 2));
        int moved = 0;
        // Search the inventory and any equipped backpack.
        for (class_1277 src : foodSources(companion)) {
            for (int i = 0; i < src.method_5439() && moved < toGive; i++) {
                class_1799 s = src.method_5438(i);
                if (isShareableFood(s)) {
                    int take = Math.min(s.method_7947(), toGive - moved);
                    int m = CompanionStoreGoal.insertIntoContainer(dst, s.method_46651(take), take);
                    if (m > 0) {
                        s.method_7934(m);
                        moved += m;
                    }
                }
            }
        }
        // Throttle only after a real gift.
        if (moved > 0) {
            // The cooldown starts only if something moved, so a failed gift can be retried at the
            // next scan.
            foodShareCooldown = FOOD_SHARE_COOLDOWN;
            // Food gifts don't touch the relationship.
            finishTrade(ally, false);
        }
    }

    /** Shareable food = a stack with a food component whose comp_2495 is empty. */
    static boolean isShareableFood(class_1799 s) {
        class_4174 fp = s.method_57824(class_9334.field_50075);
        // A food item counts only when this component list is empty.
        return fp != null && fp.comp_2495().isEmpty();
    }

    /** Shareable food held in total; the reserve is subtracted by the callers. */
    static int shareableFoodCount(CompanionEntity comp) {
        return foodCountAll(comp);
    }

    // ----- inventory helpers (static so other goals can reuse them) ---------

    /** Count the shareable food in the inventory and any equipped backpack. */
    public static int foodCount(CompanionEntity comp) {
        return foodCountAll(comp);
    }

    /** The whole pantry (inventory + equipped backpack), with no reserve subtracted. */
    private static int foodCountAll(CompanionEntity comp) {
        int n = countFoodIn(comp.getInventory());
        if (comp.hasBackpackEquipped()) {
            // The backpack is migrated before it is read, both for counting and when it is used as
            // a source.
            comp.ensureBackpackMigrated();
            n += countFoodIn(comp.getBackpackContents());
        }
        return n;
    }

    private static int countFoodIn(class_1277 c) {
        int n = 0;
        for (int i = 0; i < c.method_5439(); i++) {
            class_1799 s = c.method_5438(i);
            if (isShareableFood(s)) {
                n += s.method_7947();
            }
        }
        return n;
    }

    /** The containers food can be drawn from: the inventory and any equipped backpack. */
    static List<class_1277> foodSources(CompanionEntity comp) {
        if (comp.hasBackpackEquipped()) {
            comp.ensureBackpackMigrated();
            return List.of(comp.getInventory(), comp.getBackpackContents());
        }
        return List.of(comp.getInventory());
    }

    /** Is there a material the ally has surplus of and this companion lacks
     * for the crafting it has enabled? */
    private MatPick materialAllyCanSpare(CompanionEntity ally) {
        class_1277 mine = companion.getInventory();
        class_1277 theirs = ally.getInventory();
        // With no empty slot, a material we hold none of would have nowhere to land, so it is
        // skipped.
        boolean hasEmpty = emptySlots(mine) > 0;
        // Materials first, matched to the enabled crafting modes.
        for (class_1792 mat : CRAFT_MATERIALS) {
            if (!materialRelevant(mat)) {
                continue;
            }
            MatPick pick = new MatPick(s -> s.method_31574(mat), reserveOf(mat));
            if (canConsolidate(pick, mine, theirs, hasEmpty)) {
                return pick;
            }
        }
        // Then wood, when tool crafting is on.
        if (companion.getCraftToolsMode() > 0) {
            MatPick wood = new MatPick(IS_WOOD, WOOD_RESERVE);
            if (canConsolidate(wood, mine, theirs, hasEmpty)) {
                return wood;
            }
        }
        return null;
    }

    private boolean canConsolidate(MatPick pick, class_1277 mine,
                                   class_1277 theirs, boolean hasEmpty) {
        int have = count(mine, pick.match());
        int want = pick.reserve() - have;
        int spare = count(theirs, pick.match()) - pick.reserve();
        // Only top up below our reserve from what the ally holds above its
        // reserve, and only if it can land in an empty slot or an existing stack.
        return want > 0 && spare > 0 && (hasEmpty || have > 0);
    }

    /** Only materials relevant to the crafting modes this companion has on. */
    private boolean materialRelevant(class_1792 mat) {
        // This material needs level 2 of either crafting mode; unlisted materials are always
        // relevant.
        if (mat == class_1802.field_8477) {
            return companion.getCraftToolsMode() >= 2
                    || companion.getCraftArmorMode() >= 2;
        }
        if (mat == class_1802.field_8745 || mat == class_1802.field_8695) {
            return companion.getCraftArmorMode() >= 1;
        }
        if (mat == class_1802.field_20412 || mat == class_1802.field_8600
                || mat == class_1802.field_8276) {
            return companion.getCraftToolsMode() >= 1;
        }
        return true;
    }

    private static int reserveOf(class_1792 mat) {
        return CompanionStoreGoal.reserveFor(new class_1799(mat));
    }

    private static int count(class_1277 c, Predicate<class_1799> match) {
        int n = 0;
        for (int i = 0; i < c.method_5439(); i++) {
            class_1799 s = c.method_5438(i);
            if (match.test(s)) {
                n += s.method_7947();
            }
        }
        return n;
    }

    private static int emptySlots(class_1277 c) {
        int n = 0;
        for (int i = 0; i < c.method_5439(); i++) {
            if (c.method_5438(i).method_7960()) {
                n++;
            }
        }
        return n;
    }

    /** True if the inventory holds any stack, outside the hard keep list, with
     * copies above reserve to hand over. Mirrors {@link #giveOverflowTo}. */
    private static boolean hasGiveable(CompanionEntity comp) {
        class_1277 inv = comp.getInventory();
        // Same per-item reserve accounting as giveOverflowTo, so "is something
        // giveable" agrees with what a trade would move.
        Map<class_1792, Integer> keepLeft = new HashMap<>();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7960() || CompanionStoreGoal.isKeepAlways(s)) {
                continue;
            }
            int reserve = keepLeft.computeIfAbsent(s.method_7909(),
                    k -> CompanionStoreGoal.reserveFor(s));
            int keep = Math.min(reserve, s.method_7947());
            keepLeft.put(s.method_7909(), reserve - keep);
            // Returns at the first item above reserve, using the same reserve accounting as the
            // give, so planning and giving agree.
            if (s.method_7947() - keep > 0) {
                return true;
            }
        }
        return false;
    }
}
