// Stand-in for Minecraft's client/sound/PositionedSoundInstance, only what CompanionAI calls.
package net.minecraft;


/** A sound to play at the listener (a UI sound); the stand-in plays no sound, so it holds nothing. */
public class class_1109 implements class_1113 {
    private class_1109() {
    }

    /**
     * Sound and pitch are dropped, unlike Minecraft's, which keeps both.
     */
    public static class_1109 method_4758(class_3414 sound, float pitch) { return new class_1109(); } // master
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) { return new class_1109(); } // master
}
