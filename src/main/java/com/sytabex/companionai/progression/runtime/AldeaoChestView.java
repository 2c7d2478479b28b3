/*
 * Exposes the Aldeão's chest storage to a container screen as a window over its first viewSize
 * slots, slot 0 included, forwarding every read and write to that shared storage with no item
 * filter. Size, emptiness and clearing follow viewSize, while the slot accessors pass any index
 * through unchanged.
 */
package com.sytabex.companionai.progression.runtime;

import com.sytabex.companionai.entity.CompanionEntity;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

/**
 * View wrapper sobre o storage do baú interno do Aldeão, com cap configurável.
 * Mesmo padrão do {@link OreChestView} mas sem restrição de filtro (aceita qualquer
 * item). O slot {@link AldeaoChestInventory#EMERALD_SLOT} é visível.
 */
public final class AldeaoChestView implements class_1263 {
    private final CompanionEntity companion;
    private final class_1277 storage;
    private final int viewSize;

    public AldeaoChestView(CompanionEntity companion, int viewSize) {
        this.companion = companion;
        // The view holds the companion's own storage, so changes made here show at once in
        // AldeaoChestInventory.
        this.storage = companion.getAldeaoChestInventory().getStorage();
        this.viewSize = viewSize;
    }

    @Override
    public int method_5439() {
        return viewSize;
    }

    @Override
    public boolean method_5442() {
        for (int i = 0; i < viewSize; i++) {
            if (!storage.method_5438(i).method_7960()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return storage.method_5438(slot);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        return storage.method_5434(slot, amount);
    }

    @Override
    public class_1799 method_5441(int slot) {
        return storage.method_5441(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        storage.method_5447(slot, stack);
    }

    @Override
    public void method_5431() {
        storage.method_5431();
    }

    @Override
    public boolean method_5443(class_1657 player) {
        // Stays open only while the companion is alive and the player's distance to it is under
        // 256.0.
        return companion.method_5805() && player.method_5858(companion) < 256.0;
    }

    @Override
    public void method_5448() {
        // Only visible slots are cleared; with viewSize 27, slots 27 to 53 keep their items.
        for (int i = 0; i < viewSize; i++) {
            storage.method_5447(i, class_1799.field_8037);
        }
    }
}
