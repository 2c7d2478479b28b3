// Stand-in for Minecraft's item/ItemStack, only what CompanionAI calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;


/**
 * An item, a count, a damage value and the stack's components (starting as the item's defaults).
 * A stack with no item or a count of 0 or less is empty.
 */
public final class class_1799 implements class_9322 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0, 0, new LinkedHashMap<>()); // EMPTY

    private final class_1792 item;
    private int count;
    private int damage;
    private final Map<class_9331<?>, Object> components;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this(item == null ? null : item.method_8389(), count, 0,
                new LinkedHashMap<>(item == null || item.method_8389() == null ? Map.of() : item.method_8389().components));
    }

    private class_1799(class_1792 item, int count, int damage, Map<class_9331<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.damage = damage;
        this.components = components;
    }

    public boolean method_31573(class_6862<class_1792> tag) { // isIn
        return !method_7960() && class_6862.contains(tag, class_7923.field_41178.method_10221(item));
    }

    public boolean method_31574(class_1792 item) { return method_7909() == item; } // isOf

    public static boolean method_31577(class_1799 left, class_1799 right) { // areItemsAndComponentsEqual
        if (left.method_7960() || right.method_7960()) return left.method_7960() && right.method_7960();
        return left.item == right.item && left.damage == right.damage && left.components.equals(right.components);
    }

    public class_1799 method_46651(int newCount) { // copyWithCount
        if (method_7960()) return field_8037;
        class_1799 copy = method_7972();
        copy.count = newCount;
        return copy;
    }

    /** Hands each attribute modifier of this stack's ATTRIBUTE_MODIFIERS component that applies in {@code slot}. */
    public void method_57354(class_1304 slot, BiConsumer<class_6880<class_1320>, class_1322> consumer) { // applyAttributeModifiers
        // Only the stack's own attribute-modifier component is read. Minecraft then also hands on
        // the attribute modifiers that the stack's enchantments grant, which this stub never adds.
        class_9285 mods = method_57825(class_9334.field_49636, class_9285.field_49326);
        for (class_9285.class_9287 e : mods.comp_2393()) {
            if (e.comp_2397().method_57286(slot)) consumer.accept(e.comp_2395(), e.comp_2396());
        }
    }

    /** Reads a stack written by {@link #encode}; empty when the item id is unknown. */
    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 element) { // fromNbt
        if (!(element instanceof class_2487 nbt) || !nbt.method_10545("id")) return Optional.empty();
        class_2960 id = class_2960.method_60654(nbt.method_10558("id"));
        class_1792 item = class_7923.field_41178.method_10223(id);
        if (item == null || item == class_1802.field_8162) return Optional.empty();
        class_1799 stack = new class_1799(item, nbt.method_10545("count") ? nbt.method_10550("count") : 1);
        stack.damage = nbt.method_10550("damage");
        if (nbt.method_10545("components")) {
            class_2487 saved = nbt.method_10562("components");
            for (String key : saved.method_10541()) {
                boolean removed = key.startsWith("!");
                class_9331<?> type = class_7923.field_49658.method_10223(class_2960.method_60654(removed ? key.substring(1) : key));
                if (type == null) continue;
                if (removed) stack.components.remove(type);
                else stack.decodeComponent(type, saved.method_10580(key));
            }
        }
        return Optional.of(stack);
    }

    /** Writes id, count, damage and the components that differ from the item's defaults ("!id" for a removed default). */
    class_2487 encode(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.method_10569("count", count);
        // Damage is written as a top-level "damage" key, kept apart from the components. Minecraft
        // stores damage as a component of its own and encodes stacks with its codec.
        if (damage != 0) nbt.method_10569("damage", damage);
        class_2487 saved = new class_2487();
        components.forEach((type, value) -> {
            if (Objects.equals(item.components.get(type), value)) return;
            class_2520 element = encodeComponent(type, value);
            if (element != null) saved.method_10566(class_7923.field_49658.method_10221(type).toString(), element);
        });
        for (class_9331<?> type : item.components.keySet()) {
            if (!components.containsKey(type)) saved.method_10566("!" + class_7923.field_49658.method_10221(type), new class_2487());
        }
        if (!saved.method_10541().isEmpty()) nbt.method_10566("components", saved);
        return nbt;
    }

    /** Writes the stack into {@code prefix} (an NBT compound), beside what it already holds. */
    public class_2520 method_57376(class_7225.class_7874 registries, class_2520 prefix) { // encode
        return ((class_2487) prefix).method_10543(encode(registries));
    }

    @SuppressWarnings("unchecked")
    private static <T> class_2520 encodeComponent(class_9331<T> type, Object value) {
        com.mojang.serialization.Codec<T> codec = type.method_57875();
        return codec == null ? null : codec.encodeStart(class_2509.field_11560, (T) value).getOrThrow();
    }

    private <T> void decodeComponent(class_9331<T> type, class_2520 element) {
        com.mojang.serialization.Codec<T> codec = type.method_57875();
        // A component that fails to parse throws from getOrThrow, so fromNbt throws too, whereas
        // Minecraft's fromNbt logs the error and returns an empty Optional.
        if (codec != null) components.put(type, codec.parse(class_2509.field_11560, element).getOrThrow());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); } // get

    @Override
    public <T> T method_57825(class_9331<? extends T> type, T fallback) { // getOrDefault
        T value = method_57824(type);
        return value != null ? value : fallback;
    }

    @Override
    public boolean method_57826(class_9331<?> type) { return components.containsKey(type); } // contains

    /** Sets the component and returns the value it had; a null value removes it. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) { // set
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) { return (T) components.remove(type); } // remove

    public class_9304 method_58657() { return method_57825(class_9334.field_49633, class_9304.field_49385); } // getEnchantments

    public class_1799 method_60503(class_1935 item) { // withItem
        if (method_7960()) return field_8037;
        class_1799 changed = new class_1799(item, count);
        changed.damage = damage;
        changed.components.putAll(components);
        return changed;
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; } // getItem
    public int method_7914() { return method_7960() ? 64 : item.maxCount; } // getMaxCount
    public int method_7919() { return damage; } // getDamage

    /** Damageable items and books, when not enchanted yet. */
    public boolean method_7923() { // isEnchantable
        if (method_7960() || method_7942()) return false;
        return item.maxDamage > 0 || item == class_1802.field_8529;
    }

    /** The tool's material speed on blocks of its kind, 1 otherwise. */
    public float method_7924(class_2680 state) { // getMiningSpeedMultiplier
        if (!method_7960() && item instanceof class_1831 tool) return tool.miningSpeed(state);
        return 1.0f;
    }

    public void method_7933(int amount) { method_7939(count + amount); } // increment
    public void method_7934(int amount) { method_7939(count - amount); } // decrement
    public int method_7936() { return method_7960() ? 0 : item.maxDamage; } // getMaxDamage
    public void method_7939(int newCount) { if (this != field_8037) count = newCount; } // setCount
    public boolean method_7942() { return !method_58657().method_57539().isEmpty(); } // hasEnchantments
    public int method_7947() { return method_7960() ? 0 : count; } // getCount
    public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; } // isEmpty
    public boolean method_7963() { return method_7936() > 0; } // isDamageable

    public class_2561 method_7964() { // getName
        class_2561 custom = method_57824(class_9334.field_49631);
        if (custom != null) return custom;
        return method_7909().method_7864(this);
    }

    /** Wears the stack by {@code amount}; it breaks (shrinks by one) when the damage reaches the maximum. */
    public void method_7970(int amount, class_1309 entity, class_1304 slot) { // damage
        // Entity and slot are ignored, unlike in Minecraft: Unbreaking never saves a point,
        // creative players still wear items, and no break callback runs. For example, a 64-use
        // fishing rod at damage 63 damaged by 1 reaches 64, shrinks to count 0 and resets its
        // damage to 0.
        if (!method_7963() || amount <= 0) return;
        damage += amount;
        if (damage >= item.maxDamage) {
            method_7934(1);
            damage = 0;
        }
    }

    public class_1799 method_7971(int amount) { // split
        int taken = Math.min(amount, method_7947());
        class_1799 part = method_46651(taken);
        method_7934(taken);
        return part;
    }

    public class_1799 method_7972() { // copy
        if (method_7960()) return field_8037;
        return new class_1799(item, count, damage, new LinkedHashMap<>(components));
    }

    public static boolean method_7973(class_1799 left, class_1799 right) { // areEqual
        if (left == right) return true;
        return left.method_7947() == right.method_7947() && method_31577(left, right);
    }

    public void method_7974(int newDamage) { damage = Math.max(0, Math.min(newDamage, method_7936())); } // setDamage

    public void method_7978(class_6880<class_1887> enchantment, int level) { // addEnchantment
        class_1890.method_57531(this, builder -> builder.method_57547(enchantment, Math.max(level, builder.method_57546(enchantment))));
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
