// Stand-in for Minecraft's component/type/ContainerComponent, only what CompanionAI calls.
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

/** The stacks an item carries, by slot; trailing empty slots are not kept. */
public final class class_9288 {
    public static final class_9288 field_49334 = new class_9288(List.of()); // DEFAULT

    /** Saved as a list of {slot, item} compounds of the non-empty slots. */
    static final Codec<class_9288> CODEC = class_2487.field_25128.listOf().xmap(list -> {
        List<class_1799> stacks = new ArrayList<>();
        for (class_2487 entry : list) {
            int slot = entry.method_10550("slot");
            while (stacks.size() <= slot) stacks.add(class_1799.field_8037);
            stacks.set(slot, class_1799.method_57360(class_5455.INSTANCE, entry.method_10562("item")).orElse(class_1799.field_8037));
        }
        return method_57493(stacks);
    }, component -> {
        List<class_2487> list = new ArrayList<>();
        for (int i = 0; i < component.stacks.size(); i++) {
            if (component.stacks.get(i).method_7960()) continue;
            class_2487 entry = new class_2487();
            entry.method_10569("slot", i);
            entry.method_10566("item", component.stacks.get(i).encode(class_5455.INSTANCE));
            list.add(entry);
        }
        return list;
    });

    private final List<class_1799> stacks;

    private class_9288(List<class_1799> stacks) {
        this.stacks = stacks;
    }

    /** Copies the stacks into the list, slot by slot, as far as the list reaches. */
    public void method_57492(class_2371<class_1799> target) { // copyTo
        for (int i = 0; i < target.size(); i++) target.set(i, i < stacks.size() ? stacks.get(i).method_7972() : class_1799.field_8037);
    }

    public static class_9288 method_57493(java.util.List<class_1799> stacks) { // fromStacks
        int size = stacks.size();
        while (size > 0 && stacks.get(size - 1).method_7960()) size--;
        List<class_1799> copies = new ArrayList<>(size);
        for (int i = 0; i < size; i++) copies.add(stacks.get(i).method_7972());
        return new class_9288(List.copyOf(copies));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_9288 c) || c.stacks.size() != stacks.size()) return false;
        for (int i = 0; i < stacks.size(); i++) if (!class_1799.method_7973(stacks.get(i), c.stacks.get(i))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return stacks.size();
    }
}
