// Stand-in for Minecraft's client/render/entity/feature/HeldItemFeatureRenderer, only what CompanionAI calls.
package net.minecraft;


/** Renders the items in the entity's hands, each at its arm. Draws nothing. */
public class class_989<T extends class_1309, M extends class_583<T> & class_3881> extends class_3887<T, M> {
    private final class_759 heldItemRenderer;

    public class_989(class_3883<T, M> context, class_759 heldItemRenderer) {
        super(context);
        this.heldItemRenderer = heldItemRenderer;
    }

    @Override
    public void method_4199(class_4587 p0, class_4597 p1, int p2, T p3, float p4, float p5, float p6, float p7, float p8, float p9) { // render
        boolean rightHanded = p3.method_6068() == class_1306.field_6183;
        class_1799 left = rightHanded ? p3.method_6079() : p3.method_6047();
        class_1799 right = rightHanded ? p3.method_6047() : p3.method_6079();
        if (left.method_7960() && right.method_7960()) return;
        p0.method_22903();
        method_4192(p3, right, class_811.THIRD_PERSON_RIGHT_HAND, class_1306.field_6183, p0, p1, p2);
        method_4192(p3, left, class_811.THIRD_PERSON_LEFT_HAND, class_1306.field_6182, p0, p1, p2);
        p0.method_22909();
    }

    protected void method_4192(class_1309 p0, class_1799 p1, class_811 p2, class_1306 p3, class_4587 p4, class_4597 p5, int p6) { // renderItem
        if (p1.method_7960()) return;
        p4.method_22903();
        method_17165().method_2803(p3, p4);
        heldItemRenderer.method_3233(p0, p1, p2, p3 == class_1306.field_6182, p4, p5, p6);
        p4.method_22909();
    }
}
