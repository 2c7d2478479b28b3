// Stand-in for Minecraft's client/render/entity/feature/FeatureRendererContext, only what CompanionAI calls.
package net.minecraft;


/** What a feature renderer draws on: the renderer's model and texture. */
public interface class_3883<T extends class_1297, M extends class_583<T>> {
    M getModel();

    class_2960 method_3931(T entity); // getTexture
}
