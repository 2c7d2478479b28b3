// Stand-in for Minecraft's client/util/InputUtil, only what CompanionAI calls.
package net.minecraft;

/** Keys (GLFW key codes); nothing reads a real keyboard and the console's key lines are presses, so none is held down. */
public class class_3675 {
    public static boolean isKeyPressed(int keyCode) {
        return false;
    }

    public static enum class_307 {
        field_1668; // KEYSYM
    }
}
