// Stand-in for Minecraft's client/render/entity/model/TridentEntityModel, only what CompanionAI calls.
package net.minecraft;


public class class_613 extends class_3879 {
    private final class_630 root;

    public class_613(class_630 root) {
        this.root = root;
    }

    @Override
    public void method_2828(class_4587 p0, class_4588 p1, int p2, int p3, int p4) { root.method_22699(p0, p1, p2, p3, p4); } // render
}
