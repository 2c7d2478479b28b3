// Stand-in for Minecraft's nbt/NbtList, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** A list of NBT values of one type (the type of its first element). Typed getters return empty values on a mismatch. */
public class class_2499 extends java.util.AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();

    public class_2520 method_10534(int index) { return elements.get(index); } // get

    public class_2487 method_10602(int index) { // getCompound
        return index >= 0 && index < elements.size() && elements.get(index) instanceof class_2487 c ? c : new class_2487();
    }

    public java.lang.String method_10608(int index) { // getString
        if (index < 0 || index >= elements.size()) return "";
        class_2520 e = elements.get(index);
        return e instanceof class_2519 ? e.method_10714() : e.toString();
    }

    /** The type id of the elements, 0 when empty. */
    public byte method_10601() { return elements.isEmpty() ? 0 : elements.get(0).method_10711(); } // getHeldType

    @Override
    public class_2520 get(int index) { return elements.get(index); }

    @Override
    public int size() { return elements.size(); }

    /**
     * Set and add accept any element type; Minecraft's NbtList throws
     * UnsupportedOperationException for one unlike the held type.
     */
    @Override
    public class_2520 set(int index, class_2520 element) { return elements.set(index, element); }

    @Override
    public void add(int index, class_2520 element) { elements.add(index, element); }

    @Override
    public class_2520 remove(int index) { return elements.remove(index); }

    @Override
    public byte method_10711() { return LIST_TYPE; }

    @Override
    public class_2499 method_10707() { // copy
        class_2499 copy = new class_2499();
        for (class_2520 e : elements) copy.elements.add(e.method_10707());
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < elements.size(); i++) sb.append(i == 0 ? "" : ",").append(elements.get(i));
        return sb.append(']').toString();
    }
}
