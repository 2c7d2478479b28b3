package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1690;
import net.minecraft.class_3486;
import net.minecraft.class_7264;

/**
 * Lets FOLLOW companions ride along in their owner's boat: they close in on the boat and
 * CLIMB IN once near. Plain boats only (no chest boats), and only while a seat is free.
 */
public class CompanionBoatRideGoal extends class_1352 {
    private static final double SPEED = 1.2;
    private static final double MOUNT_RANGE_SQ = 4.0 * 4.0;       // board within 4 blocks of the boat
    private static final double APPROACH_RANGE_SQ = 12.0 * 12.0; // boats: don't chase an owner > 12 blocks off
    /**
     * Counts ticks only while out of mount range, so a boat that drifts away still gets a boarding
     * attempt after 40 ticks.
     */
    private static final int APPROACH_TICKS = 40;                 // 2s of trying to reach, then board anyway

    private final CompanionEntity companion;
    private class_1690 boat;
    private int approachTicks;

    public CompanionBoatRideGoal(CompanionEntity companion) {
        this.companion = companion;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        // Already riding anything, sitting, downed or fighting rules the goal out; the mode check
        // keeps other modes from boarding.
        if (companion.getMode() != CompanionMode.FOLLOW || companion.method_24345() || companion.isDowned()
            || companion.method_5765() || companion.method_5968() != null) return false;
        class_1309 owner = companion.method_35057();
        if (owner == null || owner.method_7325()) return false;
        if (!(owner.method_5854() instanceof class_1690 vehicle) || vehicle instanceof class_7264) return false;
        // Only a plain boat with a free seat (the owner already takes one). A chest-boat owner isn't boarded.
        if (vehicle.method_5685().size() >= 2) return false;
        // Only chase-then-board a boat that is still close by.
        if (companion.method_5858(vehicle) > APPROACH_RANGE_SQ) return false;
        // Cached so the continue check can require the owner to stay in this exact boat, not just
        // any boat.
        this.boat = vehicle;
        return true;
    }

    @Override
    public boolean method_6266() {
        if (boat == null || boat.method_31481()) return false;
        if (companion.getMode() != CompanionMode.FOLLOW || companion.method_24345() || companion.isDowned()
            || companion.method_5968() != null) return false;
        class_1309 owner = companion.method_35057();
        if (owner == null || owner.method_5854() != boat) return false;
        // Once seated, the goal lasts only as long as the companion stays in this same boat; a
        // dismount ends it.
        if (companion.method_5765()) return companion.method_5854() == boat;
        // Not yet seated: stay active only while a seat is free, since a full boat can never take
        // the companion.
        return boat.method_5685().size() < 2; // room freed → try again
    }

    @Override
    public void method_6269() { approachTicks = APPROACH_TICKS; }

    @Override
    public void method_6270() {
        boat = null;
        // Stops any path left from the chase so the companion doesn't keep walking after the goal
        // ends.
        companion.method_5942().method_6340();
    }

    @Override
    public void method_6268() {
        if (boat == null) return;
        if (companion.method_5765()) return; // the boat carries them
        companion.method_5988().method_6226(boat, 10.0F, companion.method_5978());
        // Either close enough or out of approach time triggers a boarding try; the counter only
        // drops when not yet in range.
        if (companion.method_5858(boat) <= MOUNT_RANGE_SQ || --approachTicks <= 0) mount();
        else companion.method_5942().method_6335(boat, SPEED);
    }

    private void mount() {
        // Rechecked here because a seat may have filled, or the boat sunk, during the approach.
        if (boat.method_5685().size() >= 2 || boat.method_5777(class_3486.field_15517)) return; // full or sunk — bail
        // Boarding counts only if the ride call succeeds and the companion reports riding
        // afterwards.
        if (companion.method_5873(boat, false) && companion.method_5765()) {
            companion.method_5942().method_6340(); // hold still; the boat carries them now
            companion.onBoardOwnerBoat();
        }
    }
}
