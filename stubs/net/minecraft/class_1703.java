// Stand-in for Minecraft's screen/ScreenHandler, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;


/**
 * Slots over inventories, a cursor stack and int properties. Clicks move plain data between slots and the cursor;
 * sendContentUpdates tells the sync handler (set by whoever shows the menu) which slots and properties changed.
 */
public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211(); // slots
    public final int field_7763; // syncId
    private final class_3917<?> type;
    private final List<class_3915> properties = new ArrayList<>();
    private final List<class_1799> trackedStacks = new ArrayList<>();
    private final List<Integer> trackedProperties = new ArrayList<>();
    private class_1799 cursorStack = class_1799.field_8037;
    private int revision;
    private SyncHandler syncHandler;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    /** Hears the slot and property changes found by {@link #method_7623}. */
    public interface SyncHandler {
        void updateSlot(class_1703 handler, int slot, class_1799 stack);

        void updateProperty(class_1703 handler, int property, int value);
    }

    public void updateSyncHandler(SyncHandler handler) {
        this.syncHandler = handler;
        // Attaching a handler here only reports what differs from the last tracked state, unlike
        // Minecraft, where updateSyncHandler then calls syncState to send every slot, the cursor
        // stack and every property in full.
        method_7623();
    }

    public class_3917<?> method_17358() { // getType
        if (type == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return type;
    }

    public class_3915 method_17362(class_3915 property) { // addProperty
        properties.add(property);
        trackedProperties.add(property.method_17407());
        return property;
    }

    public int method_37422() { revision = (revision + 1) & 32767; return revision; } // nextRevision

    /** Sets a property's value as the other side reported it. */
    public void setProperty(int id, int value) { properties.get(id).method_17404(value); }

    /** PICKUP moves stacks between the slot and the cursor (button 0 all, 1 one or half); QUICK_MOVE calls quickMove. */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) { // onSlotClick
        if (actionType == class_1713.field_7794) {
            if (slotIndex < 0) return;
            class_1735 slot = method_7611(slotIndex);
            if (!slot.method_7674(player)) return;
            class_1799 moved = method_7601(player, slotIndex);
            while (!moved.method_7960() && moved.method_7909() == slot.method_7677().method_7909()) {
                moved = method_7601(player, slotIndex);
            }
            return;
        }
        if (actionType != class_1713.field_7790) return;
        if (slotIndex == -999) {
            if (!cursorStack.method_7960()) {
                player.method_7328(button == 0 ? cursorStack : cursorStack.method_7971(1), true);
                if (button == 0) cursorStack = class_1799.field_8037;
            }
            return;
        }
        if (slotIndex < 0) return;
        class_1735 slot = method_7611(slotIndex);
        class_1799 inSlot = slot.method_7677();
        if (inSlot.method_7960()) {
            if (!cursorStack.method_7960() && slot.method_7680(cursorStack)) {
                int amount = button == 0 ? cursorStack.method_7947() : 1;
                amount = Math.min(amount, slot.maxCountFor(cursorStack));
                slot.method_53512(cursorStack.method_7971(amount));
            }
        } else if (slot.method_7674(player)) {
            if (cursorStack.method_7960()) {
                int amount = button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2;
                cursorStack = slot.takeStack(amount);
                slot.method_7667(player, cursorStack);
            } else if (slot.method_7680(cursorStack)) {
                if (class_1799.method_31577(inSlot, cursorStack)) {
                    int amount = button == 0 ? cursorStack.method_7947() : 1;
                    amount = Math.min(amount, slot.maxCountFor(cursorStack) - inSlot.method_7947());
                    if (amount > 0) {
                        inSlot.method_7933(amount);
                        cursorStack.method_7934(amount);
                        slot.method_7668();
                    }
                } else if (cursorStack.method_7947() <= slot.maxCountFor(cursorStack)) {
                    class_1799 taken = inSlot;
                    slot.method_53512(cursorStack);
                    slot.method_7667(player, taken);
                    cursorStack = taken;
                }
            } else if (class_1799.method_31577(inSlot, cursorStack)) {
                int amount = Math.min(inSlot.method_7947(), cursorStack.method_7914() - cursorStack.method_7947());
                if (amount > 0) {
                    cursorStack.method_7933(amount);
                    class_1799 taken = slot.takeStack(amount);
                    slot.method_7667(player, taken);
                }
            }
        }
        if (cursorStack.method_7960()) cursorStack = class_1799.field_8037;
    }

    /** Gives the cursor stack back to the player. */
    public void method_7595(class_1657 player) { // onClosed
        if (!cursorStack.method_7960()) {
            giveOrDrop(player, cursorStack);
            cursorStack = class_1799.field_8037;
        }
    }

    public abstract boolean method_7597(class_1657 player); // canUse

    public abstract class_1799 method_7601(class_1657 player, int slotIndex); // quickMove

    public boolean method_7604(class_1657 player, int id) { return false; } // onButtonClick

    /** Moves every stack of {@code inventory} into the player's inventory, dropping what does not fit. */
    protected void method_7607(class_1657 player, class_1263 inventory) { // dropInventory
        // This stub hands each stack to the player on either side and leaves it in the inventory,
        // unlike Minecraft, which removes each stack, offers it only to a server player and drops
        // it if the player is dead or disconnected.
        for (int i = 0; i < inventory.method_5439(); i++) giveOrDrop(player, inventory.method_5441(i));
    }

    private static void giveOrDrop(class_1657 player, class_1799 stack) {
        if (stack.method_7960()) return;
        if (!player.method_31548().method_7394(stack) || !stack.method_7960()) player.method_7328(stack, false);
    }

    public void method_7609(class_1263 changedInventory) { method_7623(); } // onContentChanged

    public class_1735 method_7611(int index) { return field_7761.get(index); } // getSlot

    /** Merges into matching stacks of slots start..end-1 (backwards when asked), then fills empty ones. */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) { // insertItem
        boolean moved = false;
        if (stack.method_7914() > 1) {
            for (int n = 0; n < end - start && !stack.method_7960(); n++) {
                class_1735 slot = field_7761.get(fromLast ? end - 1 - n : start + n);
                class_1799 held = slot.method_7677();
                if (held.method_7960() || !class_1799.method_31577(stack, held)) continue;
                int amount = Math.min(stack.method_7947(), slot.maxCountFor(held) - held.method_7947());
                if (amount > 0) {
                    held.method_7933(amount);
                    stack.method_7934(amount);
                    slot.method_7668();
                    moved = true;
                }
            }
        }
        for (int n = 0; n < end - start && !stack.method_7960(); n++) {
            class_1735 slot = field_7761.get(fromLast ? end - 1 - n : start + n);
            if (!slot.method_7677().method_7960() || !slot.method_7680(stack)) continue;
            slot.method_53512(stack.method_7971(slot.maxCountFor(stack)));
            moved = true;
        }
        return moved;
    }

    protected class_1735 method_7621(class_1735 slot) { // addSlot
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        trackedStacks.add(class_1799.field_8037);
        return slot;
    }

    /** Compares the slots and properties with what was last sent and tells the sync handler of the changes. */
    public void method_7623() { // sendContentUpdates
        // Only slots and properties are compared in this stub, so the cursor stack is never
        // reported, unlike Minecraft, whose sendContentUpdates also checks and syncs the cursor
        // stack.
        for (int i = 0; i < field_7761.size(); i++) {
            class_1799 now = field_7761.get(i).method_7677();
            if (!class_1799.method_7973(now, trackedStacks.get(i))) {
                trackedStacks.set(i, now.method_7972());
                if (syncHandler != null) syncHandler.updateSlot(this, i, now.method_7972());
            }
        }
        for (int i = 0; i < properties.size(); i++) {
            int now = properties.get(i).method_17407();
            if (now != trackedProperties.get(i)) {
                trackedProperties.set(i, now);
                if (syncHandler != null) syncHandler.updateProperty(this, i, now);
            }
        }
    }
}
