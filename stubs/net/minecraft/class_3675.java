// Stand-in for Minecraft's client/util/InputUtil, only what CompanionAI calls.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** Keys (GLFW key codes); nothing reads a real keyboard: a key is held down while the client launcher holds it. */
public class class_3675 {
    private static final Set<Integer> HELD = new HashSet<>();

    public static boolean isKeyPressed(int keyCode) {
        return HELD.contains(keyCode);
    }

    /** Holds the key down, or lets it go. */
    public static void setKeyPressed(int keyCode, boolean held) {
        if (held) HELD.add(keyCode);
        else HELD.remove(keyCode);
    }

    public static enum class_307 {
        field_1668; // KEYSYM
    }
}
