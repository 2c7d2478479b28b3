// Stand-in for Minecraft's util/Language, only what CompanionAI calls.
package net.minecraft;

/** The game's language. No language files are loaded, so every key is its own text. */
public abstract class class_2477 {
    private static final class_2477 INSTANCE = new class_2477() {
    };

    public static class_2477 method_10517() { return INSTANCE; } // getInstance

    public java.lang.String method_48307(java.lang.String key) { return key; } // get
}
