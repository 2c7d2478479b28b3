// Stand-in for Minecraft's client/gui/screen/ingame/HandledScreen, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen over a menu (screen handler): draws its background, widgets, the items in the menu's slots and its
 * foreground (title and inventory title) relative to the panel at (x, y); remembers the slot under the mouse. A
 * press on a slot is the menu's slot click, sent to the server.
 */
public abstract class class_465<T extends class_1703> extends class_437 {
    protected int field_2792 = 176; // backgroundWidth
    protected int field_2779 = 166; // backgroundHeight
    protected int field_25267; // titleX
    protected int field_25268; // titleY
    protected int field_25269; // playerInventoryTitleX
    protected int field_25270; // playerInventoryTitleY
    protected int field_2776; // x
    protected int field_2800; // y
    protected class_1735 field_2787; // focusedSlot
    protected final T field_2797; // handler
    protected final class_2561 field_29347; // playerInventoryTitle

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_29347 = inventory.method_5476();
        this.field_25267 = 8;
        this.field_25268 = 6;
        this.field_25269 = 8;
        this.field_25270 = field_2779 - 94;
    }

    public T getScreenHandler() {
        return field_2797;
    }

    /** Where the panel is on the screen; the slots' positions are relative to it. */
    public int panelX() {
        return field_2776;
    }

    public int panelY() {
        return field_2800;
    }

    @Override
    protected void method_25426() { // init
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { // render
        method_2389(context, delta, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51448().method_22903();
        context.method_51448().method_46416(field_2776, field_2800, 0.0F);
        field_2787 = null;
        for (class_1735 slot : field_2797.field_7761) {
            if (slot.method_7681()) context.method_51427(slot.method_7677(), slot.field_7873, slot.field_7872);
            if (isPointOverSlot(slot, mouseX, mouseY)) field_2787 = slot;
        }
        method_2388(context, mouseX, mouseY);
        context.method_51448().method_22909();
    }

    /**
     * A press the widgets do not take: on a slot, the menu's slot click (button 0 or 1; a quick move while shift is
     * held), which goes to the server.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) { // mouseClicked
        if (super.method_25402(mouseX, mouseY, button)) return true;
        for (class_1735 slot : field_2797.field_7761) {
            if (!isPointOverSlot(slot, mouseX, mouseY)) continue;
            field_22787.field_1761.clickSlot(field_2797.field_7763, slot.field_7874, button,
                    method_25442() ? class_1713.field_7794 : class_1713.field_7790);
            return true;
        }
        // A press outside every slot does nothing here, while Minecraft's screen drops the carried
        // stack when the press lands outside the panel.
        return false;
    }

    private boolean isPointOverSlot(class_1735 slot, double mouseX, double mouseY) {
        double px = mouseX - field_2776;
        double py = mouseY - field_2800;
        return px >= slot.field_7873 - 1 && px < slot.field_7873 + 17 && py >= slot.field_7872 - 1 && py < slot.field_7872 + 17;
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY); // drawBackground

    protected void method_2388(class_332 context, int mouseX, int mouseY) { // drawForeground
        context.method_51439(field_22793, field_22785, field_25267, field_25268, 0x404040, false);
        context.method_51439(field_22793, field_29347, field_25269, field_25270, 0x404040, false);
    }

    protected void method_2380(class_332 context, int x, int y) { // drawMouseoverTooltip
        if (field_2787 != null && field_2787.method_7681()) {
            context.method_51434(field_22793, method_51454(field_2787.method_7677()), x, y);
        }
    }

    /**
     * Only the item's name here, where Minecraft gives the item's full tooltip lines.
     */
    protected List<class_2561> method_51454(class_1799 stack) { // getTooltipFromItem
        List<class_2561> lines = new ArrayList<>();
        lines.add(stack.method_7964());
        return lines;
    }

    /**
     * Ticks even when the player is dead or removed, while Minecraft's screen closes the menu
     * instead.
     */
    @Override
    public void tick() {
        method_37432();
    }

    protected void method_37432() { } // handledScreenTick

    /** Closing tells the player (and through it the server) that the menu is closed. */
    @Override
    public void method_25419() { // close
        if (field_22787.field_1724 != null) field_22787.field_1724.method_7346();
        super.method_25419();
    }

    @Override
    public void method_25432() { // removed
        if (field_22787 != null && field_22787.field_1724 != null) field_2797.method_7595(field_22787.field_1724);
    }
}
