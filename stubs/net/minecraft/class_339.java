// Stand-in for Minecraft's client/gui/widget/ClickableWidget (inferred), only what CompanionAI calls.
package net.minecraft;


/** A rectangular widget: hit-tested against its bounds, clicked with the left button, focused by its screen. */
public abstract class class_339 implements class_4068, class_364, class_8021 {
    private int x;
    private int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private class_7919 tooltip;
    private boolean focused;
    private boolean hovered;
    public boolean field_22763 = true; // active
    public boolean visible = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { // render
        if (!visible) return;
        hovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta); // renderWidget

    public void method_25355(class_2561 newMessage) { message = newMessage; } // setMessage
    public class_2561 method_25369() { return message; } // getMessage
    public boolean method_25367() { return hovered || focused; } // isSelected
    public void method_47400(class_7919 newTooltip) { tooltip = newTooltip; } // setTooltip

    public class_7919 getTooltip() {
        return tooltip;
    }

    @Override
    public int method_46426() { return x; } // getX
    @Override
    public int method_46427() { return y; } // getY
    @Override
    public int method_25368() { return width; } // getWidth
    @Override
    public int method_25364() { return height; } // getHeight

    @Override
    public void method_25365(boolean newFocused) { focused = newFocused; } // setFocused
    @Override
    public boolean method_25370() { return focused; } // isFocused

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return field_22763 && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) { // mouseClicked
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        // Unlike Minecraft, which plays the button click sound before calling onClick, this stub
        // plays no sound.
        onClick(mouseX, mouseY);
        return true;
    }

    /** A left click landed on the widget. */
    public void onClick(double mouseX, double mouseY) {
    }
}
