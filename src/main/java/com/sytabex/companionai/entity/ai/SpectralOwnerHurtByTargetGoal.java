/*
 * Makes a spectral trident target whatever its companion owner reports in ownerLastHurtBy, looking
 * the owner up again on each check. canStart reads that entity and a stamp from the owner, and
 * start records the stamp so the same hurt event is not acted on twice; entities sharing the
 * owner's owner UUID are skipped.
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

public class SpectralOwnerHurtByTargetGoal extends class_1405 {
    private final SpectralTridentEntity self;
    private class_1309 ownerLastHurtBy;
    private int timestamp;

    public SpectralOwnerHurtByTargetGoal(SpectralTridentEntity self) {
        super(self, false);
        this.self = self;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    public boolean method_6264() {
        CompanionEntity owner = self.resolveOwner();
        if (owner == null) return false;
        ownerLastHurtBy = owner.method_6065();
        int currentTimestamp = owner.method_6117();
        // The recorded stamp starts at 0, so an owner stamp of 0 never triggers, and an unchanged
        // stamp means nothing new since the last start.
        if (currentTimestamp == timestamp) return false;
        if (ownerLastHurtBy == null) return false;
        // Don't target ally mobs!
        if (isAllyOfOwnerPlayer(ownerLastHurtBy, owner)) return false;
        return this.method_6328(ownerLastHurtBy, class_4051.field_18092);
    }

    @Override
    public void method_6269() {
        this.self.method_5980(ownerLastHurtBy);
        CompanionEntity owner = self.resolveOwner();
        // If the owner can't be resolved here the old stamp stays, so the same event may start the
        // goal again.
        if (owner != null) timestamp = owner.method_6117();
        super.method_6269();
    }

    private static boolean isAllyOfOwnerPlayer(class_1309 target, CompanionEntity owner) {
        if (target instanceof class_6025 oe) {
            UUID targetOwner = oe.method_6139();
            UUID ownerPlayer = owner.method_6139();
            return targetOwner != null && targetOwner.equals(ownerPlayer);
        }
        return false;
    }
}
