// Stand-in for Minecraft's client/render/entity/ArrowEntityRenderer, only what CompanionAI calls.
package net.minecraft;


public class class_954 extends class_897<class_1667> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/projectiles/arrow.png");

    public class_954(class_5617.class_5618 ctx) {
        super(ctx);
    }

    /**
     * Always the plain arrow; Minecraft gives tipped arrows their own texture.
     */
    @Override
    public class_2960 method_3931(class_1667 entity) { return TEXTURE; } // getTexture
}
