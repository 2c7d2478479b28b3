// Stand-in for Minecraft's client/gui/PlayerSkinDrawer, only what CompanionAI calls.
package net.minecraft;


public class class_7532 {
    public static void method_44443(class_332 p0, class_2960 p1, int p2, int p3, int p4) { } // draw: draws nothing
}
