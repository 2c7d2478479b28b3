/*
 * Builds a chest-style menu over an OreChestView with three or six rows of nine slots, followed by
 * 27 main player inventory slots and 9 hotbar slots. The two static factories choose the menu type
 * and row count, and the private constructor adds the slots in that fixed order. The shift-click
 * handler relies on that order: it treats the first rows * 9 indices as chest slots and everything
 * after them as player slots. The view also decides whether the player may keep using the menu.
 */
package com.sytabex.companionai.menu;

import com.sytabex.companionai.progression.runtime.OreChestView;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3917;

// chest menu built on the filtered OreChestView
public final class FilteredOreChestMenu extends class_1703 {

    /**
     * Backing container for every chest slot; it decides which stacks each slot accepts and
     * whether the menu stays usable.
     */
    private final OreChestView view;
    private final int rows;

    public static FilteredOreChestMenu threeRows(
        int id, class_1661 playerInv, OreChestView view) {
        return new FilteredOreChestMenu(class_3917.field_17326, id, playerInv, view, 3);
    }

    public static FilteredOreChestMenu sixRows(
        int id, class_1661 playerInv, OreChestView view) {
        return new FilteredOreChestMenu(class_3917.field_17327, id, playerInv, view, 6);
    }

    private FilteredOreChestMenu(
        class_3917<?> type, int id, class_1661 playerInv, OreChestView view, int rows) {
        super(type, id);
        this.view = view;
        this.rows = rows;
        // The player inventory starts below the chest rows plus a 14-pixel gap. For 3 rows that is
        // 18 + 54 + 14 = 86, with the hotbar at 86 + 58 = 144; for 6 rows the values are 140 and
        // 198.
        int playerInvY = 18 + rows * 18 + 14;
        int hotbarY = playerInvY + 58;

        // chest slots: only stacks the view accepts for that slot can be placed
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                // Chest indices run row by row as col + row * 9, from 0 top-left to rows * 9 - 1,
                // and each column sits 18 pixels to the right of the one before.
                this.method_7621(new class_1735(view, col + row * 9, 8 + col * 18, 18 + row * 18) {
                    @Override
                    public boolean method_7680(class_1799 stack) {
                        return field_7871.method_5437(method_34266(), stack);
                    }
                });
            }
        }
        // player inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory rows use container indices 9 to 35 because indices 0 to 8 belong
                // to the hotbar slots added below.
                this.method_7621(new class_1735(
                    playerInv, col + row * 9 + 9, 8 + col * 18, playerInvY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.method_7621(new class_1735(playerInv, col, 8 + col * 18, hotbarY));
        }
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return this.view.method_5443(player);
    }

    /** Shift-click moves between the chest and the player inventory. */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // An empty slot yields the empty stack; otherwise the result is a copy taken before the
        // move, while stackInSlot itself is what gets moved and shrunk.
        class_1735 slot = this.field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stackInSlot = slot.method_7677();
        class_1799 copy = stackInSlot.method_7972();
        int chestSlots = this.rows * 9;
        // Indices below rows * 9 (0 to 26 for three rows) are chest slots and move into the player
        // range; any other index moves into 0 to chestSlots, where the filtered chest slots decide
        // what fits. A failed move returns the empty stack.
        if (index < chestSlots) {
            if (!this.method_7616(stackInSlot, chestSlots, this.field_7761.size(), true)) {
                return class_1799.field_8037;
            }
        } else if (!this.method_7616(stackInSlot, 0, chestSlots, false)) {
            return class_1799.field_8037;
        }
        // A source slot emptied by the move is set to the empty stack; otherwise method_7668 is
        // called on it.
        if (stackInSlot.method_7960()) {
            slot.method_53512(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return copy;
    }
}
