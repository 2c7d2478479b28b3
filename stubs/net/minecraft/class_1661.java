// Stand-in for Minecraft's entity/player/PlayerInventory, only what CompanionAI calls.
package net.minecraft;

import java.util.List;

/**
 * A player's items: 36 main slots (0-8 the hotbar, the selected one held in the main hand), then 4 armor slots
 * (feet, legs, chest, head) and the off hand; 41 slots in all.
 */
public class class_1661 implements class_1263, class_1275 {
    public final class_1657 field_7546; // player
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037); // main
    public final class_2371<class_1799> armor = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> offHand = class_2371.method_10213(1, class_1799.field_8037);
    public int selectedSlot;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    private List<List<class_1799>> lists() {
        return List.of(field_7547, armor, offHand);
    }

    public class_1799 getMainHandStack() { return field_7547.get(selectedSlot); }

    /** Puts as much of {@code stack} as fits into matching then empty main slots; the stack keeps what is left. */
    public boolean method_7394(class_1799 stack) { // insertStack
        // Minecraft first tops up the held and off-hand stacks; this stub only fills matching main
        // slots 0-35 in order, then empty ones.
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            class_1799 slot = field_7547.get(i);
            if (slot.method_7960() || !class_1799.method_31577(slot, stack)) continue;
            int moved = Math.min(stack.method_7947(), Math.min(slot.method_7914(), method_5444()) - slot.method_7947());
            if (moved <= 0) continue;
            slot.method_7933(moved);
            stack.method_7934(moved);
        }
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            if (!field_7547.get(i).method_7960()) continue;
            int moved = Math.min(stack.method_7947(), Math.min(stack.method_7914(), method_5444()));
            field_7547.set(i, stack.method_46651(moved));
            stack.method_7934(moved);
        }
        if (stack.method_7947() != before) method_5431();
        return stack.method_7947() != before;
    }

    @Override
    public int method_5439() { return field_7547.size() + armor.size() + offHand.size(); } // size

    @Override
    public boolean method_5442() { // isEmpty
        for (List<class_1799> list : lists()) for (class_1799 s : list) if (!s.method_7960()) return false;
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) { // getStack
        for (List<class_1799> list : lists()) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) { // setStack
        for (List<class_1799> list : lists()) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public class_1799 method_5434(int slot, int amount) { // removeStack
        class_1799 stack = method_5438(slot);
        return stack.method_7960() || amount <= 0 ? class_1799.field_8037 : stack.method_7971(amount);
    }

    @Override
    public class_1799 method_5441(int slot) { // removeStack
        class_1799 stack = method_5438(slot);
        method_5447(slot, class_1799.field_8037);
        return stack;
    }

    /**
     * Empty here, whereas Minecraft's inventory counts each change.
     */
    @Override
    public void method_5431() { } // markDirty

    /**
     * Only the inventory's own player passes here; Minecraft's checks distance, not identity.
     */
    @Override
    public boolean method_5443(class_1657 player) { return player == field_7546 && !player.method_31481(); } // canPlayerUse

    @Override
    public void method_5448() { // clear
        for (List<class_1799> list : lists()) for (int i = 0; i < list.size(); i++) list.set(i, class_1799.field_8037);
    }

    @Override
    public class_2561 method_5477() { return class_2561.method_43471("container.inventory"); } // getName

    /** The non-empty slots as a list of compounds with their slot number. */
    public class_2499 writeNbt(class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (int i = 0; i < method_5439(); i++) {
            class_1799 stack = method_5438(i);
            if (stack.method_7960()) continue;
            class_2487 nbt = stack.encode(registries);
            // Armor and off hand are saved as slots 36-40 here; Minecraft saves them as 100-103
            // and 150.
            nbt.method_10567("Slot", (byte) i);
            list.add(nbt);
        }
        return list;
    }

    public void readNbt(class_2499 list, class_7225.class_7874 registries) {
        method_5448();
        for (int i = 0; i < list.size(); i++) {
            class_2487 nbt = list.method_10602(i);
            method_5447(nbt.method_10571("Slot") & 255, class_1799.method_57360(registries, nbt).orElse(class_1799.field_8037));
        }
    }
}
