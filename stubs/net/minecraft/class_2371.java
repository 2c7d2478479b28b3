// Stand-in for Minecraft's util/collection/DefaultedList, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list of non-null values: fixed-size with a default value (ofSize), or growable (of). */
public class class_2371<E> extends java.util.AbstractList<E> {
    private final List<E> elements;
    private final E defaultValue;

    private class_2371(List<E> elements, E defaultValue) {
        this.elements = elements;
        this.defaultValue = defaultValue;
    }

    /** An empty list that grows as values are added. */
    public static <E> class_2371<E> method_10211() { return new class_2371<>(new ArrayList<>(), null); } // of

    @SuppressWarnings("unchecked")
    public static <E> class_2371<E> method_10213(int size, E defaultValue) { // ofSize
        Object[] filled = new Object[size];
        Arrays.fill(filled, defaultValue);
        return new class_2371<>(Arrays.asList((E[]) filled), defaultValue);
    }

    @Override
    public E get(int index) { return elements.get(index); }

    @Override
    public E set(int index, E element) { return elements.set(index, java.util.Objects.requireNonNull(element)); }

    @Override
    public void add(int index, E element) { elements.add(index, java.util.Objects.requireNonNull(element)); }

    @Override
    public E remove(int index) { return elements.remove(index); }

    @Override
    public int size() { return elements.size(); }

    /** Resets every slot to the default value; a growable list is emptied. */
    @Override
    public void clear() {
        if (defaultValue == null) super.clear();
        else for (int i = 0; i < size(); i++) set(i, defaultValue);
    }
}
