// Stand-in for Minecraft's client/render/RenderLayer, only what CompanionAI calls.
package net.minecraft;


/** A way of drawing; the stand-in draws nothing, so it holds nothing. */
public abstract class class_1921 {
    /**
     * Name and texture are ignored; the game's layers set up shader and render state.
     */
    static class_1921 of(String name, class_2960 texture) {
        return new class_1921() { };
    }

    public static class_1921 method_42600(class_2960 texture) { return of("entity_translucent_emissive", texture); } // getEntityTranslucentEmissive
}
