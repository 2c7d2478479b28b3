// Stand-in for Minecraft's client/gui/ParentElement (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.List;

/** An element holding child elements: clicks go to the child under the mouse, keys and typing to the focused one. */
public interface class_4069 extends class_364 {
    List<? extends class_364> children();

    class_364 getFocused();

    void method_25395(class_364 element); // setFocused

    @Override
    default boolean method_25402(double mouseX, double mouseY, int button) { // mouseClicked
        for (class_364 child : List.copyOf(children())) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean method_25404(int keyCode, int scanCode, int modifiers) { // keyPressed
        class_364 focused = getFocused();
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean method_25400(char chr, int modifiers) { // charTyped
        class_364 focused = getFocused();
        return focused != null && focused.method_25400(chr, modifiers);
    }

    @Override
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { // mouseScrolled
        // Vanilla hands the scroll to the first child under the mouse only; this tries each in
        // turn.
        for (class_364 child : List.copyOf(children())) {
            if (child.isMouseOver(mouseX, mouseY) && child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                return true;
            }
        }
        return false;
    }
}
