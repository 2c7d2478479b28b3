package com.sytabex.companionai.menu;

import com.sytabex.companionai.entity.CompanionEntity;

import net.minecraft.class_1263;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

/**
 * Container-ponte: faz o GUI de um companion reusar o sistema de slots/drag do vanilla. Cada
 * índice bate com um equipment slot de {@link #SLOTS} e lê/grava direto no {@link CompanionEntity}.
 * Não guarda estado próprio.
 */
public final class CompanionEquipmentContainer implements class_1263 {

    public static final class_1304[] SLOTS = {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172,
            class_1304.field_6166, class_1304.field_6173, class_1304.field_6171
    };

    private final CompanionEntity companion;

    public CompanionEquipmentContainer(CompanionEntity companion) {
        this.companion = companion;
    }

    /** Ordem do tabuleiro = ordem do {@link #SLOTS}: capacete, peitoral, calça, bota, mão principal, mão secundária. */
    public class_1304 slotFor(int i) {
        // No bounds check: an index outside 0..5 throws ArrayIndexOutOfBoundsException, as in
        // every accessor below.
        return SLOTS[i];
    }

    @Override
    public int method_5439() {
        return SLOTS.length;
    }

    @Override
    public boolean method_5442() {
        for (class_1304 s : SLOTS) {
            if (!companion.method_6118(s).method_7960()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return companion.method_6118(SLOTS[slot]);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 s = companion.method_6118(SLOTS[slot]);
        if (s.method_7960()) {
            return class_1799.field_8037;
        }
        // split mutates s, so the shrunken remainder is written back; an emptied stack is replaced
        // by the shared empty constant.
        class_1799 taken = s.method_7971(amount);
        companion.method_5673(SLOTS[slot], s.method_7960() ? class_1799.field_8037 : s);
        return taken;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 s = companion.method_6118(SLOTS[slot]);
        companion.method_5673(SLOTS[slot], class_1799.field_8037);
        return s;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        companion.method_5673(SLOTS[slot], stack);
    }

    @Override
    public void method_5431() {
    }

    @Override
    public boolean method_5443(class_1657 player) {
        // Same 16-block (256 squared) rule as the backpack menu.
        return companion.method_5805() && player.method_5858(companion) < 256.0;
    }

    @Override
    public void method_5448() {
        // Clearing strips all six equipment slots from the entity itself, not a copy.
        for (class_1304 s : SLOTS) {
            companion.method_5673(s, class_1799.field_8037);
        }
    }
}
