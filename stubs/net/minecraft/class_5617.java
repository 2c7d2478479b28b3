// Stand-in for Minecraft's client/render/entity/EntityRendererFactory, only what CompanionAI calls.
package net.minecraft;


/** Makes the renderer of one kind of entity. */
@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5617.class_5618 ctx);

    /** What renderers are made from: model parts by layer (fresh, empty parts) and the item renderers. */
    public static class class_5618 {
        private final class_918 itemRenderer = new class_918();
        private final class_759 heldItemRenderer = new class_759();
        private final class_1092 modelManager = new class_1092();

        /**
         * Minecraft returns the layer's baked model part instead.
         */
        public class_630 method_32167(class_5601 layer) { return new class_630(); } // getPart
        public class_918 method_32168() { return itemRenderer; } // getItemRenderer
        public class_759 method_43338() { return heldItemRenderer; } // getHeldItemRenderer
        public class_1092 method_48481() { return modelManager; } // getModelManager
    }
}
