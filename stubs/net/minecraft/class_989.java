// Stand-in for Minecraft's client/render/entity/feature/HeldItemFeatureRenderer, only what CompanionAI calls.
package net.minecraft;


/** Renders the items in the entity's hands, each at its arm. Draws nothing. */
public class class_989<T extends class_1309, M extends class_583<T> & class_3881> extends class_3887<T, M> {
    /**
     * Unlike Minecraft, which lifts and halves a child model's items before this call, this stub
     * never scales them.
     */
    private final class_759 heldItemRenderer;

    public class_989(class_3883<T, M> context, class_759 heldItemRenderer) {
        super(context);
        this.heldItemRenderer = heldItemRenderer;
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) { // render
        boolean rightHanded = entity.method_6068() == class_1306.field_6183;
        class_1799 left = rightHanded ? entity.method_6079() : entity.method_6047();
        class_1799 right = rightHanded ? entity.method_6047() : entity.method_6079();
        if (left.method_7960() && right.method_7960()) return;
        matrices.method_22903();
        method_4192(entity, right, class_811.THIRD_PERSON_RIGHT_HAND, class_1306.field_6183, matrices, vertexConsumers, light);
        method_4192(entity, left, class_811.THIRD_PERSON_LEFT_HAND, class_1306.field_6182, matrices, vertexConsumers, light);
        matrices.method_22909();
    }

    protected void method_4192(class_1309 entity, class_1799 stack, class_811 transformationMode, class_1306 arm, class_4587 matrices, class_4597 vertexConsumers, int light) { // renderItem
        if (stack.method_7960()) return;
        matrices.method_22903();
        // Minecraft then rotates the item and shifts it into the hand; this stub renders it at the
        // arm's own transform.
        method_17165().method_2803(arm, matrices);
        heldItemRenderer.method_3233(entity, stack, transformationMode, arm == class_1306.field_6182, matrices, vertexConsumers, light);
        matrices.method_22909();
    }
}
