// Stand-in for Minecraft's screen/EnchantmentScreenHandler, only what CompanionAI calls.
package net.minecraft;

import java.util.List;


/**
 * An item slot and a lapis slot over the player's inventory. onContentChanged offers three enchantments (there are
 * no bookshelves, so the power is 0); pressing button 0..2 applies the offer and uses up that many lapis.
 * Experience levels are not kept by the stand-in, so the level cost is shown but not charged.
 */
public class class_1718 extends class_1703 {
    private static final class_6862<class_1887> IN_ENCHANTING_TABLE =
            class_6862.method_40092(class_7924.field_41265, class_2960.method_60656("in_enchanting_table"));

    private final class_1277 inventory = new class_1277(2) {
        @Override
        public void method_5431() {
            super.method_5431();
            method_7609(this);
        }
    };
    private final class_3914 context;
    private final class_5819 random = class_5819.method_43047();
    private final class_3915 seed = class_3915.method_17403();
    public final int[] field_7808 = new int[3]; // enchantmentPower
    public final int[] field_7810 = {-1, -1, -1}; // enchantmentLevel
    public final int[] field_7812 = {-1, -1, -1}; // enchantmentId

    public class_1718(int syncId, class_1661 playerInventory) {
        this(syncId, playerInventory, class_3914.EMPTY);
    }

    public class_1718(int syncId, class_1661 playerInventory, class_3914 context) {
        super(class_3917.ENCHANTMENT, syncId);
        this.context = context;
        method_7621(new class_1735(inventory, 0, 15, 47) {
            @Override
            public int method_7675() { return 1; }
        });
        method_7621(new class_1735(inventory, 1, 35, 47) {
            @Override
            public boolean method_7680(class_1799 stack) { return stack.method_31574(class_1802.field_8759); }
        });
        addPlayerSlots(this, playerInventory, 84);
        for (int i = 0; i < 3; i++) {
            method_17362(arrayProperty(field_7808, i));
            method_17362(arrayProperty(field_7812, i));
            method_17362(arrayProperty(field_7810, i));
        }
        // The seed is drawn at random for each menu here and again after each enchanting, unlike
        // Minecraft, which takes the player's own enchanting-table seed, so the offers stay the
        // same across openings until the player enchants.
        seed.method_17404(random.method_43048(Integer.MAX_VALUE));
        method_17362(seed);
    }

    /** The player's main inventory (3 rows) and hotbar, from {@code y} down. */
    static void addPlayerSlots(class_1703 handler, class_1661 playerInventory, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                handler.method_7621(new class_1735(playerInventory, col + row * 9 + 9, 8 + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) handler.method_7621(new class_1735(playerInventory, col, 8 + col * 18, y + 58));
    }

    static class_3915 arrayProperty(int[] array, int index) {
        return new class_3915() {
            @Override
            public int method_17407() { return array[index]; }

            @Override
            public void method_17404(int newValue) { array[index] = newValue; }
        };
    }

    public int method_17413() { return seed.method_17407(); } // getSeed

    @Override
    public void method_7609(class_1263 changedInventory) { // onContentChanged
        if (changedInventory != inventory) return;
        class_1799 stack = inventory.method_5438(0);
        if (stack.method_7960() || !stack.method_7923()) {
            for (int i = 0; i < 3; i++) {
                field_7808[i] = 0;
                field_7812[i] = -1;
                field_7810[i] = -1;
            }
            return;
        }
        context.get((world, pos) -> {
            random.method_43052(method_17413());
            for (int i = 0; i < 3; i++) {
                field_7808[i] = class_1890.method_8227(random, i, 0, stack);
                field_7812[i] = -1;
                field_7810[i] = -1;
                if (field_7808[i] < i + 1) field_7808[i] = 0;
            }
            class_2378<class_1887> registry = world.method_30349().method_30530(class_7924.field_41265);
            for (int i = 0; i < 3; i++) {
                if (field_7808[i] <= 0) continue;
                List<class_1889> list = generate(world, stack, i, field_7808[i]);
                if (list.isEmpty()) continue;
                class_1889 shown = list.get(random.method_43048(list.size()));
                field_7812[i] = registry.method_40295().method_10206(shown.field_9093);
                field_7810[i] = shown.field_9094;
            }
            method_7623();
            return Boolean.TRUE;
        });
    }

    private List<class_1889> generate(class_1937 world, class_1799 stack, int slot, int level) {
        random.method_43052(method_17413() + slot);
        class_6885<class_1887> table = world.method_30349().method_46762(class_7924.field_41265).method_46735(IN_ENCHANTING_TABLE);
        List<class_1889> list = class_1890.method_8230(random, stack, level, table.method_40239());
        if (stack.method_31574(class_1802.field_8529) && list.size() > 1) list.remove(random.method_43048(list.size()));
        return list;
    }

    /** Applies offer {@code id} to the item and uses up id + 1 lapis. */
    @Override
    public boolean method_7604(class_1657 player, int id) { // onButtonClick
        if (id < 0 || id >= 3 || field_7808[id] <= 0) return false;
        class_1799 stack = inventory.method_5438(0);
        class_1799 lapis = inventory.method_5438(1);
        boolean creative = player.method_31549().field_7477;
        if (stack.method_7960() || (!creative && lapis.method_7947() < id + 1)) return false;
        return context.get((world, pos) -> {
            List<class_1889> list = generate(world, stack, id, field_7808[id]);
            if (list.isEmpty()) return false;
            class_1799 result = stack.method_31574(class_1802.field_8529) ? stack.method_60503(class_1802.field_8598) : stack;
            for (class_1889 entry : list) result.method_7978(entry.field_9093, entry.field_9094);
            inventory.method_5447(0, result);
            if (!creative) lapis.method_7934(id + 1);
            seed.method_17404(random.method_43048(Integer.MAX_VALUE));
            method_7609(inventory);
            return true;
        }).orElse(false);
    }

    @Override
    public void method_7595(class_1657 player) { // onClosed
        super.method_7595(player);
        method_7607(player, inventory);
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; } // canUse

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) { // quickMove
        class_1735 slot = method_7611(slotIndex);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 held = slot.method_7677();
        class_1799 copy = held.method_7972();
        if (slotIndex < 2) {
            if (!method_7616(held, 2, field_7761.size(), true)) return class_1799.field_8037;
        } else if (held.method_31574(class_1802.field_8759)) {
            if (!method_7616(held, 1, 2, false)) return class_1799.field_8037;
        } else {
            if (method_7611(0).method_7681()) return class_1799.field_8037;
            method_7611(0).method_53512(held.method_7971(1));
        }
        if (held.method_7960()) slot.method_53512(class_1799.field_8037);
        else slot.method_7668();
        return copy;
    }
}
