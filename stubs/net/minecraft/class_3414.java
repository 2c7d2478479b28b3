// Stand-in for Minecraft's sound/SoundEvent, only what CompanionAI calls.
package net.minecraft;

/** A sound, named by its id; playing one does nothing in the stand-in. */
public class class_3414 {
    private final class_2960 id;

    public class_3414(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + id + "]";
    }
}
