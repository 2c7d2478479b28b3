// Stand-in for Minecraft's client/model/Model (inferred), only what CompanionAI calls.
package net.minecraft;


public abstract class class_3879 {
    public class_1921 method_23500(class_2960 p0) { return class_1921.of("entity_cutout_no_cull", p0); } // getLayer

    public abstract void method_2828(class_4587 p0, class_4588 p1, int p2, int p3, int p4); // render

    public final void method_60879(class_4587 p0, class_4588 p1, int p2, int p3) { method_2828(p0, p1, p2, p3, -1); } // render
}
