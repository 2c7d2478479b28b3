// Stand-in for Minecraft's client/gui/PlayerSkinDrawer, only what CompanionAI calls.
package net.minecraft;


public class class_7532 {
    /** Draws the face of skin {@code p1} as a {@code p4}-pixel square at x y, as a texture of the draw context. */
    public static void method_44443(class_332 p0, class_2960 p1, int p2, int p3, int p4) { // draw
        p0.method_25293(p1, p2, p3, p4, p4, 8.0F, 8.0F, 8, 8, 64, 64);
    }
}
