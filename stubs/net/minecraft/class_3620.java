// Stand-in for Minecraft's block/MapColor, only what CompanionAI calls.
package net.minecraft;


/** The color a block shows on maps; the stand-in draws no maps. */
public final class class_3620 {
    public static final class_3620 field_15996 = new class_3620(); // OAK_TAN (wood)

    private class_3620() {
    }
}
