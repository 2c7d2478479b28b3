// Stand-in for Minecraft's block/entity/HopperBlockEntity, only what CompanionAI calls.
package net.minecraft;


public class class_2614 extends class_2586 {
    private class_2614(class_2338 pos, class_2680 state) {
        super(pos, state);
    }

    /** The inventory of the block entity at the position (a chest, barrel...), or null. */
    public static class_1263 method_11250(class_1937 world, class_2338 pos) { // getInventoryAt
        // Block entities only; Minecraft also finds entity inventories and joins double chests.
        return world.method_8321(pos) instanceof class_1263 inventory ? inventory : null;
    }
}
