// Stand-in for Minecraft's client/render/entity/LivingEntityRenderer (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Quaternionf;

/**
 * Renders a living entity with a model and feature layers: sets up the transforms, poses the model, renders it and
 * each feature, then the label. Nothing is drawn.
 */
public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    protected M model;
    private final List<class_3887<T, M>> features = new ArrayList<>();

    protected class_922(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx);
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    protected final boolean method_4046(class_3887<T, M> feature) { return features.add(feature); } // addFeature

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) { // render
        matrices.method_22903();
        float age = entity.field_6012 + tickDelta;
        float bodyYaw = entity.field_6283;
        float pitch = entity.method_36455();
        method_4058(entity, matrices, age, bodyYaw, tickDelta, 1.0F);
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        method_4042(entity, matrices, tickDelta);
        matrices.method_22904(0.0, -1.501F, 0.0);
        float headYaw = entity.method_36454() - bodyYaw;
        model.field_3449 = entity.method_5765();
        // Limbs stay still (0, 0); Minecraft's feeds the walking animation.
        model.method_2819(entity, 0.0F, 0.0F, age, headYaw, pitch);
        class_4588 vertices = vertexConsumers.getBuffer(model.method_23500(method_3931(entity)));
        // The same overlay every time; Minecraft's turns red when hurt.
        model.method_2828(matrices, vertices, light, class_4608.field_21444, -1);
        for (class_3887<T, M> feature : features) {
            feature.method_4199(matrices, vertexConsumers, light, entity, 0.0F, 0.0F, tickDelta, age, headYaw, pitch);
        }
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    protected void method_4042(T entity, class_4587 matrices, float tickDelta) { } // scale

    /** Turns the model to the body's yaw. */
    protected void method_4058(T entity, class_4587 matrices, float age, float bodyYaw, float tickDelta, float scale) { // setupTransforms
        matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180.0F - bodyYaw)));
    }
}
