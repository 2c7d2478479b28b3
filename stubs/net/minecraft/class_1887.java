// Stand-in for Minecraft's enchantment/Enchantment, only what CompanionAI calls.
package net.minecraft;

import java.util.function.Predicate;


/** What the game needs of an enchantment: the items it fits, its weight, levels, costs and exclusive group. */
public final class class_1887 {
    final Predicate<class_1799> supported;
    final int weight;
    final int maxLevel;
    final int minBase, minPerLevel, maxBase, maxPerLevel;
    /** Enchantments of the same non-null group do not go together. */
    final String exclusiveGroup;

    class_1887(Predicate<class_1799> supported, int weight, int maxLevel,
               int minBase, int minPerLevel, int maxBase, int maxPerLevel, String exclusiveGroup) {
        this.supported = supported;
        this.weight = weight;
        this.maxLevel = maxLevel;
        this.minBase = minBase;
        this.minPerLevel = minPerLevel;
        this.maxBase = maxBase;
        this.maxPerLevel = maxPerLevel;
        this.exclusiveGroup = exclusiveGroup;
    }

    public boolean method_8192(class_1799 stack) { return supported.test(stack); } // isAcceptableItem

    int getMinPower(int level) { return minBase + minPerLevel * (level - 1); }

    int getMaxPower(int level) { return maxBase + maxPerLevel * (level - 1); }

    /** Two different enchantments go together unless they share an exclusive group. */
    static boolean canBeCombined(class_6880<class_1887> a, class_6880<class_1887> b) {
        if (a.equals(b) || a.comp_349() == b.comp_349()) return false;
        String group = a.comp_349().exclusiveGroup;
        return group == null || !group.equals(b.comp_349().exclusiveGroup);
    }
}
