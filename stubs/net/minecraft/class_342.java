// Stand-in for Minecraft's client/gui/widget/TextFieldWidget, only what CompanionAI calls.
package net.minecraft;

import java.util.function.Consumer;

/** A one-line text field: typed characters go to the end of its text while it is visible and focused. */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    public void method_1852(java.lang.String newText) { // setText
        text = newText.length() > maxLength ? newText.substring(0, maxLength) : newText;
        onChanged();
    }

    public java.lang.String method_1882() { return text; } // getText
    public void method_1862(boolean newVisible) { visible = newVisible; } // setVisible
    public boolean method_1885() { return visible; } // isVisible
    public void method_1863(Consumer<String> newListener) { changedListener = newListener; } // setChangedListener
    public void method_47404(class_2561 newPlaceholder) { placeholder = newPlaceholder; } // setPlaceholder

    public void method_1880(int newMaxLength) { // setMaxLength
        maxLength = newMaxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            onChanged();
        }
    }

    private void onChanged() {
        if (changedListener != null) changedListener.accept(text);
    }

    private boolean isActive() {
        return visible && method_25370() && field_22763;
    }

    /** Adds {@code s} at the end of the text, cut to what the maximum length still allows. */
    public void write(String s) {
        int room = maxLength - text.length();
        if (room <= 0) return;
        // Text always goes at the end here, while Minecraft's field inserts at its cursor and
        // replaces any selection.
        text = text + (s.length() > room ? s.substring(0, room) : s);
        onChanged();
    }

    @Override
    public boolean method_25400(char chr, int modifiers) { // charTyped
        if (!isActive() || chr == '\u00a7' || chr < ' ' || chr == 127) return false;
        write(Character.toString(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { // keyPressed
        if (!isActive()) return false;
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE) {
            if (!text.isEmpty()) {
                // Drops the last character, while in Minecraft backspace deletes before the
                // cursor.
                text = text.substring(0, text.length() - 1);
                onChanged();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) { // renderWidget
        // Draws only the text or placeholder, with no border, background or cursor as Minecraft's
        // field draws.
        int textY = method_46427() + (method_25364() - 8) / 2;
        if (text.isEmpty() && !method_25370() && placeholder != null) {
            context.method_51439(textRenderer, placeholder, method_46426() + 4, textY, 0x707070, true);
        } else {
            context.method_51433(textRenderer, text, method_46426() + 4, textY, 0xE0E0E0, true);
        }
    }
}
