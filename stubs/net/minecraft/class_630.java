// Stand-in for Minecraft's client/model/ModelPart, only what CompanionAI calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** A part of a model: its rotation and pivot, and named child parts (made when first asked for). Draws nothing. */
public final class class_630 {
    public float field_3654; // pitch
    public float field_3675; // yaw
    public float field_3674; // roll
    public float field_3656; // pivotY
    public float field_3655; // pivotZ
    public boolean visible = true;
    private final Map<String, class_630> children = new HashMap<>();

    public class_630 getChild(String name) {
        return children.computeIfAbsent(name, n -> new class_630());
    }

    public void method_17138(class_630 p0) { // copyTransform
        field_3654 = p0.field_3654;
        field_3675 = p0.field_3675;
        field_3674 = p0.field_3674;
        field_3656 = p0.field_3656;
        field_3655 = p0.field_3655;
    }

    public void method_22699(class_4587 p0, class_4588 p1, int p2, int p3, int p4) { } // render: draws nothing
}
