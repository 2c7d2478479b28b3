/*
 * At night, picks a lit campfire near a tamed companion that has company, then holds it there
 * facing the fire for a timed session, swapping a cosmetic held item and sometimes talking. The
 * start check finds the fire and sets fire; start sets the session, quip and hold timers; each
 * tick counts them down; the continue check rechecks the fire and the gathering every 40 ticks;
 * stop clears fire and sets nextSitAllowed, the cooldown the next start check waits out.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_3922;

/**
 * Camp-life: at night, a tamed companion near its owner sits by a LIT campfire when at least
 * two companions are gathered around it. Sessions are time-boxed with long cooldowns so
 * fire-sitting stays a rare moment.
 */
public class CompanionCampfireGoal extends class_1352 {
    /**
     * Start checks between full scans, so a scan of the area runs at most once per 40 start
     * checks.
     */
    private static final int SCAN_INTERVAL = 40;
    /**
     * The fire search covers 6 blocks either way on X and Z and 2 on Y: 13 x 5 x 13 = 845 block
     * positions.
     */
    private static final int FIRE_XZ = 6;
    private static final int FIRE_Y = 2;
    private static final double CIRCLE_RADIUS = 6.0;  // two+ companions within this = a gathering
    private static final int QUIP_CHECK_INTERVAL = 400; // 20s
    private static final int SESSION_BASE = 2400;      // 2 min near the fire...
    private static final int SESSION_JITTER = 1200;    // ...up to 3
    private static final int RESIT_BASE = 6000;        // 5 min before she wants the fire again...
    private static final int RESIT_JITTER = 3600;      // ...up to 8

    private final CompanionEntity companion;
    /**
     * Kept only while a session runs; stop nulls it, and tick and the continue check bail out
     * without it.
     */
    private class_2338 fire = null;
    private int scanCooldown = 0;
    /**
     * Counts down in the continue check; at zero the block and the gathering are rechecked and it
     * resets to 40.
     */
    private int revalidateIn = 0;
    private int quipIn = 0;
    private int sessionLeft = 0;
    /**
     * A companion age tick (field_6012), not a duration; the start check refuses until the age
     * reaches it.
     */
    private int nextSitAllowed = 0;
    private static final int HOLD_SWAP_INTERVAL = 900; // ~45s: the "cozy" held item
    private int holdSwapIn = 0;

    public CompanionCampfireGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    private boolean eligible() {
        if (!this.companion.method_6181() || this.companion.method_24345()
            || this.companion.isDowned() || this.companion.method_5765() || this.companion.isDancing()
            || this.companion.method_5968() != null || this.companion.getCommandedMovePos() != null
            || this.companion.getMode() == CompanionMode.PATROL) return false;
        class_1309 owner = this.companion.method_35057();
        // Squared distance, so 24 blocks compares against 576.
        return owner != null && this.companion.method_5858(owner) <= 24.0D * 24.0D; // within 24 blocks of the owner
    }

    @Override
    public boolean method_6264() {
        if (!this.eligible() || !this.companion.method_37908().method_23886()) return false;
        if (this.companion.field_6012 < this.nextSitAllowed) return false;            // rest between visits
        // Starts at 0, so the very first check drops to -1 and scans at once; after that it scans
        // every 40th call.
        if (--this.scanCooldown > 0) return false;
        this.scanCooldown = SCAN_INTERVAL;
        // The circle list includes this companion when it passes the filter, so fewer than 2 means
        // no other companion within 8.
        if (this.circle(this.companion.method_24515(), 8.0D).size() < 2) return false; // not alone
        this.fire = this.findLitCampfire();
        return this.fire != null && this.circle(this.fire, CIRCLE_RADIUS).size() >= 2;
    }

    @Override
    public boolean method_6266() {
        if (this.fire == null || this.sessionLeft <= 0 || !this.eligible()
            || !this.companion.method_37908().method_23886()) return false;
        if (--this.revalidateIn <= 0) {
            this.revalidateIn = 40;
            if (!isLitCampfire(this.companion.method_37908().method_8320(this.fire))
                || this.circle(this.fire, CIRCLE_RADIUS).size() < 2) return false;
        }
        return true;
    }

    @Override
    public void method_6269() {
        this.revalidateIn = 40;
        // Session lasts 2400 to 3599 ticks, since the jitter draw is 0 to 1199.
        this.sessionLeft = SESSION_BASE + this.companion.method_59922().method_43048(SESSION_JITTER);
        // First quip check comes 200 to 599 ticks in, quicker than the later 400 to 799 spacing.
        this.quipIn = 200 + this.companion.method_59922().method_43048(QUIP_CHECK_INTERVAL);
        // Zero makes the first tick's decrement reach -1 and pick an item at once.
        this.holdSwapIn = 0; // grab a cozy item on arrival
        this.companion.method_5942().method_6340();
        this.companion.method_6179(true);
        this.companion.setByFire(true);
        this.companion.noteCampfireMood(); // gathering around the fire lifts spirits
    }

    @Override
    public void method_6268() {
        if (this.fire == null) return;
        this.sessionLeft--;
        // Face the fire.
        this.companion.method_5988().method_20248(
            this.fire.method_10263() + 0.5, this.fire.method_10264() + 0.6, this.fire.method_10260() + 0.5);
        // Every so often she settles on a different cosmetic held item, or none.
        if (--this.holdSwapIn <= 0) {
            // Next swap in 900 to 1799 ticks.
            this.holdSwapIn = HOLD_SWAP_INTERVAL + this.companion.method_59922().method_43048(HOLD_SWAP_INTERVAL);
            this.companion.endCosmeticHold();
            // Four equal outcomes, so one time in four she holds nothing.
            class_1799 cozy = switch (this.companion.method_59922().method_43048(4)) {
                case 0 -> new class_1799(class_1802.field_8600);
                case 1 -> new class_1799(class_1802.field_8229);
                case 2 -> new class_1799(class_1802.field_8428);
                default -> class_1799.field_8037; // empty hands: simply eyeing the flames
            };
            if (!cozy.method_7960()) this.companion.beginCosmeticHold(cozy);
        }
        if (--this.quipIn <= 0) {
            this.quipIn = QUIP_CHECK_INTERVAL + this.companion.method_59922().method_43048(QUIP_CHECK_INTERVAL);
            // One in three of these checks speaks, so about one remark per 1200 to 2400 ticks.
            if (this.companion.method_59922().method_43048(3) == 0) { // ~1 in 3 checks speaks
                // A nearby fellow watcher sparks a real back-and-forth; otherwise she talks to the fire.
                CompanionEntity partner = this.pickChatPartner();
                if (partner != null) this.companion.campfireChat(partner);
                else this.companion.campfireQuip();
            }
        }
    }

    @Override
    public void method_6270() {
        this.companion.endCosmeticHold();
        this.companion.method_6179(false);
        this.companion.setByFire(false);
        this.fire = null;
        // Next visit waits 6000 to 9599 ticks from now.
        this.nextSitAllowed = this.companion.field_6012 + RESIT_BASE
            + this.companion.method_59922().method_43048(RESIT_JITTER);
    }

    /** The nearest other seated companion around the fire, or null. */
    private CompanionEntity pickChatPartner() {
        if (this.fire == null) return null;
        CompanionEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (CompanionEntity c : this.circle(this.fire, CIRCLE_RADIUS)) {
            // Skips itself and any companion for which method_6172 is false; the squared distance
            // only ranks candidates.
            if (c == this.companion || !c.method_6172()) continue;
            double d = this.companion.method_5858(c);
            if (d < bestD) { bestD = d; best = c; }
        }
        return best;
    }

    private List<CompanionEntity> circle(class_2338 center, double radius) {
        // Expanding the one-block box at center by radius on every side gives a cube, not a
        // circle: radius 6 spans 13 blocks on each axis. Only companions that are alive, tamed,
        // not downed, not flagged by method_24345, without a target and without a move order
        // count.
        return this.companion.method_37908().method_8390(CompanionEntity.class,
            new class_238(center).method_1014(radius), c -> c.method_5805() && c.method_6181()
                && !c.isDowned() && !c.method_24345() && c.method_5968() == null && c.getCommandedMovePos() == null);
    }

    private class_2338 findLitCampfire() {
        class_2338 base = this.companion.method_24515();
        // Returns the first lit fire in iteration order, not the nearest one.
        for (class_2338 p : class_2338.method_10097(
                base.method_10069(-FIRE_XZ, -FIRE_Y, -FIRE_XZ), base.method_10069(FIRE_XZ, FIRE_Y, FIRE_XZ))) {
            // The iterated position is a reused mutable object, so it is copied with method_10062
            // before it is stored.
            if (isLitCampfire(this.companion.method_37908().method_8320(p))) return p.method_10062();
        }
        return null;
    }

    private boolean isLitCampfire(class_2680 state) {
        // Both parts are needed: the lit property is read only after the block is confirmed to be
        // a campfire.
        return state.method_26204() instanceof class_3922 && state.method_11654(class_3922.field_17352);
    }
}
