// Stand-in for Minecraft's inventory/Inventories, only what CompanionAI calls.
package net.minecraft;


public class class_1262 {
    /** Writes the non-empty stacks under "Items", each with its "Slot"; an empty list is written only when asked. */
    public static class_2487 method_5427(class_2487 p0, class_2371<class_1799> p1, boolean p2, class_7225.class_7874 p3) { // writeNbt
        class_2499 list = new class_2499();
        for (int i = 0; i < p1.size(); i++) {
            class_1799 stack = p1.get(i);
            if (stack.method_7960()) continue;
            class_2487 entry = stack.encode(p3);
            entry.method_10567("Slot", (byte) i);
            list.add(entry);
        }
        if (!list.isEmpty() || p2) p0.method_10566("Items", list);
        return p0;
    }

    /** Puts each stack written by {@link #method_5427} back in its slot. */
    public static void method_5429(class_2487 p0, class_2371<class_1799> p1, class_7225.class_7874 p2) { // readNbt
        class_2499 list = p0.method_10554("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            int slot = entry.method_10571("Slot") & 255;
            if (slot < p1.size()) p1.set(slot, class_1799.method_57360(p2, entry).orElse(class_1799.field_8037));
        }
    }
}
