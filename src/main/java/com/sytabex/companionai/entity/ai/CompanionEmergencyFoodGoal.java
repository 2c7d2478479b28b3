/*
 * Lets an owned, untargeted companion holding more than five shareable food items walk to the
 * nearest companion of the same owner that is in critical state and hand it food. The start check
 * picks the patient; a failed search makes it skip the next 30 checks. start sets a 100-tick
 * timeout and a path. Each tick, the goal turns the head, re-paths when navigation is idle, and
 * feeds once within 3 blocks. Feeding clears patient, so the continue check fails. Food counts,
 * sources and insertion come from CompanionTradeGoal and CompanionStoreGoal.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1277;
import net.minecraft.class_1352;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * A well-fed companion will "feed" any nearby owned ally that is about to die
 * of starvation (hp below 35% AND holding 1 or fewer food items) by handing
 * over a small ration from its own reserve.
 *
 * <p>The rescuer only acts while it has no attack target, and the patient is
 * never itself downed.
 */
public class CompanionEmergencyFoodGoal extends class_1352 {

    /**
     * Critical means health below this share of max health; with 20 max health, that is below 7.
     */
    private static final float CRITICAL_HP_FRAC = 0.35f;
    private static final double SEARCH   = 16.0;
    private static final double REACH_SQ = 3.0 * 3.0;
    private static final double SPEED    = 1.3;
    private static final int    TIMEOUT  = 100;

    /**
     * Counted down once per start check rather than per tick, and set only after a search that
     * finds no patient.
     */
    private static final int SCAN_COOLDOWN = 30;

    private final CompanionEntity companion;
    private CompanionEntity patient;
    private int timeout;
    private int scanCooldown;

    public CompanionEmergencyFoodGoal(CompanionEntity companion) {
        this.companion = companion;
        // Claims movement and look, so goals that need either of these cannot run alongside this
        // one.
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (scanCooldown > 0) { scanCooldown--; return false; }
        if (companion.method_24345()
                || companion.isDowned()) return false;
        if (companion.method_5968() != null) return false;
        if (companion.method_6139() == null) return false; // only owned companions share food
        if (!iHaveFoodToSpare()) return false;

        patient = findPatient();
        if (patient == null) {
            scanCooldown = SCAN_COOLDOWN;
            return false;
        }
        return true;
    }

    @Override
    public boolean method_6266() {
        // Ends early if the patient recovers or gets more food, if the rescuer gains a target or
        // its spare food drops to five, or once the timeout reaches zero.
        return patient != null
                && patient.method_5805()
                && timeout > 0
                && companion.method_5968() == null
                && !companion.method_24345()
                && isCritical(patient)
                && iHaveFoodToSpare();
    }

    @Override
    public void method_6269() {
        timeout = TIMEOUT;
        if (patient != null) {
            companion.method_5942().method_6335(patient, SPEED);
        }
    }

    @Override
    public void method_6268() {
        if (patient == null) return;
        timeout--;
        companion.method_5988().method_6226(patient, 20.0f, 20.0f);

        if (companion.method_5858(patient) <= REACH_SQ) {
            feed(patient);
            patient = null;
            return;
        }

        // Re-paths only when navigation is idle, so a moving patient is chased without resetting
        // the path every tick.
        if (companion.method_5942().method_6357()) {
            companion.method_5942().method_6335(patient, SPEED);
        }
    }

    @Override
    public void method_6270() {
        companion.method_5942().method_6340();
        patient = null;
    }

    private boolean iHaveFoodToSpare() {
        // Strictly more than five, keeping five as the reserve that feed also subtracts.
        return CompanionTradeGoal.shareableFoodCount(companion)
                > 5;
    }

    private CompanionEntity findPatient() {
        UUID owner = companion.method_6139();
        if (!(companion.method_37908() instanceof class_3218 world)) return null;
        CompanionEntity best = null;
        double bestD = Double.MAX_VALUE;
        // owner is non-null here, because the start check rejects unowned companions before this
        // is called.
        for (CompanionEntity e : world.method_8390(CompanionEntity.class,
                companion.method_5829().method_1014(SEARCH),
                a -> a != companion
                        && a.method_5805()
                        && !a.isDowned()
                        && owner.equals(a.method_6139()))) {
            if (!isCritical(e)) continue;
            // Only fully empty slots count here; partial stacks are not considered.
            if (emptySlots(e.getInventory()) < 1) continue; // can't take food
            double d = companion.method_5858(e);
            if (d < bestD) { bestD = d; best = e; }
        }
        return best;
    }

    private static boolean isCritical(CompanionEntity e) {
        return e.method_6032() < e.method_6063() * CRITICAL_HP_FRAC
                && CompanionTradeGoal.foodCount(e) <= 1;
    }

    /** Hands over a small ration from our surplus above the kept reserve. */
    private void feed(CompanionEntity e) {
        class_1277 dst = e.getInventory();
        if (CompanionTradeGoal.foodCount(e) > 1) return; // already stocked
        int surplus = CompanionTradeGoal.shareableFoodCount(companion)
                - 5;
        if (surplus <= 0) return;
        // Gives at least enough to bring the patient to 2 items, or half the surplus if that is
        // larger, but never more than the surplus. With 12 shareable and a patient holding 1, the
        // surplus is 7 and min(7, max(1, 3)) = 3. A surplus of 1 gives 1.
        int toGive = Math.min(surplus, Math.max(2 - CompanionTradeGoal.foodCount(e), surplus / 2));

        int moved = 0;
        for (class_1277 src : CompanionTradeGoal.foodSources(companion)) {
            for (int i = 0; i < src.method_5439() && moved < toGive; i++) {
                class_1799 s = src.method_5438(i);
                if (!CompanionTradeGoal.isShareableFood(s)) continue;
                int take = Math.min(s.method_7947(), toGive - moved);
                // Inserts a copy holding take items and shrinks the source only by the count
                // actually inserted, so anything the patient cannot hold stays with the rescuer.
                int m = CompanionStoreGoal.insertIntoContainer(dst, s.method_46651(take), take);
                if (m > 0) { s.method_7934(m); moved += m; }
            }
        }
        // The swing, particles and sound happen only when at least one item moved.
        if (moved > 0 && companion.method_37908() instanceof class_3218 world) {
            companion.method_6104(class_1268.field_5808);
            world.method_14199(class_2398.field_11201,
                    e.method_23317(), e.method_23323(1.0), e.method_23321(),
                    4, 0.3, 0.3, 0.3, 0.0);
            world.method_8396(null, companion.method_24515(),
                    class_3417.field_15197,
                    class_3419.field_15254, 0.6f, 0.9f);
        }
    }

    private static int emptySlots(class_1277 inv) {
        int n = 0;
        for (int i = 0; i < inv.method_5439(); i++)
            if (inv.method_5438(i).method_7960()) n++;
        return n;
    }
}
