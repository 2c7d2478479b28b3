// Stand-in for Minecraft's enchantment/EnchantmentHelper, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;


public class class_1890 {
    /**
     * Writes one fixed component whatever the item; the game keeps an enchanted book's
     * enchantments in a separate stored component, and apply here also uses only this one.
     */
    public static void method_57530(class_1799 stack, class_9304 enchantments) { stack.method_57379(class_9334.field_49633, enchantments); } // set

    /** Lets {@code applier} change the stack's enchantments, then stores the result on the stack. */
    public static class_9304 method_57531(class_1799 stack, Consumer<class_9304.class_9305> applier) { // apply
        class_9304.class_9305 builder = new class_9304.class_9305(stack.method_58657());
        applier.accept(builder);
        class_9304 result = builder.method_57549();
        method_57530(stack, result);
        return result;
    }

    /**
     * Reads only the stack's own enchantments; the game's check also counts the stored
     * enchantments of an enchanted book.
     */
    public static boolean method_58117(class_1799 stack) { return !stack.method_58657().method_57539().isEmpty(); } // hasEnchantments

    /** Enchants the stack as an enchanting table would at {@code level}, from the given enchantments or all. */
    public static class_1799 method_60133(class_5819 random, class_1799 stack, int level, class_5455 registryManager, Optional<? extends class_6885<class_1887>> enchantments) { // enchant
        Stream<class_6880<class_1887>> possible = enchantments.isPresent()
                ? enchantments.get().method_40239()
                : registryManager.method_30530(class_7924.field_41265).method_40270().map(e -> (class_6880<class_1887>) e);
        List<class_1889> entries = method_8230(random, stack, level, possible);
        if (stack.method_31574(class_1802.field_8529)) stack = stack.method_60503(class_1802.field_8598);
        for (class_1889 entry : entries) stack.method_7978(entry.field_9093, entry.field_9094);
        return stack;
    }

    public static boolean method_8201(Collection<class_6880<class_1887>> existing, class_6880<class_1887> candidate) { // isCompatible
        for (class_6880<class_1887> other : existing) {
            if (!class_1887.canBeCombined(other, candidate)) return false;
        }
        return true;
    }

    public static int method_8225(class_6880<class_1887> enchantment, class_1799 stack) { // getLevel
        for (var entry : stack.method_58657().method_57539()) {
            if (entry.getKey().equals(enchantment)) return entry.getIntValue();
        }
        return 0;
    }

    /** The level cost shown on slot {@code slotIndex} (0..2) of an enchanting table with {@code bookshelfCount} bookshelves. */
    public static int method_8227(class_5819 random, int slotIndex, int bookshelfCount, class_1799 stack) { // calculateRequiredExperienceLevel
        int enchantability = stack.method_7909().enchantability;
        if (enchantability <= 0) return 0;
        if (bookshelfCount > 15) bookshelfCount = 15;
        int i = random.method_43048(8) + 1 + (bookshelfCount >> 1) + random.method_43048(bookshelfCount + 1);
        if (slotIndex == 0) return Math.max(i / 3, 1);
        return slotIndex == 1 ? i * 2 / 3 + 1 : Math.max(i, bookshelfCount * 2);
    }

    /** Picks weighted random enchantments that fit the stack at the given power, dropping incompatible ones as it goes. */
    public static List<class_1889> method_8230(class_5819 random, class_1799 stack, int experienceLevel, Stream<class_6880<class_1887>> possibleEnchantments) { // generateEnchantments
        List<class_1889> result = new ArrayList<>();
        int enchantability = stack.method_7909().enchantability;
        if (enchantability <= 0) return result;
        int level = experienceLevel + 1 + random.method_43048(enchantability / 4 + 1) + random.method_43048(enchantability / 4 + 1);
        float f = (random.method_43057() + random.method_43057() - 1.0f) * 0.15f;
        level = Math.max(1, Math.round(level + level * f));
        boolean book = stack.method_31574(class_1802.field_8529);
        List<class_1889> possible = new ArrayList<>();
        final int power = level;
        possibleEnchantments.forEach(entry -> {
            class_1887 e = entry.comp_349();
            // Filters by the items an enchantment supports; unless the stack is a book, the game
            // filters by the enchantment's primary items, which can be narrower.
            if (!book && !e.method_8192(stack)) return;
            for (int lvl = e.maxLevel; lvl >= 1; lvl--) {
                if (power >= e.getMinPower(lvl) && power <= e.getMaxPower(lvl)) {
                    possible.add(new class_1889(entry, lvl));
                    break;
                }
            }
        });
        if (possible.isEmpty()) return result;
        result.add(pickWeighted(random, possible));
        while (random.method_43048(50) <= level) {
            class_1889 last = result.get(result.size() - 1);
            possible.removeIf(candidate -> !class_1887.canBeCombined(last.field_9093, candidate.field_9093));
            if (possible.isEmpty()) break;
            result.add(pickWeighted(random, possible));
            level /= 2;
        }
        return result;
    }

    private static class_1889 pickWeighted(class_5819 random, List<class_1889> entries) {
        int total = 0;
        for (class_1889 e : entries) total += e.field_9093.comp_349().weight;
        int roll = random.method_43048(total);
        for (class_1889 e : entries) {
            roll -= e.field_9093.comp_349().weight;
            if (roll < 0) return e;
        }
        return entries.get(entries.size() - 1);
    }
}
