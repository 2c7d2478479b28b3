// Stand-in for Minecraft's sound/BlockSoundGroup, only what CompanionAI calls.
package net.minecraft;


/** The sounds of a block; the stand-in plays none. */
public final class class_2498 {
    public static final class_2498 field_11547 = new class_2498(); // WOOD

    private class_2498() {
    }
}
