/*
 * Keeps one 54-slot container for the Aldeão's collected items, with slot 0 set apart for
 * emeralds. Loot goes through addItemSkippingEmeraldSlot, which fills slots 1 up to the caller's
 * sizeLimit, while addEmerald touches only slot 0; both hand back whatever did not fit. createTag
 * and fromTag save and restore each non-empty slot together with its index, so all 54 slots
 * round-trip even when a caller or view works with fewer.
 */
package com.sytabex.companionai.progression.runtime;

import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;

/**
 * Chest inventory do Aldeão (Item Collector passivo). O slot {@link #EMERALD_SLOT} é
 * reservado para esmeraldas; os demais recebem o loot.
 */
public final class AldeaoChestInventory {

    public static final int EMERALD_SLOT = 0;

    public static final int SIZE_BASE = 27;
    public static final int SIZE_EXPANDED = 54;

    private final class_1277 storage;

    public AldeaoChestInventory() {
        // The container is always built at the expanded size; the smaller capacity comes only from
        // the sizeLimit or view size that callers pass in.
        this.storage = new class_1277(SIZE_EXPANDED);
    }

    public class_1277 getStorage() {
        return storage;
    }

    /** Insere um stack de loot (mob drop) no baú, exceto na emerald slot. Spread sobre
     *  todos os slots não-emerald. Se o baú encher, retorna o sobrante. */
    public class_1799 addItemSkippingEmeraldSlot(class_1799 stack, int sizeLimit) {
        if (stack.method_7960()) return stack;
        class_1799 remaining = stack.method_7972();

        // Stackable: tenta merge em qualquer slot com mesmo item.
        for (int i = 1; i < sizeLimit && !remaining.method_7960(); i++) {
            class_1799 slot = storage.method_5438(i);
            if (slot.method_7960()) continue;
            if (!class_1799.method_31577(slot, remaining)) continue;
            // The cap is the lower of the item's own stack size and the container's per-slot
            // limit.
            int max = Math.min(slot.method_7914(), storage.method_5444());
            int room = max - slot.method_7947();
            if (room <= 0) continue;
            int move = Math.min(room, remaining.method_7947());
            slot.method_7933(move);
            remaining.method_7934(move);
            storage.method_5431();
        }
        // Slots vazios.
        for (int i = 1; i < sizeLimit && !remaining.method_7960(); i++) {
            class_1799 slot = storage.method_5438(i);
            if (!slot.method_7960()) continue;
            class_1799 placed = remaining.method_7972();
            int max = Math.min(placed.method_7914(), storage.method_5444());
            // The placed copy is trimmed to one full stack, so an oversized input spreads across
            // several empty slots.
            placed.method_7939(Math.min(placed.method_7947(), max));
            storage.method_5447(i, placed);
            remaining.method_7934(placed.method_7947());
        }
        return remaining;
    }

    /** Insere emeralds exclusivamente no slot dedicado 0. Retorna o sobrante. */
    public class_1799 addEmerald(class_1799 emeraldStack) {
        if (emeraldStack.method_7960()) return emeraldStack;
        class_1799 remaining = emeraldStack.method_7972();
        class_1799 slot = storage.method_5438(EMERALD_SLOT);
        // An empty slot 0 takes up to one full stack; if it already holds some other item, nothing
        // moves and the whole stack comes back as leftover.
        if (slot.method_7960()) {
            int max = Math.min(emeraldStack.method_7914(), storage.method_5444());
            int put = Math.min(remaining.method_7947(), max);
            class_1799 placed = remaining.method_7972();
            placed.method_7939(put);
            storage.method_5447(EMERALD_SLOT, placed);
            remaining.method_7934(put);
        } else if (class_1799.method_31577(slot, remaining)) {
            int max = Math.min(slot.method_7914(), storage.method_5444());
            int room = max - slot.method_7947();
            int move = Math.min(room, remaining.method_7947());
            if (move > 0) {
                slot.method_7933(move);
                remaining.method_7934(move);
                storage.method_5431();
            }
        }
        return remaining;
    }

    public class_2499 createTag(class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (int i = 0; i < storage.method_5439(); i++) {
            class_1799 stack = storage.method_5438(i);
            if (stack.method_7960()) continue;
            class_2487 entry = new class_2487();
            // The slot index is stored as a byte, which is wide enough for every index of this
            // 54-slot container.
            entry.method_10567("Slot", (byte) i);
            list.add(stack.method_57376(registries, entry));
        }
        return list;
    }

    public void fromTag(class_2499 tag, class_7225.class_7874 registries) {
        // Every slot is emptied first, so slots missing from the tag end up empty after loading.
        for (int i = 0; i < storage.method_5439(); i++) {
            storage.method_5447(i, class_1799.field_8037);
        }
        for (int i = 0; i < tag.size(); i++) {
            class_2487 entry = tag.method_10602(i);
            // 1 = tipo de tag byte
            if (!entry.method_10573("Slot", 1)) continue;
            // Masking with 255 reads the byte as 0 to 255, and any index past the container size
            // is dropped.
            int slot = entry.method_10571("Slot") & 255;
            if (slot < 0 || slot >= storage.method_5439()) continue;
            class_1799.method_57360(registries, entry).ifPresent(stack -> storage.method_5447(slot, stack));
        }
    }
}
