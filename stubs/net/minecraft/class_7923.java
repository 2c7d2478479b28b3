// Stand-in for Minecraft's registry/Registries, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * The game's registries. The vanilla constant holders (class_9334, class_2246, class_1802, class_1299,
 * class_1294...) register their values when they are loaded, so a launcher loads them first, as vanilla's
 * bootstrap does.
 */
public class class_7923 {
    private static final Map<class_5321<?>, SimpleRegistry<?>> ROOT = new LinkedHashMap<>();

    public static final class_2378<class_1291> field_41174 = create("mob_effect", null); // STATUS_EFFECT
    public static final class_7922<class_2248> field_41175 = create("block", "air"); // BLOCK
    public static final class_7922<class_1299<?>> field_41177 = create("entity_type", "pig"); // ENTITY_TYPE
    public static final class_7922<class_1792> field_41178 = create("item", "air"); // ITEM
    public static final class_2378<class_3917<?>> field_41187 = create("menu", null); // SCREEN_HANDLER
    public static final class_2378<class_9331<?>> field_49658 = create("data_component_type", null); // DATA_COMPONENT_TYPE

    private static <T> SimpleRegistry<T> create(String name, String defaultId) {
        class_5321<class_2378<T>> key = class_5321.method_29180(class_2960.method_60656(name));
        SimpleRegistry<T> registry = new SimpleRegistry<>(key, defaultId == null ? null : class_2960.method_60656(defaultId));
        ROOT.put(key, registry);
        return registry;
    }

    /** The registry of the key, created empty the first time a data-driven registry is asked for. */
    @SuppressWarnings("unchecked")
    static synchronized <E> class_2378<E> registry(class_5321<? extends class_2378<? extends E>> key) {
        // Any unknown key gets a new empty registry here; Minecraft's root registry holds no
        // data-driven registries, which come from the world's registry manager instead.
        return (class_2378<E>) ROOT.computeIfAbsent(key, k -> new SimpleRegistry<>((class_5321<class_2378<E>>) k, null));
    }

    /** The one registry implementation: values in registration order, looked up by id, by value or by raw id. */
    static final class SimpleRegistry<T> implements class_7922<T> {
        private final class_5321<? extends class_2378<T>> key;
        private final class_2960 defaultId;
        private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
        private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
        private final List<class_6880.class_6883<T>> byRawId = new ArrayList<>();

        SimpleRegistry(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
            this.key = key;
            this.defaultId = defaultId;
        }

        /**
         * Entries can be added at any time in this stub; Minecraft freezes its registries after
         * bootstrap, and adding to a frozen one throws.
         */
        synchronized class_6880.class_6883<T> add(class_2960 id, T value) {
            if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.method_29177());
            if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.method_29177());
            class_6880.class_6883<T> entry = new class_6880.class_6883<>(class_5321.method_29179(key, id), value);
            byId.put(id, entry);
            byValue.put(value, entry);
            byRawId.add(entry);
            return entry;
        }

        @Override
        public class_5321<? extends class_2378<T>> method_30517() { return key; }

        @Override
        public class_2960 method_10221(T value) {
            class_6880.class_6883<T> entry = byValue.get(value);
            return entry != null ? entry.method_40230().orElseThrow().method_29177() : defaultId;
        }

        @Override
        public T method_10223(class_2960 id) {
            class_6880.class_6883<T> entry = id == null ? null : byId.get(id);
            if (entry == null && defaultId != null) entry = byId.get(defaultId);
            return entry == null ? null : entry.comp_349();
        }

        @Override
        public T method_10200(int index) {
            if (index >= 0 && index < byRawId.size()) return byRawId.get(index).comp_349();
            return defaultId == null ? null : method_10223(defaultId);
        }

        @Override
        public int method_10206(T value) {
            class_6880.class_6883<T> entry = byValue.get(value);
            // An unregistered value gives -1 even in a defaulted registry here, whereas
            // Minecraft's defaulted registries answer it with the default entry's raw id.
            return entry == null ? -1 : byRawId.indexOf(entry);
        }

        @Override
        public Iterator<T> iterator() {
            return byRawId.stream().map(class_6880.class_6883::comp_349).iterator();
        }

        @Override
        public Optional<class_6885.class_6888<T>> method_40266(class_6862<T> tag) {
            if (!class_6862.isDefined(tag)) return Optional.empty();
            List<class_6880<T>> entries = new ArrayList<>();
            for (class_6880.class_6883<T> entry : byRawId) if (entry.method_40220(tag)) entries.add(entry);
            return Optional.of(new class_6885.class_6888<>(entries));
        }

        @Override
        public Stream<class_6880.class_6883<T>> method_40270() { return List.copyOf(byRawId).stream(); }

        @Override
        public class_6880.class_6883<T> method_40290(class_5321<T> entryKey) {
            class_6880.class_6883<T> entry = entryKey.method_41185().equals(key.method_29177()) ? byId.get(entryKey.method_29177()) : null;
            if (entry == null) throw new IllegalStateException("Missing key in " + key.method_29177() + ": " + entryKey);
            return entry;
        }

        @Override
        public class_2359<class_6880<T>> method_40295() {
            return new class_2359<>() {
                @Override
                public class_6880<T> method_10200(int index) { return index >= 0 && index < byRawId.size() ? byRawId.get(index) : null; }

                @Override
                public int method_10206(class_6880<T> value) { return byRawId.indexOf(value); }

                @Override
                public Iterator<class_6880<T>> iterator() { return List.<class_6880<T>>copyOf(byRawId).iterator(); }
            };
        }

        @Override
        public String toString() {
            return "Registry[" + key.method_29177() + "]";
        }
    }
}
