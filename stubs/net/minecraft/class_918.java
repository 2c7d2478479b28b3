// Stand-in for Minecraft's client/render/item/ItemRenderer, only what CompanionAI calls.
package net.minecraft;


public class class_918 {
    public void method_23178(class_1799 p0, class_811 p1, int p2, int p3, class_4587 p4, class_4597 p5, class_1937 p6, int p7) { } // renderItem: draws nothing

    /** The consumer for the layer; glint is not drawn either. */
    public static class_4588 method_23181(class_4597 p0, class_1921 p1, boolean p2, boolean p3) { return p0.getBuffer(p1); } // getItemGlintConsumer
}
