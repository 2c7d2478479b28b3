// Stand-in for Minecraft's screen/GenericContainerScreenHandler, only what the client launcher needs.
package net.minecraft;

/**
 * The client's menu of a chest the server opened: rows of nine slots over an empty inventory, which the server
 * fills, then the player's inventory. Clicks go to the server's menu, so it moves nothing itself.
 */
public class class_1707 extends class_1703 {
    private final int rows;

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, int rows) {
        super(type, syncId);
        this.rows = rows;
        class_1263 inventory = new class_1277(rows * 9);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) method_7621(new class_1735(inventory, col + row * 9, 8 + col * 18, 18 + row * 18));
        }
        class_1718.addPlayerSlots(this, playerInventory, 103 + (rows - 4) * 18);
    }

    public int getRows() {
        return rows;
    }

    @Override
    public boolean method_7597(class_1657 p0) { return true; } // canUse

    @Override
    public class_1799 method_7601(class_1657 p0, int p1) { return class_1799.field_8037; } // quickMove
}
