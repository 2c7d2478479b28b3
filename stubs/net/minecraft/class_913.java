// Stand-in for Minecraft's client/render/entity/IronGolemEntityRenderer, only what CompanionAI calls.
package net.minecraft;


public class class_913 extends class_927<class_1439, class_583<class_1439>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/iron_golem/iron_golem.png");

    public class_913(class_5617.class_5618 ctx) {
        // This model poses and draws nothing, and no feature layers are added, unlike Minecraft's
        // iron golem renderer.
        super(ctx, new class_583<>() {
            @Override
            public void method_2819(class_1439 entity, float limbAngle, float limbDistance, float age, float headYaw, float headPitch) {
            }

            @Override
            public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
            }
        }, 0.7F);
    }

    @Override
    public class_2960 method_3931(class_1439 entity) { return TEXTURE; } // getTexture
}
