// Stand-in for Minecraft's screen/slot/Slot, only what CompanionAI calls.
package net.minecraft;

import com.mojang.datafixers.util.Pair;


/** One slot of an inventory, as a screen handler shows it. */
public class class_1735 {
    private final int index;
    public final class_1263 field_7871; // inventory
    public final int field_7872; // y
    public final int field_7873; // x
    public int field_7874; // id

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public int method_34266() { return index; } // getIndex

    public void method_53512(class_1799 stack) { method_7673(stack); method_7668(); } // setStack

    public void method_7667(class_1657 player, class_1799 stack) { method_7668(); } // onTakeItem

    public void method_7668() { field_7871.method_5431(); } // markDirty

    public void method_7673(class_1799 stack) { field_7871.method_5447(index, stack); } // setStackNoCallbacks

    public boolean method_7674(class_1657 player) { return true; } // canTakeItems

    public int method_7675() { return field_7871.method_5444(); } // getMaxItemCount

    /** How many of {@code stack} this slot holds at most. */
    int maxCountFor(class_1799 stack) { return Math.min(method_7675(), stack.method_7914()); }

    /** Takes up to {@code amount} from the slot. */
    class_1799 takeStack(int amount) { return field_7871.method_5434(index, amount); }

    public class_1799 method_7677() { return field_7871.method_5438(index); } // getStack

    public Pair<class_2960, class_2960> method_7679() { return null; } // getBackgroundSprite

    public boolean method_7680(class_1799 stack) { return true; } // canInsert

    public boolean method_7681() { return !method_7677().method_7960(); } // hasStack
}
