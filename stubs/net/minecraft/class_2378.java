// Stand-in for Minecraft's registry/Registry, only what CompanionAI calls.
package net.minecraft;

import java.util.Optional;
import java.util.stream.Stream;

/** Values by id, numbered in registration order; each value also has a registry entry (class_6883). */
public interface class_2378<T> extends class_2359<T>, class_7225.class_7226<T> {
    /** The key of this registry (the folder name of its tags). */
    class_5321<? extends class_2378<T>> method_30517(); // getKey

    /** The value's id, or null when it is not registered (the default id in a defaulted registry). */
    class_2960 method_10221(T value); // getId

    /** The value with this id, or null (the default value in a defaulted registry). */
    T method_10223(class_2960 id); // get

    /** Registers the value under the id; an id can be registered only once. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) { // register
        ((class_7923.SimpleRegistry<V>) registry).add(id, entry);
        return entry;
    }

    /** The registry's entries in the tag; empty when no tag file or registration defines the tag. */
    Optional<class_6885.class_6888<T>> method_40266(class_6862<T> tag); // getEntryList

    Stream<class_6880.class_6883<T>> method_40270(); // streamEntries

    /** The entry of the key; throws when nothing is registered under it. */
    class_6880.class_6883<T> method_40290(class_5321<T> entryKey); // entryOf

    class_2359<class_6880<T>> method_40295(); // getIndexedEntries

    static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T entry) { // registerReference
        return ((class_7923.SimpleRegistry<T>) registry).add(id, entry);
    }

    @Override
    default class_6885.class_6888<T> method_46735(class_6862<T> tag) { // getOrThrow
        return method_40266(tag).orElseThrow(() -> new IllegalStateException("Missing tag: " + tag));
    }

    @Override
    default class_6880.class_6883<T> method_46747(class_5321<T> key) { return method_40290(key); } // getOrThrow
}
