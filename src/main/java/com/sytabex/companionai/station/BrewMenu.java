/*
 * Builds the menu for a companion's manual brewing stand. It holds four stand slots backed by the
 * companion's brew container, then the 36 player inventory slots, plus one synced progress value.
 * On the server, open checks that the brewing service is unlocked and hands Fabric a factory that
 * builds the menu with the companion and sends the companion's entity id. On the client, the
 * payload constructor looks that id up in the player's level. Each broadcast first copies the
 * companion's manual brew progress into the data slot, and shift-moves route stacks by item type.
 */
package com.sytabex.companionai.station;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.menu.CompanionMenuPayload;
import com.sytabex.companionai.menu.ModMenus;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1812;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3915;

/**
 * Manual brewing stand: 4 slots (3 potions + 1 ingredient).
 */
public class BrewMenu extends class_1703 {
    /**
     * Exclusive end of the stand range: menu indexes 0..3 are stand slots, and the shift-move
     * ranges below split on this bound.
     */
    private static final int STAND_END = 4; // stand slots 0..3
    /**
     * Exclusive end of the player range, 4 + 27 + 9 = 40, so player slots occupy menu indexes
     * 4..39.
     */
    private static final int PLAYER_END = 40; // stand slots + 36 player slots

    private final CompanionEntity companion;
    /**
     * Container returned by companion.getBrewStand(); the stand slots read and write it directly.
     */
    private final class_1263 stand;
    /** Synced brew progress. */
    private final class_3915 progress = class_3915.method_17403();

    public BrewMenu(int syncId, class_1661 playerInv, CompanionEntity companion) {
        super(ModMenus.BREW, syncId);
        this.companion = companion;
        this.stand = companion.getBrewStand();
        // Registering the data slot lets its value reach the client, where brewProgress reads it.
        this.method_17362(progress);

        // Vanilla-style stand: bottles at 56/79/102, ingredient at 79,17.
        this.method_7621(new class_1735(stand, 0, 56, 51) {
            @Override
            public boolean method_7680(class_1799 stack) {
                // Only stacks whose item is a class_1812 go into bottle slot 0; slots 1 and 2
                // apply the same check.
                return stack.method_7909() instanceof class_1812;
            }
        });
        this.method_7621(new class_1735(stand, 1, 79, 58) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return stack.method_7909() instanceof class_1812;
            }
        });
        this.method_7621(new class_1735(stand, 2, 102, 51) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return stack.method_7909() instanceof class_1812;
            }
        });
        // Slot 3 keeps the default placement rule, so the ingredient slot takes any stack.
        this.method_7621(new class_1735(stand, 3, 79, 17)); // ingredient: accepts anything

        // Player inventory: 27 main + 9 hotbar
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indexes start at 9 because 0..8 are the hotbar; for example row
                // 1, col 2 gives index 20, drawn at x 44, y 102.
                this.method_7621(new class_1735(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar is added last, so inventory indexes 0..8 become menu indexes 31..39.
            this.method_7621(new class_1735(playerInv, col, 8 + col * 18, 142));
        }
    }

    public BrewMenu(int syncId, class_1661 playerInv, CompanionMenuPayload payload) {
        // Client-side constructor that finds the companion from the entity id in the opening
        // payload.
        this(syncId, playerInv, resolveCompanion(playerInv.field_7546.method_37908(), payload.entityId()));
    }

    private static CompanionEntity resolveCompanion(class_1937 level, int entityId) {
        if (level.method_8469(entityId) instanceof CompanionEntity c) {
            return c;
        }
        // Throws rather than build a menu with no stand when the id does not resolve to a
        // companion in this level.
        throw new IllegalStateException("CompanionEntity id=" + entityId + " não encontrada no client");
    }

    public int brewProgress() {
        // Last value synced from the server; compare with brewTotal, so 100 of 400 ticks is a
        // quarter done.
        return progress.method_17407();
    }

    public int brewTotal() {
        return 400; // total brew time in ticks
    }

    @Override
    public void method_7623() {
        // Refreshes the value before super sends changes, so the client sees the current tick
        // count; with no companion it reports 0.
        progress.method_17404(companion == null ? 0 : companion.getManualBrewProgress());
        super.method_7623();
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = this.field_7761.get(index);
        // An empty slot has nothing to move.
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stackInSlot = slot.method_7677();
        // The copy is the return value, because merging shrinks stackInSlot in place.
        class_1799 copy = stackInSlot.method_7972();
        if (index < STAND_END) {
            // Stand stacks go to player slots 4..39, filled from the end (hotbar first); if
            // nothing moves, the empty stack is returned.
            if (!this.method_7616(stackInSlot, STAND_END, PLAYER_END, true)) {
                return class_1799.field_8037;
            }
        } else {
            // Player stacks of class_1812 items try bottle slots 0..2; every other item only tries
            // ingredient slot 3.
            boolean placed = stackInSlot.method_7909() instanceof class_1812
                    ? this.method_7616(stackInSlot, 0, 3, false)
                    : this.method_7616(stackInSlot, 3, 4, false);
            if (!placed) {
                return class_1799.field_8037;
            }
        }
        // An emptied stack clears the slot; after a partial move the slot is only marked changed.
        if (stackInSlot.method_7960()) {
            slot.method_7673(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return copy;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Valid while the companion is alive and within 16 blocks.
        return companion != null && companion.method_5805() && player.method_5858(companion) < 256.0;
    }

    public static void open(class_3222 player, CompanionEntity companion) {
        // Returns silently unless the companion's BREWING service is UNLOCKED.
        if (companion.getStation().get(PortableStation.Service.BREWING)
                != PortableStation.State.UNLOCKED) {
            return;
        }
        player.method_17355(new ExtendedScreenHandlerFactory<CompanionMenuPayload>() {
            @Override
            public class_2561 method_5476() {
                return class_2561.method_43471("companionai.service.brewing");
            }

            @Override
            public class_1703 method_17357(int syncId, class_1661 playerInv, class_1657 player) {
                return new BrewMenu(syncId, playerInv, companion);
            }

            @Override
            public CompanionMenuPayload getScreenOpeningData(class_3222 player) {
                // The entity id becomes the payload that the client-side constructor resolves.
                return new CompanionMenuPayload(companion.method_5628());
            }
        });
    }
}
