// Stand-in for Minecraft's client/gui/screen/Screen, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

/**
 * A screen: {@link #init(class_310, int, int)} (called by {@code class_310.method_1507} setScreen) clears its widgets
 * and runs {@code method_25426} init; render draws its drawables; clicks go to the child under the mouse, keys and
 * typing to the focused child; Escape closes it.
 */
public abstract class class_437 implements class_4068, class_4069 {
    protected final class_2561 field_22785; // title
    protected class_310 field_22787; // client
    public int field_22789; // width
    public int field_22790; // height
    protected class_327 field_22793; // textRenderer
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 getTitle() {
        return field_22785;
    }

    /** Opens the screen at the given scaled size: forgets the old widgets, runs init again, then Fabric's AFTER_INIT. */
    public void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        drawables.clear();
        focused = null;
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    protected void method_25426() { } // init

    protected <T extends class_364 & class_4068> T method_37063(T child) { // addDrawableChild
        drawables.add(child);
        children.add(child);
        return child;
    }

    @Override
    public List<class_364> children() {
        return children;
    }

    @Override
    public class_364 getFocused() {
        return focused;
    }

    @Override
    public void method_25395(class_364 element) { // setFocused
        if (focused == element) return;
        if (focused != null) focused.method_25365(false);
        if (element != null) element.method_25365(true);
        focused = element;
    }

    /** Draws the drawables (widgets) in the order they were added. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { // render
        for (class_4068 drawable : List.copyOf(drawables)) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** What the game does each frame with the open screen: renders it, then Fabric's afterRender for it. */
    public void renderWithTooltip(class_332 context, int mouseX, int mouseY, float delta) {
        // Vanilla also draws the pending tooltip here; this stub draws none.
        method_25394(context, mouseX, mouseY, delta);
        ScreenEvents.afterRender(this).invoker().afterRender(this, context, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) { } // renderBackground: draws nothing

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { // keyPressed
        // Vanilla closes on Escape only when shouldCloseOnEsc allows, and moves focus with Tab;
        // this stub always closes.
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return class_4069.super.method_25404(keyCode, scanCode, modifiers);
    }

    /** One client tick while the screen is open. */
    public void tick() {
    }

    public void method_25419() { // close
        field_22787.method_1507(null);
    }

    public void method_25432() { } // removed
    public boolean method_25421() { return true; } // shouldPause

    public static boolean method_25442() { // hasShiftDown
        return class_3675.isKeyPressed(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT)
                || class_3675.isKeyPressed(org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT);
    }
}
