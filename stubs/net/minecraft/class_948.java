// Stand-in for Minecraft's client/render/entity/SnowGolemEntityRenderer, only what CompanionAI calls.
package net.minecraft;


public class class_948 extends class_927<class_1473, class_583<class_1473>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/snow_golem.png");

    public class_948(class_5617.class_5618 ctx) {
        // This model poses and draws nothing, and no pumpkin layer is added, unlike Minecraft's.
        super(ctx, new class_583<>() {
            @Override
            public void method_2819(class_1473 entity, float limbAngle, float limbDistance, float age, float headYaw, float headPitch) {
            }

            @Override
            public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
            }
        }, 0.5F);
    }

    @Override
    public class_2960 method_3931(class_1473 entity) { return TEXTURE; } // getTexture
}
