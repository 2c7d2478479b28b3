// Stand-in for Minecraft's registry/RegistryKey, only what CompanionAI calls.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The id of an entry in a given registry (registry id + value id); keys are interned, so == compares them. */
public final class class_5321<T> {
    private static final Map<String, class_5321<?>> INTERNED = new ConcurrentHashMap<>();

    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    private static <T> class_5321<T> of(class_2960 registry, class_2960 value) {
        return (class_5321<T>) INTERNED.computeIfAbsent(registry + " / " + value, k -> new class_5321<>(registry, value));
    }

    public class_2960 method_29177() { return value; } // getValue

    /** The id of the registry this key belongs to. */
    public class_2960 method_41185() { return registry; } // getRegistry

    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 id) { return of(registry.value, id); } // of

    /** The key of a registry itself (its entries' keys have this id as their registry). */
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) { return of(class_2960.method_60656("root"), registry); } // ofRegistry

    /** A key written as its value id. */
    public static <T> com.mojang.serialization.Codec<class_5321<T>> method_39154(class_5321<? extends class_2378<T>> registry) { // createCodec
        return com.mojang.serialization.Codec.STRING.comapFlatMap(s -> {
            try {
                return com.mojang.serialization.DataResult.success(method_29179(registry, class_2960.method_60654(s)));
            } catch (IllegalArgumentException e) {
                return com.mojang.serialization.DataResult.error(e::getMessage);
            }
        }, key -> key.value.toString());
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
