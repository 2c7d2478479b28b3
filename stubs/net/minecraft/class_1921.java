// Stand-in for Minecraft's client/render/RenderLayer, only what CompanionAI calls.
package net.minecraft;


/** A named way of drawing, with the texture it draws from. */
public abstract class class_1921 {
    private final String name;
    private final class_2960 texture;

    protected class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    static class_1921 of(String name, class_2960 texture) {
        return new class_1921(name, texture) { };
    }

    public static class_1921 method_42600(class_2960 p0) { return of("entity_translucent_emissive", p0); } // getEntityTranslucentEmissive

    public String getName() {
        return name;
    }

    public class_2960 getTexture() {
        return texture;
    }
}
