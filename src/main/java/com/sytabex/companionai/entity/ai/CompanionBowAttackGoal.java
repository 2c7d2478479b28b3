package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionCombatArrow;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.progression.ProgressionConfig;

import java.util.EnumSet;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1665;
import net.minecraft.class_1753;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Ranged combat chosen by distance: a held bow fires {@link CompanionCombatArrow}s at targets
 * more than 8 blocks (and at most 20 blocks) away, and keeps firing until within 6 blocks.
 * Closer in it only keeps shooting while the target can't be reached for melee.
 */
public class CompanionBowAttackGoal extends class_1352 {
    /**
     * Start threshold is wider than the stop threshold, so the goal doesn't flicker on and off at
     * one distance; 8 to start, then it holds down to 6.
     */
    private static final double BOW_START_SQ = 8.0 * 8.0;   // beyond: fire at range
    private static final double BOW_STOP_SQ = 6.0 * 6.0;    // inside: close the last gap, melee
    private static final double BOW_MAX_RANGE_SQ = 20.0 * 20.0; // never loose rounds beyond this
    /**
     * Inside 5 blocks the bow never fires, even if melee reach fails.
     */
    private static final double MELEE_ONLY_SQ = 5.0 * 5.0;  // reachable melee always wins
    /**
     * With a 10-tick opening cooldown, the first arrow leaves after 10 ticks and each later one 30
     * ticks after that.
     */
    private static final int SHOOT_INTERVAL = 30;           // 1.5s between shots
    private static final float SHOOT_VELOCITY = 2.6F;
    private static final double SHOOT_BASE_DAMAGE = 2.0;
    private final CompanionEntity companion;
    private int cooldown;

    public CompanionBowAttackGoal(CompanionEntity companion) {
        this.companion = companion;
        // No flags claimed, so bow shooting runs alongside movement and look goals instead of
        // blocking them.
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        // Starting needs more than 8 blocks; continuing only needs more than 6, the hysteresis
        // band.
        return this.ready() && this.shouldBow(BOW_START_SQ);
    }

    @Override
    public boolean method_6266() {
        return this.ready() && this.shouldBow(BOW_STOP_SQ);
    }

    private boolean ready() {
        class_1309 target = this.companion.method_5968();
        // Both a practice bow and arrows are required every check, so running out of either stops
        // the goal.
        return target != null && target.method_5805() && !this.companion.method_24345()
            && !this.companion.isDowned()
            && this.companion.hasBowForPractice() && this.companion.hasArrows();
    }

    private boolean shouldBow(double farMinSq) {
        class_1309 target = this.companion.method_5968();
        if (target == null) return false;
        double dsq = this.companion.method_5858(target);
        if (dsq > BOW_MAX_RANGE_SQ) return false;
        // Beyond the start/stop distance but inside 20 blocks always fires, whether or not melee
        // could reach.
        if (dsq > farMinSq) return true; // out at range: loose arrows while approaching
        // Close in: the bow keeps going only while melee can't reach.
        return dsq > MELEE_ONLY_SQ && !this.companion.canReachForMelee(target);
    }

    @Override
    public void method_6269() {
        this.companion.beginBowPractice();
        this.cooldown = 10; // a quick first loose, then the interval
    }

    @Override
    public void method_6270() {
        // Releases any bow draw in progress before the practice state is cleared.
        this.companion.method_6021();
        this.companion.endBowPractice();
    }

    @Override
    public void method_6268() {
        class_1309 target = this.companion.method_5968();
        if (target == null) return;
        // Shooting waits for line of sight; the cooldown does not count down meanwhile.
        if (!this.companion.method_5985().method_6369(target)) return;
        // Draw the bow while engaged.
        if (!this.companion.method_6115() && this.companion.method_6047().method_7909() instanceof class_1753) {
            this.companion.method_6019(class_1268.field_5808);
        }
        --this.cooldown;
        if (this.cooldown <= 0) {
            this.cooldown = SHOOT_INTERVAL;
            this.shoot(target);
        }
    }

    private void shoot(class_1309 target) {
        if (!(this.companion.method_37908() instanceof class_3218 level)) return;
        // Main-hand item is rechecked at release, since it may have changed since the draw.
        if (!(this.companion.method_6047().method_7909() instanceof class_1753)) return;
        // Cooldown was already reset, so an empty quiver just skips this shot's slot.
        if (!this.companion.hasArrows()) return; // out of ammo: stop dry-firing
        CompanionCombatArrow arrow = new CompanionCombatArrow(ModEntities.COMBAT_ARROW, level);
        arrow.method_7432(this.companion);
        double sx = this.companion.method_23317();
        // Spawned just under eye height so the arrow leaves from the head, not the feet.
        double sy = this.companion.method_23320() - 0.1D;
        double sz = this.companion.method_23321();
        arrow.method_5814(sx, sy, sz);
        double dx = target.method_23317() - sx;
        // Aimed at the target's mid-height rather than its feet.
        double dy = target.method_23318() + target.method_17682() * 0.5D - sy;
        double dz = target.method_23321() - sz;
        // Aim a little high to make up for the drop over distance.
        double lift = Math.sqrt(dx * dx + dz * dz) * 0.12D;
        // A greener companion misses more; a sharper one tracks closer.
        float inacc = ProgressionConfig.inaccuracyForProficiency(this.companion.getArcheryProficiency());
        arrow.method_7485(dx, dy + lift, dz, SHOOT_VELOCITY, inacc);
        arrow.method_7438(SHOOT_BASE_DAMAGE);
        arrow.field_7572 = class_1665.class_1666.field_7592;
        level.method_8649(arrow);
        this.companion.method_6021(); // reload between shots
        this.companion.consumeArrow(); // a real round leaves the quiver
        // One durability point per shot, charged to the main-hand slot.
        this.companion.method_6047().method_7970(1, this.companion, class_1304.field_6173); // bows wear
        this.companion.trainArchery(4); // drills pay a trickle
        level.method_43128(null, sx, sy, sz, class_3417.field_14600, class_3419.field_15254, 1.0F, 1.0F);
    }
}
