// Stand-in for Minecraft's client/render/entity/feature/ArmorFeatureRenderer, only what CompanionAI calls.
package net.minecraft;


/**
 * Renders the armour the entity wears: for each slot holding an armour item that belongs there, shows the parts of
 * the armour model that slot covers (leggings use the inner model) and renders it. Draws nothing.
 */
public class class_970<T extends class_1309, M extends class_572<T>, A extends class_572<T>> extends class_3887<T, M> {
    private final A innerModel;
    private final A outerModel;

    public class_970(class_3883<T, M> context, A innerModel, A outerModel, class_1092 modelManager) {
        super(context);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void method_4199(class_4587 p0, class_4597 p1, int p2, T p3, float p4, float p5, float p6, float p7, float p8, float p9) { // render
        method_17157(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    public void method_17157(class_4587 p0, class_4597 p1, int p2, T p3, float p4, float p5, float p6, float p7, float p8, float p9) { // render
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = p3.method_6118(slot);
            if (!(stack.method_7909() instanceof class_1738) || p3.method_32326(stack) != slot) continue;
            A model = slot == class_1304.field_6172 ? innerModel : outerModel;
            method_4170(model, slot);
            model.method_2828(p0, p1.getBuffer(model.method_23500(getTexture(p3))), p2, class_4608.field_21444, -1);
        }
    }

    /** Shows only the parts of the model that the armour in {@code p1} covers. */
    protected void method_4170(A p0, class_1304 p1) { // setVisible
        p0.method_2805(false);
        if (p1 == class_1304.field_6169) {
            p0.field_3398.visible = true;
            p0.field_3394.visible = true;
        } else if (p1 == class_1304.field_6174) {
            p0.field_3391.visible = true;
            p0.field_3401.visible = true;
            p0.field_27433.visible = true;
        } else if (p1 == class_1304.field_6172) {
            p0.field_3391.visible = true;
            p0.field_3392.visible = true;
            p0.field_3397.visible = true;
        } else if (p1 == class_1304.field_6166) {
            p0.field_3392.visible = true;
            p0.field_3397.visible = true;
        }
    }
}
