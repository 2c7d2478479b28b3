// Stand-in for Minecraft's world/PersistentState, only what CompanionAI calls.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;


/** Data a world keeps besides its blocks and entities; the manager saves it when marked dirty. */
public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries); // writeNbt

    public void method_80() { dirty = true; } // markDirty

    public boolean isDirty() { return dirty; }

    /**
     * Package-private here; the game's setDirty is public.
     */
    void setDirty(boolean dirty) { this.dirty = dirty; }

    /** How to make a new state and how to read a saved one. */
    public static record class_8645<T extends class_18>(Supplier<T> constructor,
                                                         BiFunction<class_2487, class_7225.class_7874, T> deserializer,
                                                         Object dataFixType) {
    }
}
