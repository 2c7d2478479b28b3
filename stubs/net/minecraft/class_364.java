// Stand-in for Minecraft's client/gui/Element (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_364 {
    default void method_25365(boolean newFocused) { } // setFocused
    default boolean method_25370() { return false; } // isFocused
    default boolean method_25400(char chr, int modifiers) { return false; } // charTyped
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; } // mouseScrolled
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; } // mouseClicked
    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; } // keyPressed

    /** Whether the point (in scaled screen coordinates) lies on this element. */
    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }
}
