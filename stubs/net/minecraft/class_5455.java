// Stand-in for Minecraft's registry/DynamicRegistryManager, only what CompanionAI calls.
package net.minecraft;

/**
 * The registries by key. {@link #INSTANCE} holds the static registries of class_7923 and the data-driven
 * ones (enchantments, damage types, structures, worlds...), created empty on first request and filled with
 * class_2378.method_10230 by whoever defines their entries.
 */
public interface class_5455 extends class_7225.class_7874 {
    class_5455 INSTANCE = new class_5455() {
        @Override
        public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
            return class_7923.registry(key);
        }
    };

    <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key); // get

    @Override
    default <T> class_7225.class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> key) { return method_30530(key); }
}
