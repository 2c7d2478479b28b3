/*
 * Same pattern as the hurt-by goal, but aimed at the entity the companion owner itself last hit:
 * canStart takes that entity and its stamp from the owner, and start stores the stamp so one hit
 * starts the goal only once.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.SpectralTridentEntity;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1405;
import net.minecraft.class_4051;
import net.minecraft.class_6025;

public class SpectralOwnerHurtTargetGoal extends class_1405 {
    private final SpectralTridentEntity self;
    private class_1309 ownerLastHurt;
    private int timestamp;

    public SpectralOwnerHurtTargetGoal(SpectralTridentEntity self) {
        super(self, false);
        this.self = self;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    @Override
    public boolean method_6264() {
        CompanionEntity owner = self.resolveOwner();
        if (owner == null) return false;
        ownerLastHurt = owner.method_6052();
        int currentTimestamp = owner.method_6083();
        if (currentTimestamp == timestamp) return false;
        if (ownerLastHurt == null) return false;
        // Don't target ally mobs!
        if (isAllyOfOwnerPlayer(ownerLastHurt, owner)) return false;
        return this.method_6328(ownerLastHurt, class_4051.field_18092);
    }

    @Override
    public void method_6269() {
        self.method_5980(ownerLastHurt);
        CompanionEntity owner = self.resolveOwner();
        // The stamp comes from a fresh owner lookup; if that returns null the next canStart can
        // fire on the same hit.
        if (owner != null) timestamp = owner.method_6083();
        super.method_6269();
    }

    private static boolean isAllyOfOwnerPlayer(class_1309 target, CompanionEntity owner) {
        if (target instanceof class_6025 oe) {
            UUID targetOwner = oe.method_6139();
            UUID ownerPlayer = owner.method_6139();
            // True only for a class_6025 whose owner UUID is non-null and equal to the companion's
            // owner UUID; a null UUID on the companion never matches.
            return targetOwner != null && targetOwner.equals(ownerPlayer);
        }
        return false;
    }
}
