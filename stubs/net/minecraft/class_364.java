// Stand-in for Minecraft's client/gui/Element (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_364 {
    default void method_25365(boolean p0) { } // setFocused
    default boolean method_25370() { return false; } // isFocused
    default boolean method_25400(char p0, int p1) { return false; } // charTyped
    default boolean method_25401(double p0, double p1, double p2, double p3) { return false; } // mouseScrolled
    default boolean method_25402(double p0, double p1, int p2) { return false; } // mouseClicked
    default boolean method_25404(int p0, int p1, int p2) { return false; } // keyPressed

    /** Whether the point (in scaled screen coordinates) lies on this element. */
    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }
}
