// Stand-in for Minecraft's client/util/InputUtil, only what CompanionAI calls.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Keys (GLFW key codes) the launcher holds down; nothing reads a real keyboard. */
public class class_3675 {
    private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    public static boolean isKeyPressed(int keyCode) {
        return HELD.contains(keyCode);
    }

    public static void setKeyHeld(int keyCode, boolean held) {
        if (held) HELD.add(keyCode);
        else HELD.remove(keyCode);
    }

    public static enum class_307 {
        field_1668; // KEYSYM
    }
}
