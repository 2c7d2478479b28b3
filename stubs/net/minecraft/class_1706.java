// Stand-in for Minecraft's screen/AnvilScreenHandler, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;


/**
 * Two input slots and an output slot over the player's inventory. The output is the first input repaired with its
 * material or with a second one of its kind, given the enchantments of the second input (or of an enchanted book).
 * Experience levels are not kept by the stand-in, so the level cost is not charged.
 */
public class class_1706 extends class_1703 {
    private final class_1277 input = new class_1277(2) {
        @Override
        public void method_5431() {
            super.method_5431();
            updateResult();
        }
    };
    private final class_1277 output = new class_1277(1);
    private final class_3915 levelCost = class_3915.method_17403();
    private int repairItemUsage;

    public class_1706(int syncId, class_1661 playerInventory, class_3914 context) {
        super(class_3917.ANVIL, syncId);
        method_7621(new class_1735(input, 0, 27, 47));
        method_7621(new class_1735(input, 1, 76, 47));
        method_7621(new class_1735(output, 0, 134, 47) {
            @Override
            public boolean method_7680(class_1799 stack) { return false; }

            @Override
            public boolean method_7674(class_1657 player) { return levelCost.method_17407() > 0 && method_7681(); }

            @Override
            public void method_7667(class_1657 player, class_1799 stack) { takeOutput(); }
        });
        class_1718.addPlayerSlots(this, playerInventory, 84);
        method_17362(levelCost);
    }

    private void takeOutput() {
        input.method_5447(0, class_1799.field_8037);
        class_1799 addition = input.method_5438(1);
        if (repairItemUsage > 0 && addition.method_7947() > repairItemUsage) {
            addition.method_7934(repairItemUsage);
            input.method_5447(1, addition);
        } else {
            input.method_5447(1, class_1799.field_8037);
        }
        levelCost.method_17404(0);
    }

    private void updateResult() {
        class_1799 first = input.method_5438(0);
        repairItemUsage = 0;
        if (first.method_7960()) {
            output.method_5447(0, class_1799.field_8037);
            levelCost.method_17404(0);
            return;
        }
        class_1799 result = first.method_7972();
        class_1799 addition = input.method_5438(1);
        int cost = 0;
        if (!addition.method_7960()) {
            boolean book = addition.method_31574(class_1802.field_8598);
            if (result.method_7963() && result.method_7909().canRepair(result, addition)) {
                int step = Math.min(result.method_7919(), result.method_7936() / 4);
                if (step <= 0) {
                    output.method_5447(0, class_1799.field_8037);
                    levelCost.method_17404(0);
                    return;
                }
                int used = 0;
                while (step > 0 && used < addition.method_7947()) {
                    result.method_7974(result.method_7919() - step);
                    cost++;
                    step = Math.min(result.method_7919(), result.method_7936() / 4);
                    used++;
                }
                repairItemUsage = used;
            } else {
                if (!book && (!result.method_31574(addition.method_7909()) || !result.method_7963())) {
                    output.method_5447(0, class_1799.field_8037);
                    levelCost.method_17404(0);
                    return;
                }
                if (result.method_7963() && !book) {
                    int max = result.method_7936();
                    int left = (max - first.method_7919()) + (max - addition.method_7919()) + max * 12 / 100;
                    int damage = Math.max(0, max - left);
                    if (damage < result.method_7919()) {
                        result.method_7974(damage);
                        cost += 2;
                    }
                }
                for (var entry : addition.method_58657().method_57539()) {
                    class_6880<class_1887> enchantment = entry.getKey();
                    int have = class_1890.method_8225(enchantment, result);
                    int level = have == entry.getIntValue() ? have + 1 : Math.max(have, entry.getIntValue());
                    boolean fits = enchantment.comp_349().method_8192(first) || first.method_31574(class_1802.field_8598);
                    ArrayList<class_6880<class_1887>> others = new ArrayList<>();
                    for (var held : result.method_58657().method_57539()) {
                        if (!held.getKey().equals(enchantment)) others.add(held.getKey());
                    }
                    // A rejected enchantment adds one here and the result is still offered, unlike
                    // Minecraft, which adds one per conflicting enchantment, lets a creative
                    // player apply any, and gives no output when every enchantment was rejected.
                    if (!fits || !class_1890.method_8201(others, enchantment)) {
                        cost++;
                        continue;
                    }
                    level = Math.min(level, enchantment.comp_349().maxLevel);
                    final int set = level;
                    class_1890.method_57531(result, b -> b.method_57547(enchantment, set));
                    // Here the level alone is added, unlike Minecraft, which multiplies it by the
                    // enchantment's anvil cost, halved when the second input is a book.
                    cost += level;
                }
            }
        }
        if (cost <= 0) result = class_1799.field_8037;
        output.method_5447(0, result);
        // No prior-work penalty is added or raised in this stub, unlike Minecraft, which adds both
        // inputs' repair cost to the level cost and gives the output a higher one.
        levelCost.method_17404(cost);
    }

    @Override
    public void method_7595(class_1657 player) { // onClosed
        super.method_7595(player);
        method_7607(player, input);
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; } // canUse

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) { // quickMove
        class_1735 slot = method_7611(slotIndex);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 held = slot.method_7677();
        class_1799 copy = held.method_7972();
        if (slotIndex == 2) {
            if (!slot.method_7674(player) || !method_7616(held, 3, field_7761.size(), true)) return class_1799.field_8037;
            slot.method_7667(player, copy);
        } else if (slotIndex < 2) {
            if (!method_7616(held, 3, field_7761.size(), false)) return class_1799.field_8037;
        } else if (!method_7616(held, 0, 2, false)) {
            return class_1799.field_8037;
        }
        if (held.method_7960()) slot.method_53512(class_1799.field_8037);
        else slot.method_7668();
        return copy;
    }
}
