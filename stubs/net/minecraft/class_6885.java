// Stand-in for Minecraft's registry/entry/RegistryEntryList, only what CompanionAI calls.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public interface class_6885<T> extends Iterable<class_6880<T>> {
    java.util.stream.Stream<class_6880<T>> method_40239(); // stream

    /** The entries of a tag. */
    public static class class_6888<T> implements class_6885<T> {
        private final List<class_6880<T>> entries;

        public class_6888(List<class_6880<T>> entries) {
            // Fixed at construction, unlike Minecraft's tag lists, which reloading tags can
            // rebind.
            this.entries = List.copyOf(entries);
        }

        @Override
        public java.util.stream.Stream<class_6880<T>> method_40239() { return entries.stream(); }

        @Override
        public Iterator<class_6880<T>> iterator() { return entries.iterator(); }
    }
}
