// Stand-in for Minecraft's component/type/ItemEnchantmentsComponent, only what CompanionAI calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Enchantments and their levels (levels above 0 only). */
public class class_9304 {
    public static final class_9304 field_49385 = new class_9304(new Object2IntLinkedOpenHashMap<>()); // DEFAULT

    /** Saved as enchantment id → level; ids are looked up in the enchantment registry of class_5455.INSTANCE. */
    static final Codec<class_9304> CODEC = Codec.unboundedMap(Codec.STRING, Codec.INT).comapFlatMap(map -> {
        class_2378<class_1887> registry = class_5455.INSTANCE.method_30530(class_7924.field_41265);
        Object2IntLinkedOpenHashMap<class_6880<class_1887>> levels = new Object2IntLinkedOpenHashMap<>();
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            class_1887 enchantment = registry.method_10223(class_2960.method_60654(e.getKey()));
            if (enchantment == null) return DataResult.error(() -> "Unknown enchantment " + e.getKey());
            // Any int level is stored as read here, even 0 or negative, while Minecraft's codec
            // accepts only levels 1 to 255.
            levels.put(registry.method_40290(class_5321.method_29179(class_7924.field_41265, class_2960.method_60654(e.getKey()))), (int) e.getValue());
        }
        return DataResult.success(new class_9304(levels));
    }, component -> {
        Map<String, Integer> map = new LinkedHashMap<>();
        for (Object2IntMap.Entry<class_6880<class_1887>> e : component.enchantments.object2IntEntrySet()) {
            e.getKey().method_40230().ifPresent(key -> map.put(key.method_29177().toString(), e.getIntValue()));
        }
        return map;
    });

    /**
     * No tooltip flag is kept, while Minecraft's component also carries whether its enchantments
     * show in the tooltip and compares that flag in equals.
     */
    private final Object2IntLinkedOpenHashMap<class_6880<class_1887>> enchantments;

    class_9304(Object2IntLinkedOpenHashMap<class_6880<class_1887>> enchantments) {
        this.enchantments = enchantments;
    }

    public java.util.Set<Object2IntMap.Entry<class_6880<class_1887>>> method_57539() { // getEnchantmentEntries
        return java.util.Collections.unmodifiableSet(enchantments.object2IntEntrySet());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9304 c && c.enchantments.equals(enchantments);
    }

    @Override
    public int hashCode() {
        return enchantments.hashCode();
    }

    @Override
    public String toString() {
        return "ItemEnchantments" + enchantments;
    }

    /** A changeable copy of a component. */
    public static class class_9305 {
        private final Object2IntLinkedOpenHashMap<class_6880<class_1887>> enchantments;

        public class_9305(class_9304 component) {
            this.enchantments = new Object2IntLinkedOpenHashMap<>(component.enchantments);
        }

        public java.util.Set<class_6880<class_1887>> method_57545() { return Set.copyOf(enchantments.keySet()); } // getEnchantments
        public int method_57546(class_6880<class_1887> enchantment) { return enchantments.getInt(enchantment); } // getLevel

        /** Sets the level; 0 or less removes the enchantment. */
        public void method_57547(class_6880<class_1887> enchantment, int level) { // set
            if (level <= 0) enchantments.removeInt(enchantment);
            else enchantments.put(enchantment, level);
        }

        public class_9304 method_57549() { return new class_9304(new Object2IntLinkedOpenHashMap<>(enchantments)); } // build
    }
}
