/*
 * Holds the autonomous miner's 54-slot storage and the game time of its last "chest full" message.
 * addItem fills slots 0 up to the caller's sizeLimit, first merging into matching stacks and then
 * using empty slots, and returns what did not fit; isFull checks that same range. Saving and
 * loading use the container's own list format.
 */
package com.sytabex.companionai.progression.runtime;

import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_2499;
import net.minecraft.class_7225;

/**
 * Chest inventory pro Minerador autônomo. Capacidade exposta: 27 base, 54 expandida.
 */
public final class OreChestInventory {

    public static final int SIZE_BASE = 27;
    public static final int SIZE_EXPANDED = 54;

    /** Cooldown em ticks entre mensagens de "baú cheio". 1200 ticks = 60s. */
    public static final long FULL_MESSAGE_COOLDOWN_TICKS = 1200L;

    private final class_1277 storage;
    /**
     * Starting one cooldown in the past means a check at game time 0 already sees the full 1200
     * ticks as elapsed, so the first message is not held back.
     */
    private long lastFullMessageGameTime = -FULL_MESSAGE_COOLDOWN_TICKS;

    public OreChestInventory() {
        this.storage = new class_1277(SIZE_EXPANDED);
    }

    public class_1277 getStorage() {
        return storage;
    }

    public long getLastFullMessageGameTime() {
        return lastFullMessageGameTime;
    }

    public void setLastFullMessageGameTime(long t) {
        this.lastFullMessageGameTime = t;
    }

    /** Tenta agregar um stack de itens. Retorna o quanto sobrou (não coube). */
    public class_1799 addItem(class_1799 stack, int sizeLimit) {
        if (stack.method_7960()) return stack;
        class_1799 remaining = stack.method_7972();

        // 1° pass: tenta merge em stacks existentes do mesmo item.
        for (int i = 0; i < sizeLimit && !remaining.method_7960(); i++) {
            class_1799 slot = storage.method_5438(i);
            if (slot.method_7960()) continue;
            if (!class_1799.method_31577(slot, remaining)) continue;
            int max = Math.min(slot.method_7914(), storage.method_5444());
            int room = max - slot.method_7947();
            if (room <= 0) continue;
            int move = Math.min(room, remaining.method_7947());
            slot.method_7933(move);
            remaining.method_7934(move);
            storage.method_5431();
        }

        // 2° pass: usa slots vazios.
        for (int i = 0; i < sizeLimit && !remaining.method_7960(); i++) {
            class_1799 slot = storage.method_5438(i);
            if (!slot.method_7960()) continue;
            class_1799 placed = remaining.method_7972();
            int max = Math.min(placed.method_7914(), storage.method_5444());
            // Trimmed to one full stack so a larger input spreads over several empty slots.
            placed.method_7939(Math.min(placed.method_7947(), max));
            storage.method_5447(i, placed);
            remaining.method_7934(placed.method_7947());
        }

        return remaining;
    }

    public boolean isFull(int sizeLimit) {
        // Full means every slot in range is at its cap; any partly filled slot counts as room even
        // if the incoming item would not match it, and a sizeLimit of 0 counts as full.
        for (int i = 0; i < sizeLimit; i++) {
            class_1799 s = storage.method_5438(i);
            if (s.method_7960()) return false;
            int max = Math.min(s.method_7914(), storage.method_5444());
            if (s.method_7947() < max) return false;
        }
        return true;
    }

    public class_2499 createTag(class_7225.class_7874 registries) {
        return storage.method_7660(registries);
    }

    public void fromTag(class_2499 tag, class_7225.class_7874 registries) {
        storage.method_7659(tag, registries);
    }
}
