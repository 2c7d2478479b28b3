// Stand-in for Minecraft's block/ChestBlock, only what CompanionAI calls.
package net.minecraft;


/** A chest: a block entity with 27 slots; used, it opens the 9x3 chest menu over them. */
public class class_2281 extends class_2248 {
    class_2281(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    class_2586 createBlockEntity(class_2338 pos, class_2680 state) { return new class_2586.ContainerBlockEntity(pos, state); }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        if (world.field_9236) return class_1269.field_21466;
        // Never joins neighbours; vanilla double chests get six rows.
        if (world.method_8321(pos) instanceof class_1263 chest) {
            player.method_17355(new class_747((syncId, inventory, p) -> new class_1707(class_3917.field_17326, syncId, inventory, chest, 3),
                    class_2561.method_43471("container.chest")));
        }
        return class_1269.field_5812;
    }
}
