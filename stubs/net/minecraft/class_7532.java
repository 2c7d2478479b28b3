// Stand-in for Minecraft's client/gui/PlayerSkinDrawer, only what CompanionAI calls.
package net.minecraft;


public class class_7532 {
    /** Draws the face of skin {@code texture} as a {@code size}-pixel square at x y, as a texture of the draw context. */
    public static void method_44443(class_332 context, class_2960 texture, int x, int y, int size) { // draw
        // Draws only the face, unlike Minecraft, which also draws the hat layer over it.
        context.method_25293(texture, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
    }
}
