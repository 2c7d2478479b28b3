// Stand-in for Minecraft's screen/GenericContainerScreenHandler, only what the launchers call.
package net.minecraft;

/**
 * A chest's menu: rows of nine slots over the chest's inventory, then the player's inventory. The client's menu of a
 * chest the server opened is over an empty inventory, which the server fills; clicks go to the server's menu.
 */
public class class_1707 extends class_1703 {
    private final class_1263 inventory;
    private final int rows;

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, int rows) {
        this(type, syncId, playerInventory, new class_1277(rows * 9), rows);
    }

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        // Minecraft first checks that the inventory holds rows × 9 slots and calls its onOpen.
        // This stub does neither.
        this.inventory = inventory;
        this.rows = rows;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) method_7621(new class_1735(inventory, col + row * 9, 8 + col * 18, 18 + row * 18));
        }
        class_1718.addPlayerSlots(this, playerInventory, 103 + (rows - 4) * 18);
    }

    public int getRows() {
        return rows;
    }

    @Override
    public boolean method_7597(class_1657 player) { return inventory.method_5443(player); } // canUse

    /** Moves a chest stack into the player's inventory (from its end), a player's stack into the chest. */
    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) { // quickMove
        class_1735 slot = method_7611(slotIndex);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 held = slot.method_7677();
        class_1799 copy = held.method_7972();
        int chestSlots = rows * 9;
        if (slotIndex < chestSlots ? !method_7616(held, chestSlots, field_7761.size(), true) : !method_7616(held, 0, chestSlots, false)) {
            return class_1799.field_8037;
        }
        if (held.method_7960()) slot.method_53512(class_1799.field_8037);
        else slot.method_7668();
        return copy;
    }
}
