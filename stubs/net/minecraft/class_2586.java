// Stand-in for Minecraft's block/entity/BlockEntity (inferred), only what CompanionAI calls.
package net.minecraft;


/** Data a block keeps at its position (a chest's items...), made by the world when the block is placed. */
public abstract class class_2586 {
    protected class_2586(class_2338 pos, class_2680 state) {
    }

    /**
     * Does nothing here; Minecraft's marks the chunk for saving and updates comparators.
     */
    public void method_5431() { } // markDirty

    /** The 27 slots of a chest, barrel or shulker box. */
    public static class ContainerBlockEntity extends class_2586 implements class_1263 {
        private final class_1277 items = new class_1277(27);

        ContainerBlockEntity(class_2338 pos, class_2680 state) {
            super(pos, state);
        }

        @Override
        public int method_5439() { return items.method_5439(); } // size

        @Override
        public boolean method_5442() { return items.method_5442(); } // isEmpty

        @Override
        public class_1799 method_5438(int slot) { return items.method_5438(slot); } // getStack

        @Override
        public class_1799 method_5434(int slot, int amount) { return items.method_5434(slot, amount); } // removeStack

        @Override
        public class_1799 method_5441(int slot) { return items.method_5441(slot); } // removeStack

        @Override
        public void method_5447(int slot, class_1799 stack) { items.method_5447(slot, stack); } // setStack

        @Override
        public boolean method_5443(class_1657 player) { return true; } // canPlayerUse

        @Override
        public void method_5448() { items.method_5448(); } // clear
    }
}
