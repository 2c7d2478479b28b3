/*
 * Pulls a FOLLOW-mode companion back to its owner. It starts only when the owner is at least the
 * start distance away, then walks after them with a path refresh every 10 ticks, or teleports near
 * them once past the teleport distance. It stops within the stop distance or when navigation
 * finishes. All three distances scale with followRangeFactor(), and the start distance also
 * shrinks with loyalty. The owner is captured by method_6264 and cleared by method_6270, so the
 * tick and continue checks depend on that order.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.memory.CompanionMemory;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_14;
import net.minecraft.class_1408;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2397;
import net.minecraft.class_2680;
import net.minecraft.class_7;

/**
 * Segue o dono no modo FOLLOW usando a navegação do próprio {@link CompanionEntity};
 * teleporta para perto dele quando fica longe demais.
 *
 * Distâncias de start/stop/teleport escalam com followRangeFactor().
 */
public class CompanionFollowOwnerGoal extends class_1352 {
    private static final double SPEED_MODIFIER         = 1.2;
    private static final float  START_DISTANCE         = 35.0F;
    private static final float  STOP_DISTANCE          = 6.0F;
    private static final float  TELEPORT_DISTANCE      = 42.0F;
    private static final int    PATHFIND_RECALC_INTERVAL_TICKS = 10;
    private static final int    MAX_TELEPORT_ATTEMPTS  = 10;

    private final CompanionEntity companion;
    private final class_1937 level;

    private class_1309 owner;
    private int ticksUntilPathRecalc;

    public CompanionFollowOwnerGoal(CompanionEntity companion) {
        this.companion = companion;
        this.level     = companion.method_37908();
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    private class_1408 navigation() { return companion.method_5942(); }

    @Override
    public boolean method_6264() {
        if (companion.getMode() != CompanionMode.FOLLOW) return false;
        class_1309 candidate = companion.method_35057();
        if (candidate == null) return false;
        if (candidate.method_7325()) return false;
        if (companion.method_24345()) return false;
        double start = startDistance();
        // Compares squared distances to avoid a square root. The goal does not start while the
        // owner is closer than the start distance.
        if (companion.method_5858(candidate) < start * start) return false;
        this.owner = candidate;
        return true;
    }

    /** Segue desde mais longe com baixa lealdade. */
    private double startDistance() {
        // Example: with f = 1 and loyalty 0 the result is min(40, 35) = 35 blocks, and with
        // loyalty 1 it is 35 × 0.85 = 29.75. The 40·f cap only takes over when loyalty is below
        // about −0.95.
        double loyalty = companion.getMemory().norm(CompanionMemory.Trait.LOYALTY);
        double f = companion.followRangeFactor();
        return Math.min(40.0 * f,
                START_DISTANCE * f * (1.0 - 0.15 * loyalty));
    }

    @Override
    public boolean method_6266() {
        // Ends once navigation reports finished. This includes the tick right after a teleport,
        // because the teleport stops navigation.
        if (navigation().method_6357()) return false;
        if (companion.method_24345()) return false;
        double stop = STOP_DISTANCE * companion.followRangeFactor();
        return companion.method_5858(owner) > stop * stop;
    }

    @Override
    public void method_6269() { this.ticksUntilPathRecalc = 0; }

    @Override
    public void method_6270() {
        this.owner = null;
        navigation().method_6340();
    }

    @Override
    public void method_6268() {
        companion.method_5988().method_6226(owner, 10.0F, companion.method_5978());
        // method_6269 resets the counter to 0, so the pre-decrement makes the first tick
        // recalculate at once. After that it recalculates every 10 ticks.
        if (--ticksUntilPathRecalc > 0) return;
        ticksUntilPathRecalc = PATHFIND_RECALC_INTERVAL_TICKS;

        // Preso na guia ou montado: não recalcula o caminho; senão teleporta se muito longe.
        if (companion.method_60953() || companion.method_5765()) return;

        double tp = TELEPORT_DISTANCE * companion.followRangeFactor();
        // With f = 1 this teleports at 42 blocks or more (1764 squared). Anything closer repaths
        // toward the owner.
        if (companion.method_5858(owner) >= tp * tp) {
            teleportToOwner();
        } else {
            navigation().method_6335(owner, SPEED_MODIFIER);
        }
    }

    private void teleportToOwner() {
        class_2338 ownerPos = owner.method_24515();
        // If all 10 random spots are rejected, nothing happens now, and the next try comes on the
        // next recalculation 10 ticks later.
        for (int i = 0; i < MAX_TELEPORT_ATTEMPTS; i++) {
            int dx = randomIntInclusive(-3, 3);
            int dy = randomIntInclusive(-1, 1);
            int dz = randomIntInclusive(-3, 3);
            if (maybeTeleportTo(ownerPos.method_10263() + dx, ownerPos.method_10264() + dy, ownerPos.method_10260() + dz)) {
                return;
            }
        }
    }

    private boolean maybeTeleportTo(int x, int y, int z) {
        // Rejects spots within 2 blocks of the owner on both x and z, so the companion does not
        // land on top of them.
        if (Math.abs(x - owner.method_23317()) < 2.0 && Math.abs(z - owner.method_23321()) < 2.0) return false;
        if (!canTeleportTo(new class_2338(x, y, z))) return false;
        companion.method_5808(x + 0.5, y, z + 0.5, companion.method_36454(), companion.method_36455());
        // Drops the old path so it is not resumed from the new position.
        navigation().method_6340();
        return true;
    }

    private boolean canTeleportTo(class_2338 pos) {
        class_7 pathType = class_14.method_57625(companion, pos);
        if (pathType != class_7.field_12 && pathType != class_7.field_18) return false;
        class_2680 below = this.level.method_8320(pos.method_10074());
        if (below.method_26204() instanceof class_2397) return false;
        // Moves the bounding box by the offset from the current block to the target and requires
        // that shifted box to be free of collisions.
        class_2338 offset = pos.method_10059(companion.method_24515());
        return this.level.method_8587(companion, companion.method_5829().method_996(offset));
    }

    private int randomIntInclusive(int min, int max) {
        // The bound is max − min + 1 values, so for (−3, 3) the roll is 0..6 and the result is
        // −3..3.
        return companion.method_59922().method_43048(max - min + 1) + min;
    }
}
