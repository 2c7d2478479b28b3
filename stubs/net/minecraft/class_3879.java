// Stand-in for Minecraft's client/model/Model (inferred), only what CompanionAI calls.
package net.minecraft;


public abstract class class_3879 {
    /**
     * Always the cutout layer; Minecraft's Model uses the layer factory its constructor gets.
     */
    public class_1921 method_23500(class_2960 texture) { return class_1921.of("entity_cutout_no_cull", texture); } // getLayer

    public abstract void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color); // render

    public final void method_60879(class_4587 matrices, class_4588 vertices, int light, int overlay) { method_2828(matrices, vertices, light, overlay, -1); } // render
}
