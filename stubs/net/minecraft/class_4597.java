// Stand-in for Minecraft's client/render/VertexConsumerProvider, only what CompanionAI calls.
package net.minecraft;


@FunctionalInterface
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);
}
