// Stand-in for Minecraft's item/Item, only what CompanionAI calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


public class class_1792 implements class_1935 {
    final int maxCount;
    final int maxDamage;
    final class_1792 recipeRemainder;
    /** How well the enchanting table treats this item; 0 = not at all. */
    final int enchantability;
    /** The components every new stack of this item starts with. */
    final Map<class_9331<?>, Object> components;

    public class_1792(class_1792.class_1793 settings) {
        this.maxCount = settings.maxDamage > 0 ? 1 : settings.maxCount;
        this.maxDamage = settings.maxDamage;
        this.recipeRemainder = settings.recipeRemainder;
        this.enchantability = settings.enchantability;
        this.components = new LinkedHashMap<>(settings.components);
    }

    @Override
    public class_1792 method_8389() { return this; } // asItem

    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) { } // appendTooltip
    public boolean method_7857() { return recipeRemainder != null; } // hasRecipeRemainder
    public class_1792 method_7858() { return recipeRemainder; } // getRecipeRemainder
    public class_2561 method_7864(class_1799 stack) { return class_2561.method_43471(translationKey()); } // getName

    /** Right click with this item in hand; plain items do nothing. */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) { // use
        return class_1271.method_22430(user.method_5998(hand));
    }

    /** Right click with this item on a block; plain items leave it to the item's own use. */
    public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; } // useOnBlock

    /** Whether {@code ingredient} repairs {@code stack} in an anvil. */
    boolean canRepair(class_1799 stack, class_1799 ingredient) { return false; }

    /** "item.namespace.path", from the id this item has in the item registry. */
    String translationKey() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + String.valueOf(id).replace(':', '.');
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }

    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;
        class_1792 recipeRemainder;
        int enchantability;
        final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

        public class_1792.class_1793 method_7889(int count) { this.maxCount = count; return this; } // maxCount
        public class_1792.class_1793 method_7894(class_1814 rarity) { return this; } // rarity: the stand-in shows no rarity

        /** Durability for tools and armor (stack size becomes 1). */
        class_1792.class_1793 maxDamage(int damage) { this.maxDamage = damage; return this; }

        class_1792.class_1793 enchantability(int value) { this.enchantability = value; return this; }

        class_1792.class_1793 recipeRemainder(class_1792 item) { this.recipeRemainder = item; return this; }

        <T> class_1792.class_1793 component(class_9331<T> type, T value) { this.components.put(type, value); return this; }
    }

    /** Where a tooltip is built (world and registries); the stand-in needs nothing from it. */
    public static interface class_9635 {
    }
}
