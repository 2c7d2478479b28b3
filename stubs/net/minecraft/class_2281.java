// Stand-in for Minecraft's block/ChestBlock, only what CompanionAI calls.
package net.minecraft;


/** A chest: a block entity with 27 slots. */
public class class_2281 extends class_2248 {
    class_2281(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    class_2586 createBlockEntity(class_2338 pos, class_2680 state) { return new class_2586.ContainerBlockEntity(pos, state); }
}
