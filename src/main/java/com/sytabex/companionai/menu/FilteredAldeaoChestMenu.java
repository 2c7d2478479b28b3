package com.sytabex.companionai.menu;

import com.sytabex.companionai.component.ModComponents;
import com.sytabex.companionai.progression.runtime.AldeaoChestView;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3917;

/**
 * Chest GUI for the Aldeão skill chest. Laid out like a chest, except that
 * slot 0 accepts only emeralds and the other chest slots accept only what
 * {@code SkillRuntimeHandler.canAcceptInAldeaoChest} allows. Items the player
 * takes out lose the PRODUCED_BY_COMPANION marker.
 */
public final class FilteredAldeaoChestMenu extends class_1703 {

    /**
     * The view backs every chest slot, and its own access check decides whether the menu stays
     * valid.
     */
    private final AldeaoChestView view;
    private final int rows;

    public static FilteredAldeaoChestMenu threeRows(int id, class_1661 playerInv, AldeaoChestView view) {
        return new FilteredAldeaoChestMenu(class_3917.field_17326, id, playerInv, view, 3);
    }

    public static FilteredAldeaoChestMenu sixRows(int id, class_1661 playerInv, AldeaoChestView view) {
        return new FilteredAldeaoChestMenu(class_3917.field_17327, id, playerInv, view, 6);
    }

    private FilteredAldeaoChestMenu(class_3917<?> type, int id, class_1661 playerInv,
                                    AldeaoChestView view, int rows) {
        super(type, id);
        this.view = view;
        this.rows = rows;

        // For 3 rows this gives a player inventory at y=86 and hotbar at y=144; for 6 rows, y=140
        // and y=198.
        int playerInvY = 18 + rows * 18 + 14;
        int hotbarY = playerInvY + 58;

        // Slot 0 = emerald slot: accepts only emeralds.
        method_7621(new class_1735(view, 0, 8, 18) {
            @Override public boolean method_7680(class_1799 stack) {
                return stack.method_31574(class_1802.field_8687);
            }
            @Override public void method_7667(class_1657 player, class_1799 stack) {
                super.method_7667(player, stack);
                // What the player takes out loses the PRODUCED_BY_COMPANION marker.
                stack.method_57381(ModComponents.PRODUCED_BY_COMPANION);
            }
        });

        // The rest of the chest (slots 1..26/53): filtered by the skill runtime.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                int slotIndex = col + row * 9;
                // Index 0 is the emerald slot added above, so this loop skips it to avoid a
                // duplicate slot.
                if (slotIndex == 0) continue;
                method_7621(new class_1735(view, slotIndex, 8 + col * 18, 18 + row * 18) {
                    @Override public boolean method_7680(class_1799 stack) {
                        return SkillRuntimeHandler.canAcceptInAldeaoChest(stack);
                    }
                    @Override public void method_7667(class_1657 player, class_1799 stack) {
                        super.method_7667(player, stack);
                        // What the player takes out loses the PRODUCED_BY_COMPANION marker.
                        stack.method_57381(ModComponents.PRODUCED_BY_COMPANION);
                    }
                });
            }
        }

        // Player inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                method_7621(new class_1735(playerInv, col + row * 9 + 9, 8 + col * 18, playerInvY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            method_7621(new class_1735(playerInv, col, 8 + col * 18, hotbarY));
        }
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return view.method_5443(player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = this.field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stackInSlot = slot.method_7677();
        class_1799 copy = stackInSlot.method_7972();
        // 27 or 54 chest slots; everything from there up to the end of the slot list belongs to
        // the player.
        int chestSlots = rows * 9;
        if (index < chestSlots) {
            // Shift-click from chest to inventory
            // What the player takes out loses the PRODUCED_BY_COMPANION marker.
            class_1799 moving = stackInSlot.method_7972();
            moving.method_57381(ModComponents.PRODUCED_BY_COMPANION);
            if (!this.method_7616(moving, chestSlots, this.field_7761.size(), true)) {
                return class_1799.field_8037;
            }
            stackInSlot.method_7939(moving.method_7947());
            copy.method_57381(ModComponents.PRODUCED_BY_COMPANION);
        } else {
            // Shift-click from inventory to chest — goes through the slots' filters.
            if (!this.method_7616(stackInSlot, 0, chestSlots, false)) {
                return class_1799.field_8037;
            }
        }
        if (stackInSlot.method_7960()) {
            slot.method_53512(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return copy;
    }
}
