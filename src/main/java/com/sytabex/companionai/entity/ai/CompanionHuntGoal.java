package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.ProgressionConfig;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1400;
import net.minecraft.class_1569;

/**
 * Hunts hostile mobs within the scan radius; companions with a ranged response scan further.
 * Respects mode: never hunts in IDLE, and in FOLLOW only when {@code killHostile} is enabled.
 */
public class CompanionHuntGoal extends class_1400<class_1308> {

    /** Passive hunt range. */
    private static final double SCAN_RADIUS = 16.0;
    /** Scan range for companions that can respond at range. */
    private static final double ACTIVE_THREAT_RADIUS = 48.0;
    /** Base distance from the owner beyond which the companion stops hunting (scaled by courage). */
    private static final double MAX_DIST_FROM_OWNER = 33.0;

    private final CompanionEntity companion;

    /**
     * The predicate runs only for mobs the parent scan already found within the follow range, so
     * the 48-block reach applies only to ranged companions.
     */
    public CompanionHuntGoal(CompanionEntity companion) {
        super(companion, class_1308.class, 1, true, false, candidate -> candidate instanceof class_1569
                && withinEngageRange(companion, candidate) && wantsToEngage(companion, candidate));
        this.companion = companion;
    }

    /** Anything within the scan radius is in range; beyond it, only a ranged companion engages,
     *  and only mobs that are targeting the companion or its owner. */
    private static boolean withinEngageRange(CompanionEntity companion, class_1309 target) {
        if (companion.method_5858(target) <= SCAN_RADIUS * SCAN_RADIUS) return true;
        if (!hasRangedResponse(companion)) return false;
        if (target instanceof class_1308 mob) {
            return mob.method_5968() == companion
                    || companion.method_35057() != null && mob.method_5968() == companion.method_35057();
        }
        return false;
    }

    /** Bow-bearing archers with arrows, elementalists or spell lancers: something that can work at range. */
    private static boolean hasRangedResponse(CompanionEntity companion) {
        return (companion.hasBowForPractice() && companion.hasArrows())
                || companion.getCompanionClass() == CompanionClass.ELEMENTALIST
                || companion.getCompanionClass() == CompanionClass.SPELL_LANCER;
    }

    private static boolean wantsToEngage(CompanionEntity companion, class_1309 target) {
        double courage = companion.getMemory().norm(CompanionMemory.Trait.COURAGE);
        // Courage is normalized; below -0.2 the companion counts as cautious.
        if (courage < -0.2) {
            // A cautious companion only picks fights with cheap mobs, or fights its owner is in.
            if (ProgressionConfig.xpForKill(target) >= ProgressionConfig.XP_MOB_STRONG) {
                return ownerIsFighting(companion, target);
            }
        }
        return true;
    }

    /** True when the owner is in this fight: the owner attacked the target, was hit by it's
     *  attacker check, or the target is after the owner. */
    private static boolean ownerIsFighting(CompanionEntity companion, class_1309 target) {
        class_1309 owner = companion.method_35057();
        if (owner == null) return false;
        if (owner.method_6052() == target) return true;
        if (target.method_6065() == owner) return true;
        return target instanceof class_1308 mob && mob.method_5968() == owner;
    }

    @Override
    protected double method_6326() {
        // The parent constructor can query the range before the companion field is assigned, so
        // the widest radius is returned until then.
        if (companion == null) return ACTIVE_THREAT_RADIUS;
        // Ranged-capable companions spot threats further out; melee keeps the short range.
        return hasRangedResponse(companion) ? ACTIVE_THREAT_RADIUS : SCAN_RADIUS;
    }

    @Override
    public boolean method_6264() {
        if (companion.method_24345()) return false;
        if (companion.method_5765()) return false;
        // An explicit move order takes priority over hunting.
        if (companion.getCommandedMovePos() != null) return false;
        if (companion.getMode() == CompanionMode.IDLE) return false;
        if (companion.getMode() == CompanionMode.FOLLOW && !companion.isKillHostileInFollow()) return false;
        // Stay within leash range of the owner.
        if (isTooFarFromOwner()) return false;
        return super.method_6264();
    }

    @Override
    public boolean method_6266() {
        // Keep fighting only without a move order and while close enough to the owner.
        if (companion.getCommandedMovePos() != null) return false;
        if (isTooFarFromOwner()) return false;
        return super.method_6266();
    }

    private boolean isTooFarFromOwner() {
        // Patrol fights anywhere along its route, so the owner leash is off.
        if (companion.getMode() == CompanionMode.PATROL) return false;
        class_1309 owner = companion.method_35057();
        if (owner == null) return false;
        // Courage scales the leash: a brave pet roams further, a timid one stays closer.
        double max = MAX_DIST_FROM_OWNER * (1.0 + 0.2 * companion.getMemory()
                .norm(CompanionMemory.Trait.COURAGE));
        // No owner, or PATROL mode, means no leash, so hunting is never cut short by distance.
        return companion.method_5739(owner) > max;
    }
}
