// Stand-in for Minecraft's block/jukebox/JukeboxManager (inferred), only what CompanionAI calls.
package net.minecraft;


/** Whether a jukebox is playing: it plays while it holds a record. */
public class class_9794 {
    private final class_2619 jukebox;

    class_9794(class_2619 jukebox) {
        this.jukebox = jukebox;
    }

    /**
     * True while a record sits inside; Minecraft's turns false once the song ends.
     */
    public boolean method_60754() { return !jukebox.getStack().method_7960(); } // isPlaying
}
