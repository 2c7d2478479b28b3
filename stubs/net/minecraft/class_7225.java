// Stand-in for Minecraft's registry/RegistryWrapper, only what CompanionAI calls.
package net.minecraft;

public interface class_7225<T> extends class_7871<T> {
    /** A registry seen as a wrapper (every class_2378 is one). */
    public static interface class_7226<T> extends class_7225<T> {
    }

    /** The registries by key. */
    public static interface class_7874 {
        <T> class_7225.class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> key); // getWrapperOrThrow
    }
}
