// Stand-in for Minecraft's client/render/entity/EntityRenderer, only what CompanionAI calls.
package net.minecraft;


/** Renders one kind of entity; draws nothing. */
public abstract class class_897<T extends class_1297> {
    protected class_897(class_5617.class_5618 ctx) {
    }

    /** Renders the entity: here only its name label, when it has a custom name. */
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) { // render
        if (entity.method_16914()) method_3926(entity, entity.method_5476(), matrices, vertexConsumers, light, tickDelta);
    }

    public abstract class_2960 method_3931(T entity); // getTexture

    protected void method_3926(T entity, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light, float tickDelta) { } // renderLabelIfPresent: draws nothing
}
