// Stand-in for Minecraft's util/TypeFilter, only what CompanionAI calls.
package net.minecraft;

/** Picks the B values that are T's. */
public interface class_5575<B, T extends B> {
    /** The value as a T, or null. */
    T method_31796(B value); // downcast

    static <B, T extends B> class_5575<B, T> method_31795(java.lang.Class<T> type) { // instanceOf
        return new class_5575<>() {
            @Override
            public T method_31796(B value) { return type.isInstance(value) ? type.cast(value) : null; }
        };
    }
}
