// Stand-in for Minecraft's inventory/SimpleInventory, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;


/** A fixed number of slots; listeners hear of every change through markDirty. */
public class class_1277 implements class_1263 {
    private final int size;
    private final class_2371<class_1799> heldStacks;
    private List<class_1265> listeners;

    public class_1277(int size) {
        this.size = size;
        this.heldStacks = class_2371.method_10213(size, class_1799.field_8037);
    }

    public void method_5489(class_1265 listener) { // addListener
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    /** Merges into matching stacks, then fills empty slots; returns what did not fit. */
    public class_1799 method_5491(class_1799 stack) { // addStack
        if (stack.method_7960()) return class_1799.field_8037;
        class_1799 rest = stack.method_7972();
        for (int i = 0; i < size && !rest.method_7960(); i++) {
            class_1799 held = method_5438(i);
            if (class_1799.method_31577(held, rest)) {
                int move = Math.min(rest.method_7947(), Math.min(held.method_7914(), method_5444()) - held.method_7947());
                if (move > 0) {
                    held.method_7933(move);
                    rest.method_7934(move);
                    method_5431();
                }
            }
        }
        for (int i = 0; i < size && !rest.method_7960(); i++) {
            if (method_5438(i).method_7960()) {
                method_5447(i, rest.method_7972());
                rest.method_7939(0);
            }
        }
        return rest.method_7960() ? class_1799.field_8037 : rest;
    }

    /** Empties the inventory, then adds each stack of the list in order. */
    public void method_7659(class_2499 list, class_7225.class_7874 registries) { // readNbtList
        method_5448();
        for (int i = 0; i < list.size(); i++) {
            class_1799.method_57360(registries, list.method_10534(i)).ifPresent(this::method_5491);
        }
    }

    /** The non-empty stacks, in slot order. */
    public class_2499 method_7660(class_7225.class_7874 registries) { // toNbtList
        class_2499 list = new class_2499();
        for (int i = 0; i < size; i++) {
            class_1799 stack = method_5438(i);
            if (!stack.method_7960()) list.add(stack.encode(registries));
        }
        return list;
    }

    @Override
    public class_1799 method_5438(int slot) { return slot >= 0 && slot < size ? heldStacks.get(slot) : class_1799.field_8037; } // getStack

    @Override
    public class_1799 method_5434(int slot, int amount) { // removeStack
        class_1799 taken = method_5438(slot).method_7971(amount);
        if (!taken.method_7960()) method_5431();
        return taken;
    }

    @Override
    public class_1799 method_5441(int slot) { // removeStack
        class_1799 held = method_5438(slot);
        if (held.method_7960()) return class_1799.field_8037;
        heldStacks.set(slot, class_1799.field_8037);
        return held;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) { // setStack
        heldStacks.set(slot, stack);
        // Caps the count at method_5444 alone, whereas Minecraft's SimpleInventory caps it at the
        // smaller of that limit and the item's own maximum stack size.
        if (!stack.method_7960() && stack.method_7947() > method_5444()) stack.method_7939(method_5444());
        method_5431();
    }

    @Override
    public int method_5439() { return size; } // size

    @Override
    public boolean method_5442() { // isEmpty
        for (class_1799 stack : heldStacks) if (!stack.method_7960()) return false;
        return true;
    }

    @Override
    public void method_5431() { // markDirty
        if (listeners != null) for (class_1265 listener : listeners) listener.method_5453(this);
    }

    @Override
    public boolean method_5443(class_1657 player) { return true; } // canPlayerUse

    @Override
    public void method_5448() { // clear
        for (int i = 0; i < size; i++) heldStacks.set(i, class_1799.field_8037);
        method_5431();
    }
}
