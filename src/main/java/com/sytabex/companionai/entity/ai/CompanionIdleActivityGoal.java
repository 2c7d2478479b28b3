package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.CompanionPracticeArrow;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.progression.ProgressionConfig;

import java.util.EnumSet;

import net.minecraft.class_1268;
import net.minecraft.class_1277;
import net.minecraft.class_1352;
import net.minecraft.class_1665;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9334;

/**
 * Occasional self-practice while loitering: when a companion has been idle for a while it does
 * target practice (if it owns a bow), a sword drill, or a mock meal.
 *
 * <p>Server-side only. Archery fires real practice arrows via {@link CompanionPracticeArrow} and
 * trains through {@link CompanionEntity#trainArchery(int)}; fake eating is pure flavor. A finished
 * session sets a long cooldown.
 */
public class CompanionIdleActivityGoal extends class_1352 {

    private enum Activity { TRAINING, ARCHERY, FAKE_EAT }

    /** Ticks of continuous idleness before a session begins. */
    private static final int WARMUP = 60;
    /** Cooldown after a finished session, ~2 minutes. */
    private static final int COOLDOWN = 2_400;
    /** Random extra cooldown added on top, up to roughly another 3 minutes. */
    private static final int COOLDOWN_JITTER = 3_600;
    /** Minimum companion level for training and archery sessions. */
    private static final int MIN_TRAIN_LEVEL = 6;

    /** Settle time before a swing, so the pet visibly squares up. */
    private static final int SETTLE = 10;
    private static final int TRAIN_SWINGS = 4;
    private static final int TRAIN_INTERVAL = 12;
    private static final int TRAIN_END_PAD = 8;

    private static final int ARCHERY_INTERVAL = 22;
    private static final int ARCHERY_DIST = 4;
    private static final int ARCHERY_END_PAD = 12;

    private static final int FAKE_EAT_TICKS = 70;

    private final CompanionEntity companion;

    private int cooldown;
    private int idleTicks;
    private Activity activity;
    private int actTicks;
    private boolean activityDone;

    private double faceX, faceY, faceZ;
    private int swingsDone;
    private int shotsLeft;

    /** Tick of the last practice shot; -1 while shots remain. The goal stays running until this
     *  plus {@link #ARCHERY_END_PAD}. */
    private int archeryFinishTick = -1;

    private class_2338 plannedTarget;
    private class_1799 eatFood;

    public CompanionIdleActivityGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18406));
    }

    private boolean idleEnough() {
        return !companion.isDowned()
                && companion.method_5968() == null
                && (companion.method_24345() || companion.method_5942().method_6357());
    }

    @Override
    public boolean method_6264() {
        // A requested activity bypasses the idle wait and the cooldown (still only when idle).
        if (companion.hasRequestedIdleActivity()) {
            // The assignment runs only when idleEnough() passes, so a request made while busy
            // stays queued rather than being consumed.
            return idleEnough() && (this.activity = pickActivity()) != null;
        }

        // The cooldown only counts down on ticks where the goal is polled and no request is
        // pending.
        if (cooldown > 0) { cooldown--; return false; }
        // Any busy tick restarts the warmup, so WARMUP counts consecutive idle ticks.
        if (!idleEnough()) { idleTicks = 0; return false; }
        if (++idleTicks < WARMUP) return false;

        this.activity = pickActivity();
        if (this.activity == null) {
            // Nothing it can do right now: wait a while before trying again.
            cooldown = COOLDOWN;
            idleTicks = 0;
            return false;
        }
        return true;
    }

    /** Picks the session, honoring a one-shot request from the owner's "practice"/"eat" orders:
     *  a requested archery falls back to sword drill (with a wish for a bow) when the means are
     *  missing; a requested eat with no food draws a sword drill instead. */
    private Activity pickActivity() {
        // Consuming clears the request, so it applies to a single session even if setup later
        // falls back.
        String requested = companion.consumeRequestedIdleActivity();
        if (requested != null) {
            if (requested.equals("archery")) {
                if (!companion.hasBowForPractice()) {
                    companion.wishForBow();
                    return Activity.TRAINING;
                }
                this.plannedTarget = findArcheryTarget();
                return this.plannedTarget != null ? Activity.ARCHERY : Activity.TRAINING;
            }
            if (requested.equals("eat")) {
                this.eatFood = findFoodInInventory();
                return this.eatFood != null ? Activity.FAKE_EAT : Activity.TRAINING;
            }
            // An unknown request string still yields a sword drill, even below MIN_TRAIN_LEVEL.
            return Activity.TRAINING;
        }
        // Eating needs no level; archery and training need MIN_TRAIN_LEVEL.
        boolean canTrain = companion.getLevel() >= MIN_TRAIN_LEVEL;
        // Example: a roll of 5 below level 6 falls through to null, and the caller then waits a
        // full COOLDOWN.
        int roll = companion.method_59922().method_43048(10); // 0-2 eat, 3-6 archery, 7-9 training
        if (roll < 3) {
            this.eatFood = findFoodInInventory();
            if (this.eatFood != null) return Activity.FAKE_EAT;
        } else if (roll < 7 && canTrain) {
            if (companion.hasBowForPractice()) {
                this.plannedTarget = findArcheryTarget();
                if (this.plannedTarget != null) return Activity.ARCHERY;
            } else {
                companion.wishForBow();
            }
        }
        return canTrain ? Activity.TRAINING : null;
    }

    private class_1799 findFoodInInventory() {
        class_1277 inv = companion.getInventory();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            // Returns a one-item copy, leaving the inventory stack untouched.
            if (!s.method_7960() && s.method_57826(class_9334.field_50075)) return s.method_46651(1);
        }
        return null;
    }

    /**
     * Picks where to set up the target: a few blocks out along the pet's facing at eye height,
     * if that block is loaded and free.
     */
    private class_2338 findArcheryTarget() {
        if (!(companion.method_37908() instanceof class_3218 server)) return null;
        double rad = Math.toRadians(companion.method_36454());
        // Yaw 0 faces +Z, so the offset is (-sin, +cos) times 4 blocks.
        class_2338 spot = class_2338.method_49637(
                companion.method_23317() - Math.sin(rad) * ARCHERY_DIST,
                companion.method_23320(),
                companion.method_23321() + Math.cos(rad) * ARCHERY_DIST);
        // An unloaded block is rejected before its state is read.
        if (!server.method_8477(spot)) return null;
        return server.method_8320(spot).method_45474() ? spot : null;
    }

    @Override
    public boolean method_6266() {
        return !this.activityDone && !companion.isDowned()
                && companion.method_5968() == null && companion.getCommandedMovePos() == null;
    }

    @Override
    public void method_6269() {
        this.actTicks = 0;
        this.activityDone = false;
        this.swingsDone = 0;

        if (this.activity == Activity.ARCHERY) {
            this.archeryFinishTick = -1;
            // Set up bow and target now; fall back to training if either fails.
            if (this.plannedTarget == null
                    || !companion.beginBowPractice()
                    || !companion.placePracticeTarget(this.plannedTarget)) {
                // Called even when beginBowPractice failed, to undo any partial setup.
                companion.endBowPractice();
                this.activity = Activity.TRAINING;
            } else {
                companion.setArcheryActive(true);
                // Fires 3 to 5 shots.
                this.shotsLeft = 3 + companion.method_59922().method_43048(3);
                this.faceX = this.plannedTarget.method_10263() + 0.5;
                this.faceY = this.plannedTarget.method_10264() + 0.5;
                this.faceZ = this.plannedTarget.method_10260() + 0.5;
                return;
            }
        } else if (this.activity == Activity.FAKE_EAT) {
            if (this.eatFood == null || !companion.beginCosmeticHold(this.eatFood)) {
                this.activity = Activity.TRAINING;
            } else {
                companion.setFakeEating(true);
                double rad = Math.toRadians(companion.method_36454());
                this.faceX = companion.method_23317() - Math.sin(rad) * 2.0;
                this.faceZ = companion.method_23321() + Math.cos(rad) * 2.0;
                this.faceY = companion.method_23320() - 0.5;
                return;
            }
        }
        // Training, including fallbacks from archery or eating, looks 3 blocks ahead, slightly
        // below eye height.
        double rad = Math.toRadians(companion.method_36454());
        this.faceX = companion.method_23317() - Math.sin(rad) * 3.0;
        this.faceZ = companion.method_23321() + Math.cos(rad) * 3.0;
        this.faceY = companion.method_23320() - 0.2;
    }

    @Override
    public void method_6268() {
        // Announce the activity once when it starts.
        if (this.actTicks == 0) {
            companion.announceDirect(CompanionDialogue
                    .idleAnnounce(this.activity.ordinal(), companion.method_59922()));
        }
        // A pending move order keeps its navigation; otherwise the pet stands still.
        if (companion.getCommandedMovePos() == null) companion.method_5942().method_6340();
        companion.method_5988().method_6230(this.faceX, this.faceY, this.faceZ, 30f, 30f);
        this.actTicks++;
        if (this.activity == Activity.ARCHERY) tickArchery();
        else if (this.activity == Activity.FAKE_EAT) tickFakeEat();
        else tickTraining();
    }

    /** Purely cosmetic: crumb particles and eating sounds, nothing is eaten here. */
    private void tickFakeEat() {
        if (companion.method_37908() instanceof class_3218 server) {
            if (this.actTicks % 6 == 0 && this.eatFood != null) {
                server.method_14199(new class_2392(class_2398.field_11218, this.eatFood),
                        companion.method_23317(), companion.method_23320() - 0.1, companion.method_23321(),
                        2, 0.1, 0.1, 0.1, 0.02);
            }
            if (this.actTicks % 12 == 0) {
                server.method_43128(null, companion.method_23317(), companion.method_23318(), companion.method_23321(),
                        class_3417.field_20614, class_3419.field_15254,
                        0.6f, 0.9f + companion.method_59922().method_43057() * 0.2f);
            }
        }
        if (this.actTicks >= FAKE_EAT_TICKS) this.activityDone = true;
    }

    private void tickTraining() {
        int t = this.actTicks - SETTLE;
        // Swings land at ticks 10, 22, 34 and 46, and the drill ends at tick 66 (t = 56).
        if (t >= 0 && t % TRAIN_INTERVAL == 0 && swingsDone < TRAIN_SWINGS) {
            companion.method_6104(class_1268.field_5808);
            swingsDone++;
            if (companion.method_37908() instanceof class_3218 server) {
                server.method_43128(null, companion.method_23317(), companion.method_23318(), companion.method_23321(),
                        class_3417.field_14706, class_3419.field_15254,
                        0.6f, 0.9f + companion.method_59922().method_43057() * 0.3f);
            }
        }
        if (swingsDone >= TRAIN_SWINGS && t >= TRAIN_INTERVAL * TRAIN_SWINGS + TRAIN_END_PAD) {
            this.activityDone = true;
        }
    }

    private void tickArchery() {
        int t = this.actTicks - SETTLE;
        // Shots land at ticks 10, 32, 54 and onward; the session ends 12 ticks after the last one.
        if (t >= 0 && t % ARCHERY_INTERVAL == 0 && shotsLeft > 0) {
            // Stop if the bow is no longer in hand.
            if (!(companion.method_6047().method_7909() instanceof class_1753)) {
                this.activityDone = true;
                return;
            }
            shootPracticeArrow();
            shotsLeft--;
            companion.method_6104(class_1268.field_5808);
            companion.trainArchery(1);
            if (shotsLeft <= 0) {
                // Give the last arrow time to land before ending.
                this.archeryFinishTick = this.actTicks;
            }
        }
        if (this.archeryFinishTick >= 0
                && this.actTicks >= this.archeryFinishTick + ARCHERY_END_PAD) {
            this.activityDone = true;
        }
    }

    private void shootPracticeArrow() {
        if (!(companion.method_37908() instanceof class_3218 server)) return;
        CompanionPracticeArrow arrow = new CompanionPracticeArrow(ModEntities.PRACTICE_ARROW, server);
        arrow.method_7432(companion);
        arrow.method_5814(companion.method_23317(),
                companion.method_23320() - 0.1, companion.method_23321());
        // Aim at the center of the target block.
        double dx = this.faceX - companion.method_23317();
        double dy = this.faceY - arrow.method_23318();
        double dz = this.faceZ - companion.method_23321();
        // Lift is 10% of horizontal distance: at 4 blocks the aim rises 0.4.
        double lift = Math.sqrt(dx * dx + dz * dz) * 0.1; // aim slightly up to cancel the drop
        // Higher archery proficiency means less spread.
        float spread = ProgressionConfig.inaccuracyForProficiency(companion.getArcheryProficiency());
        arrow.method_7485(dx, dy + lift, dz, 2.5f, spread);
        // Practice arrows can never be picked up.
        arrow.field_7572 = class_1665.class_1666.field_7592;
        // Zero damage, so stray shots hurt nothing.
        arrow.method_7438(0.0);
        server.method_8649(arrow);
        server.method_43128(null, companion.method_23317(), companion.method_23318(), companion.method_23321(),
                class_3417.field_14600, class_3419.field_15254, 0.8f, 1.0f);
    }

    @Override
    public void method_6270() {
        // Put the props away. A finished session earns the long cooldown; an interrupted one
        // retries sooner.
        companion.setFakeEating(false);
        if (companion.isCosmeticHolding()) companion.endCosmeticHold();
        companion.endBowPractice();
        companion.setArcheryActive(false);
        companion.clearPracticeTarget();
        this.eatFood = null;
        // An interrupted session retries after 800 ticks; a finished one waits 2400 to 5999.
        this.cooldown = this.activityDone
                ? COOLDOWN + companion.method_59922().method_43048(COOLDOWN_JITTER)
                : 800;
        this.idleTicks = 0;
        this.activity = null;
        this.plannedTarget = null;
    }

}
