// Stand-in for Minecraft's client/render/item/HeldItemRenderer, only what CompanionAI calls.
package net.minecraft;


public class class_759 {
    public void method_3233(class_1309 entity, class_1799 stack, class_811 transformationMode, boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers, int light) { } // renderItem: draws nothing
}
