// Stand-in for Minecraft's registry/entry/RegistryEntry, only what CompanionAI calls.
package net.minecraft;

import java.util.Optional;

/** A value, with its registry key when it was registered (class_6883) or without one (class_6881). */
public interface class_6880<T> {
    T comp_349(); // value

    boolean method_40220(class_6862<T> tag); // isIn

    Optional<class_5321<T>> method_40230(); // getKey

    /** The value as an entry outside any registry. */
    static <T> class_6880<T> method_40223(T value) { return new class_6881<>(value); } // of

    /** A value not held by a registry: in no tag and without key. */
    public static record class_6881<T>(T comp_349) implements class_6880<T> {
        @Override
        public boolean method_40220(class_6862<T> tag) { return false; }

        @Override
        public Optional<class_5321<T>> method_40230() { return Optional.empty(); }
    }

    /** A registered value; in a tag when the tag store lists its id. */
    public static final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;

        class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T comp_349() { return value; }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            return tag.registry().method_29177().equals(key.method_41185()) && class_6862.contains(tag, key.method_29177());
        }

        @Override
        public Optional<class_5321<T>> method_40230() { return Optional.of(key); }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
