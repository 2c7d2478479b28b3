/*
 * Builds the player-side recycling bench menu. It holds six bench slots from the companion's
 * recycle container: piece, fuel, book and a three-slot queue. Next come the 36 player slots, and
 * three synced values for burn time, progress and the current item's total time. Opening requires
 * the RECYCLE service to be UNLOCKED, and the entity id is sent for the client constructor to
 * resolve. Each broadcast copies the companion's recycle counters into the data slots. The only
 * button handled is disenchanting, which runs on a server level, spends one book and strips the
 * piece's enchantments on a coin flip.
 */
package com.sytabex.companionai.station;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.menu.CompanionMenuPayload;
import com.sytabex.companionai.menu.ModMenus;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1890;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3915;
import net.minecraft.class_9304;

/**
 * Recycling bench, player side: piece, fuel and book slots plus a 3-slot queue, with synced
 * burn and progress values. Disenchanting is handled server-side as a menu button.
 */
public class RecycleMenu extends class_1703 {

    // Button ids
    public static final int BTN_RECYCLE = 0;
    /**
     * BTN_RECYCLE gets no handling in method_7604 below, which returns false for it.
     */
    public static final int BTN_DISENCHANT = 1;
    /**
     * Together with BURN_PER_ITEM, one unit of fuel covers 1600 / 200 = 8 items.
     */
    public static final int BURN_PER_COAL = 1_600;
    public static final int BURN_PER_ITEM = 200;

    // Slots (menu-global): bench 0..5, player 6..41.
    public static final int SLOT_PIECE = 0;
    public static final int SLOT_COAL = 1;
    public static final int SLOT_BOOK = 2;
    /**
     * Queue slots are bench indexes 3, 4 and 5.
     */
    public static final int QUEUE_FIRST = 3;
    public static final int QUEUE_SIZE = 3;

    private final CompanionEntity companion;
    private final class_1657 owner;
    private final class_1263 bench;

    /** Synced burn time, progress and total time of the current item. */
    private final class_3915 burn = class_3915.method_17403();

    private final class_3915 progress = class_3915.method_17403();
    private final class_3915 total = class_3915.method_17403();

    public RecycleMenu(int syncId, class_1661 playerInv, CompanionEntity companion) {
        super(ModMenus.RECYCLE, syncId);
        this.companion = companion;
        this.owner = playerInv.field_7546;
        // With no companion, a fresh six-slot container is used, so the slot layout stays the
        // same.
        this.bench = companion != null ? companion.getRecycleBench() : new class_1277(6);
        // Registration order fixes the data slot order: burn, progress, total.
        this.method_17362(burn);
        this.method_17362(progress);
        this.method_17362(total);

        // Piece, coal, book and queue slots
        this.method_7621(new class_1735(bench, SLOT_PIECE, 26, 60) {
            @Override
            public boolean method_7680(class_1799 stack) {
                // Takes only stacks Recycling.inScope accepts; the queue slots use the same check.
                return Recycling.inScope(stack);
            }
        });
        this.method_7621(new class_1735(bench, SLOT_COAL, 80, 60) {
            @Override
            public boolean method_7680(class_1799 stack) {
                // The fuel slot accepts exactly these two items.
                return stack.method_31574(class_1802.field_8713) || stack.method_31574(class_1802.field_8665);
            }
        });
        this.method_7621(new class_1735(bench, SLOT_BOOK, 134, 60) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return stack.method_31574(class_1802.field_8529);
            }
        });
        for (int i = 0; i < QUEUE_SIZE; i++) {
            // Queue slots sit in a row at x 62, 80 and 98, y 28.
            this.method_7621(new class_1735(bench, QUEUE_FIRST + i, 62 + i * 18, 28) {
                @Override
                public boolean method_7680(class_1799 stack) {
                    return Recycling.inScope(stack);
                }
            });
        }

        // Player inventory: 27 main + 9 hotbar
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main rows at y 180, 198 and 216 become menu indexes 6..32; the hotbar row at y
                // 240 becomes 33..41.
                this.method_7621(new class_1735(playerInv, col + row * 9 + 9, 8 + col * 18, 180 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.method_7621(new class_1735(playerInv, col, 8 + col * 18, 240));
        }
    }

    public RecycleMenu(int syncId, class_1661 playerInv, CompanionMenuPayload payload) {
        this(syncId, playerInv, resolve(playerInv, payload));
    }

    private static CompanionEntity resolve(class_1661 inv, CompanionMenuPayload payload) {
        // Returns null rather than throwing when the id is not a companion; the constructor
        // accepts null.
        return inv.field_7546.method_37908().method_8469(payload.entityId()) instanceof CompanionEntity c ? c : null;
    }

    public int burnTicks() {
        return burn.method_17407();
    }

    public int progressTicks() {
        return progress.method_17407();
    }

    public int totalTicks() {
        return total.method_17407();
    }

    /** Opens the menu only if the recycle service is unlocked. */
    public static void open(class_3222 player, CompanionEntity companion) {
        // Returns silently unless the companion's RECYCLE service is UNLOCKED.
        if (companion.getStation().get(PortableStation.Service.RECYCLE) != PortableStation.State.UNLOCKED) {
            return;
        }
        player.method_17355(new ExtendedScreenHandlerFactory<CompanionMenuPayload>() {
            @Override
            public class_2561 method_5476() {
                return class_2561.method_43471("companionai.service.recycle");
            }

            @Override
            public class_1703 method_17357(int syncId, class_1661 playerInv, class_1657 player) {
                return new RecycleMenu(syncId, playerInv, companion);
            }

            @Override
            public CompanionMenuPayload getScreenOpeningData(class_3222 player) {
                return new CompanionMenuPayload(companion.method_5628());
            }
        });
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        // Only disenchanting is handled as a menu button, on the server.
        if (!(player.method_37908() instanceof class_3218 sl)) {
            return false;
        }
        // Any id other than BTN_DISENCHANT returns false.
        return id == BTN_DISENCHANT && doDisenchant(player, sl);
    }

    @Override
    public void method_7623() {
        // Without a companion, the synced values keep their previous numbers, starting at 0.
        if (companion != null) {
            burn.method_17404(companion.getRecycleBurn());
            progress.method_17404(companion.getRecycleProgress());
            total.method_17404(companion.getRecycleTotal());
        }
        super.method_7623();
    }

    private boolean doDisenchant(class_1657 player, class_3218 sl) {
        class_1799 piece = bench.method_5438(SLOT_PIECE);
        class_1799 book = bench.method_5438(SLOT_BOOK);
        if (piece.method_7960() || book.method_7960()) {
            return false;
        }
        // The piece must pass class_1890.method_58117; otherwise nothing is consumed.
        if (!class_1890.method_58117(piece)) {
            return false;
        }
        // The book is taken before the roll, so it is spent on failure too.
        book.method_7934(1);
        // A single boolean from the server level's random, about an even chance.
        boolean ok = sl.method_8409().method_43056();
        if (ok) {
            // strip all enchantments from the piece
            class_1890.method_57530(piece, class_9304.field_49385);
        }
        // Plays at the player's block position at volume 0.8: the first sound at pitch 1.0 on
        // success, the second at pitch 0.8 on failure.
        sl.method_8396(null, player.method_24515(), ok ? class_3417.field_16865 : class_3417.field_15075,
                class_3419.field_15248, 0.8f, ok ? 1.0f : 0.8f);
        // Reports the click as handled even after a failed roll, since a book was used.
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = this.field_7761.get(index);
        if (slot == null || !slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = slot.method_7677();
        class_1799 copy = stack.method_7972();
        // Bench size, QUEUE_FIRST + QUEUE_SIZE = 3 + 3.
        int benchEnd = 6;
        if (index < benchEnd) {
            // Bench stacks go into player slots 6 to the end, filled from the last slot (hotbar
            // first).
            if (!this.method_7616(stack, benchEnd, this.field_7761.size(), true)) {
                return class_1799.field_8037;
            }
        } else if (!this.method_7616(stack, 0, benchEnd, false)) {
            return class_1799.field_8037;
        }
        // An emptied stack clears the slot; after a partial move the slot is only marked changed.
        if (stack.method_7960()) {
            slot.method_7673(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return copy;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // 256 is 16 squared, so the menu stays valid up to and including 16 blocks from a living
        // companion.
        return companion != null && companion.method_5805() && player.method_5858(companion) <= 256.0;
    }
}
