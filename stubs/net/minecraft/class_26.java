// Stand-in for Minecraft's world/PersistentStateManager (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;


/**
 * The persistent states of one world by name. A state is read from what was last saved under its name, or made
 * new; {@link #save} writes the dirty ones (as NBT compounds kept by the manager).
 */
public class class_26 {
    private final class_7225.class_7874 registries;
    private final Map<String, class_18> loaded = new HashMap<>();
    private final Map<String, class_2487> saved = new HashMap<>();

    public class_26(class_7225.class_7874 registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) { // getOrCreate
        class_18 state = loaded.get(id);
        if (state == null) {
            class_2487 nbt = saved.get(id);
            state = nbt != null ? type.deserializer().apply(nbt.method_10562("data"), registries) : type.constructor().get();
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** Writes every dirty state. */
    public void save() {
        loaded.forEach((name, state) -> {
            if (!state.isDirty()) return;
            class_2487 nbt = new class_2487();
            nbt.method_10566("data", state.method_75(new class_2487(), registries));
            // Kept only in memory; Minecraft writes each state to its own file.
            saved.put(name, nbt);
            state.setDirty(false);
        });
    }
}
