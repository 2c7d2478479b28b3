// Stand-in for Minecraft's state/State (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;


/** An owner (a block) with a value for each of its properties; states of one owner are shared, so == compares them. */
public abstract class class_2688<O, S> {
    protected final O owner;
    final Map<class_2769<?>, Comparable<?>> entries;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) { // get
        Comparable<?> value = entries.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return (T) value;
    }

    /** The state of the same owner with the property set to the value. */
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) { // with
        if (!entries.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(entries);
        changed.put(property, value);
        return withEntries(changed);
    }

    protected abstract S withEntries(Map<class_2769<?>, Comparable<?>> entries);

    @Override
    public String toString() { return owner + (entries.isEmpty() ? "" : entries.toString()); }
}
