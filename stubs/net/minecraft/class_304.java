// Stand-in for Minecraft's client/option/KeyBinding, only what CompanionAI calls.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A key binding on a GLFW key code; the launcher presses keys with {@link #onKeyPressed(int)}. */
public class class_304 {
    private static final List<class_304> ALL = new CopyOnWriteArrayList<>();
    private final int keyCode;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int keyCode, String category) {
        // The type is ignored here, unlike Minecraft, where mouse and keyboard codes differ.
        this.keyCode = keyCode;
        ALL.add(this);
    }

    /** A press (and release) of the key with this GLFW code: every binding on it counts one more press. */
    public static void onKeyPressed(int keyCode) {
        for (class_304 binding : ALL) {
            if (binding.keyCode == keyCode) binding.timesPressed++;
        }
    }

    /** Takes one counted press, if any is left. */
    public boolean method_1436() { // wasPressed
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
