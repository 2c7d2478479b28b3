// Stand-in for Minecraft's client/render/item/ItemRenderer, only what CompanionAI calls.
package net.minecraft;


public class class_918 {
    public void method_23178(class_1799 stack, class_811 transformationMode, int light, int overlay, class_4587 matrices, class_4597 vertexConsumers, class_1937 world, int seed) { } // renderItem: draws nothing

    /** The consumer for the layer; glint is not drawn either. */
    public static class_4588 method_23181(class_4597 provider, class_1921 layer, boolean solid, boolean glint) { return provider.getBuffer(layer); } // getItemGlintConsumer
}
