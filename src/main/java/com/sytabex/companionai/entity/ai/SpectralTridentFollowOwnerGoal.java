/*
 * Keeps a spectral trident near its owner while it has no target. The goal starts once the owner,
 * found by UUID in the server world, is more than 5 blocks away. It then steers each tick toward a
 * fixed point circling the owner, and teleports beside the owner past 32 blocks. The owner is
 * cached at start and cleared on stop, which also halts navigation.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.SpectralTridentEntity;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_243;
import net.minecraft.class_3218;

public class SpectralTridentFollowOwnerGoal extends class_1352 {
    private static final double START_DISTANCE_SQ = 25.0; // 5 blocks
    private static final double TELEPORT_DISTANCE_SQ = 1024.0; // 32 blocks
    private static final double SPEED = 2.5;
    private static final double ORBIT_RADIUS = 2.0;
    private static final double MAX_Y_VELOCITY = 0.5;
    private static final double FOLLOW_DEADZONE_SQ = 0.25;

    private final SpectralTridentEntity self;
    private class_1309 cachedOwner;

    public SpectralTridentFollowOwnerGoal(SpectralTridentEntity self) {
        this.self = self;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    public boolean method_6264() {
        if (self.method_5968() != null) return false;
        class_1309 owner = resolveOwner();
        if (owner == null) return false;
        cachedOwner = owner;
        return self.method_5858(owner) > START_DISTANCE_SQ;
    }

    /**
     * Getting close does not end the goal; it keeps circling until a target appears or the cached
     * owner is no longer alive.
     */
    public boolean method_6266() {
        if (self.method_5968() != null) return false;
        if (cachedOwner != null && cachedOwner.method_5805()) {
            return true;
        }
        return false;
    }

    public void method_6269() {}

    public void method_6270() {
        cachedOwner = null;
        self.method_5942().method_6340();
    }

    public void method_6268() {
        if (cachedOwner == null) return;
        double distSq = self.method_5858(cachedOwner);
        if (distSq > TELEPORT_DISTANCE_SQ) {
            teleportToOwner();
            return;
        }
        // Orbit around owner at fixed radius, at +2Y offset
        double angle = self.method_5628() * 0.7;
        double offsetX = Math.cos(angle) * ORBIT_RADIUS;
        double offsetZ = Math.sin(angle) * ORBIT_RADIUS;
        // Target at owner's position + orbit offset + 2Y
        double targetX = cachedOwner.method_23317() + offsetX;
        // Flooring ties the height to the owner's block, e.g. owner Y 64.7 gives target Y 66.
        double targetY = Math.floor(cachedOwner.method_23318()) + 2.0;
        double targetZ = cachedOwner.method_23321() + offsetZ;
        // Only navigate to target if we're far enough from it
        double dxFromTarget = targetX - self.method_23317();
        double dyFromTarget = targetY - self.method_23318();
        double dzFromTarget = targetZ - self.method_23321();
        double distFromTargetSq = dxFromTarget * dxFromTarget + dyFromTarget * dyFromTarget + dzFromTarget * dzFromTarget;
        // 0.25 squared is 0.5 blocks; inside that radius no new move order is given.
        if (distFromTargetSq > FOLLOW_DEADZONE_SQ) {
            self.method_5962().method_6239(targetX, targetY, targetZ, SPEED);
        }
        // Clamp vertical velocity
        class_243 dm = self.method_18798();
        // Caps vertical speed at 0.5 either way and keeps horizontal motion, and this runs even
        // when no move was issued.
        if (dm.field_1351 > MAX_Y_VELOCITY) {
            self.method_18800(dm.field_1352, MAX_Y_VELOCITY, dm.field_1350);
        } else if (dm.field_1351 < -MAX_Y_VELOCITY) {
            self.method_18800(dm.field_1352, -MAX_Y_VELOCITY, dm.field_1350);
        }
    }

    private class_1309 resolveOwner() {
        // Works only in a server world; on any other level, with no owner UUID, or when the entity
        // isn't living, it returns null.
        if (self.method_37908() instanceof class_3218 sl) {
            UUID uuid = self.method_6139();
            if (uuid == null) return null;
            class_1297 e = sl.method_14190(uuid);
            return e instanceof class_1309 le ? le : null;
        }
        return null;
    }

    private void teleportToOwner() {
        if (cachedOwner == null) return;
        // Teleport near owner with random offset
        double offsetX = (self.method_59922().method_43058() - 0.5) * 3.0;
        double offsetZ = (self.method_59922().method_43058() - 0.5) * 3.0;
        self.method_5808(
            cachedOwner.method_23317() + offsetX,
            cachedOwner.method_23318() + 1.0,
            cachedOwner.method_23321() + offsetZ,
            self.method_36454(),
            self.method_36455()
        );
        // Drops any path built before the jump.
        self.method_5942().method_6340();
    }
}
