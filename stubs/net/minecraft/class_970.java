// Stand-in for Minecraft's client/render/entity/feature/ArmorFeatureRenderer, only what CompanionAI calls.
package net.minecraft;


/**
 * Renders the armour the entity wears: for each slot holding an armour item that belongs there, shows the parts of
 * the armour model that slot covers (leggings use the inner model) and renders it. Draws nothing.
 */
public class class_970<T extends class_1309, M extends class_572<T>, A extends class_572<T>> extends class_3887<T, M> {
    private final A innerModel;
    private final A outerModel;

    /**
     * modelManager is ignored; Minecraft uses it for armour trims.
     */
    public class_970(class_3883<T, M> context, A innerModel, A outerModel, class_1092 modelManager) {
        super(context);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) { // render
        method_17157(matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta, animationProgress, headYaw, headPitch);
    }

    public void method_17157(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) { // render
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = entity.method_6118(slot);
            if (!(stack.method_7909() instanceof class_1738) || entity.method_32326(stack) != slot) continue;
            A model = slot == class_1304.field_6172 ? innerModel : outerModel;
            method_4170(model, slot);
            // One plain pass; Minecraft also adds dye colours, trims and glint.
            model.method_2828(matrices, vertexConsumers.getBuffer(model.method_23500(getTexture(entity))), light, class_4608.field_21444, -1);
        }
    }

    /** Shows only the parts of the model that the armour in {@code slot} covers. */
    protected void method_4170(A model, class_1304 slot) { // setVisible
        model.method_2805(false);
        if (slot == class_1304.field_6169) {
            model.field_3398.visible = true;
            model.field_3394.visible = true;
        } else if (slot == class_1304.field_6174) {
            model.field_3391.visible = true;
            model.field_3401.visible = true;
            model.field_27433.visible = true;
        } else if (slot == class_1304.field_6172) {
            model.field_3391.visible = true;
            model.field_3392.visible = true;
            model.field_3397.visible = true;
        } else if (slot == class_1304.field_6166) {
            model.field_3392.visible = true;
            model.field_3397.visible = true;
        }
    }
}
