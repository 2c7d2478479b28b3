// Stand-in for Minecraft's client/render/entity/model/TridentEntityModel, only what CompanionAI calls.
package net.minecraft;


public class class_613 extends class_3879 {
    private final class_630 root;

    public class_613(class_630 root) {
        this.root = root;
    }

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) { root.method_22699(matrices, vertices, light, overlay, color); } // render
}
