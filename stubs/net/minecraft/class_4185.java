// Stand-in for Minecraft's client/gui/widget/ButtonWidget, only what CompanionAI calls.
package net.minecraft;

import java.util.function.Supplier;

/** A button: a click, or Enter/Space while focused, runs its PressAction. Draws its label. */
public class class_4185 extends class_339 {
    public static final class_4185.class_7841 field_40754 = Supplier::get; // DEFAULT_NARRATION_SUPPLIER
    protected final class_4185.class_4241 onPress;

    /**
     * The narration supplier is ignored in this stub, while Minecraft's button keeps it to build
     * its narration text.
     */
    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress,
                         class_4185.class_7841 narrationSupplier) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_4185.class_7840 method_46430(class_2561 message, class_4185.class_4241 onPress) { // builder
        return new class_7840(message, onPress);
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { // keyPressed
        if (!field_22763 || !visible || !method_25370()) return false;
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE
                || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER) {
            // No click sound plays here, unlike Minecraft, whose button plays one before it runs
            // the press action.
            onPress();
            return true;
        }
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) { // renderWidget
        class_327 textRenderer = class_310.method_1551().field_1772;
        // This stub draws only the centred label, grey when inactive, while Minecraft's button
        // also draws its textured background.
        context.method_27534(textRenderer, method_25369(), method_46426() + method_25368() / 2,
                method_46427() + (method_25364() - 8) / 2, field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }

    @FunctionalInterface
    public static interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4185.class_4241 onPress;
        private class_7919 tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4185.class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_4185 method_46431() { // build
            class_4185 button = new class_4185(x, y, width, height, message, onPress, field_40754);
            button.method_47400(tooltip);
            return button;
        }

        public class_4185.class_7840 method_46434(int newX, int newY, int newWidth, int newHeight) { // dimensions
            x = newX;
            y = newY;
            width = newWidth;
            height = newHeight;
            return this;
        }

        public class_4185.class_7840 method_46436(class_7919 newTooltip) { // tooltip
            tooltip = newTooltip;
            return this;
        }
    }

    @FunctionalInterface
    public static interface class_7841 {
        class_5250 createNarrationMessage(Supplier<class_5250> textSupplier);
    }
}
