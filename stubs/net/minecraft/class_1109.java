// Stand-in for Minecraft's client/sound/PositionedSoundInstance, only what CompanionAI calls.
package net.minecraft;


/** A sound to play at the listener (a UI sound): which sound and at what pitch. */
public class class_1109 implements class_1113 {
    private final class_3414 sound;
    private final float pitch;

    private class_1109(class_3414 sound, float pitch) {
        this.sound = sound;
        this.pitch = pitch;
    }

    public static class_1109 method_4758(class_3414 p0, float p1) { return new class_1109(p0, p1); } // master
    public static class_1109 method_47978(class_6880<class_3414> p0, float p1) { return new class_1109(p0.comp_349(), p1); } // master

    public class_3414 getSound() {
        return sound;
    }

    public float getPitch() {
        return pitch;
    }
}
