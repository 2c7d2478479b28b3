// Stand-in for Minecraft's client/render/item/HeldItemRenderer, only what CompanionAI calls.
package net.minecraft;


public class class_759 {
    public void method_3233(class_1309 p0, class_1799 p1, class_811 p2, boolean p3, class_4587 p4, class_4597 p5, int p6) { } // renderItem: draws nothing
}
