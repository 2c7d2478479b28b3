// Stand-in for Minecraft's recipe/Ingredient, only what CompanionAI calls.
package net.minecraft;

import java.util.Arrays;
import java.util.function.Predicate;


/** Matches stacks of any of its items. */
public final class class_1856 implements Predicate<class_1799> {
    private final class_1792[] items;

    private class_1856(class_1792[] items) {
        this.items = items;
    }

    static class_1856 ofItems(class_1935... items) {
        return new class_1856(Arrays.stream(items).map(class_1935::method_8389).toArray(class_1792[]::new));
    }

    /**
     * With no items this matches nothing; the game's Ingredient then matches an empty stack.
     */
    @Override
    public boolean test(class_1799 stack) {
        for (class_1792 item : items) if (stack.method_31574(item)) return true;
        return false;
    }

    public boolean method_8103() { return items.length == 0; } // isEmpty

    public class_1799[] method_8105() { // getMatchingStacks
        return Arrays.stream(items).map(class_1799::new).toArray(class_1799[]::new);
    }
}
