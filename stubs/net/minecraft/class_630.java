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
        // An unknown name makes a new empty part here, unlike Minecraft's ModelPart, which throws.
        return children.computeIfAbsent(name, n -> new class_630());
    }

    public void method_17138(class_630 part) { // copyTransform
        field_3654 = part.field_3654;
        field_3675 = part.field_3675;
        field_3674 = part.field_3674;
        field_3656 = part.field_3656;
        field_3655 = part.field_3655;
    }

    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) { } // render: draws nothing
}
