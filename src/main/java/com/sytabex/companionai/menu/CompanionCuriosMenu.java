/*
 * Builds a companion accessories menu with one slot per CuriosLayout entry, then 27 main
 * player-inventory slots and 9 hotbar slots. Each accessory slot accepts only a CurioItem whose
 * slot() matches that entry's type. Slot indexes therefore run curios first, from 0 to CURIO_END,
 * then the player slots up to PLAYER_END, and method_7601 relies on that order to pick a
 * direction. The server builds the menu from the entity directly through open; the client builds
 * it from a CompanionMenuPayload by looking the entity up by id in the player's level.
 */
package com.sytabex.companionai.menu;

import com.sytabex.companionai.curios.CurioItem;
import com.sytabex.companionai.curios.CurioSlot;
import com.sytabex.companionai.curios.CuriosLayout;
import com.sytabex.companionai.entity.CompanionEntity;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Menu de acessórios do companion.
 *
 * <p>Layout (em pixels, coordenadas relativas ao canto superior-esquerdo da tela):</p>
 * <pre>
 *   Col1 x=52  |  Col2 x=106
 *   slots de acessório a partir de y=18, dois por linha, 18 px por linha
 *   player inv: y 128, hotbar y 186
 * </pre>
 */
public class CompanionCuriosMenu extends class_1703 {

    /** Posições fixas do layout visual. */
    private static final int[] COL = { 52, 106 };   // X de cada coluna

    private final CompanionEntity companion;
    private final class_1263 curios;

    private static final int CURIO_END   = CuriosLayout.SIZE;
    /**
     * 36 is the 27 main slots plus the 9 hotbar slots added after the curios, so player slots
     * occupy indexes CURIO_END up to, but excluding, PLAYER_END.
     */
    private static final int PLAYER_END  = CURIO_END + 27 + 9;

    /** Construtor server-side. */
    public CompanionCuriosMenu(int syncId, class_1661 playerInv, CompanionEntity companion) {
        super(ModMenus.CURIOS, syncId);
        this.companion = companion;
        this.curios    = companion.getCurios();

        // Slots de acessório conforme CuriosLayout
        for (int i = 0; i < CuriosLayout.SIZE; i++) {
            // The anonymous slot below captures type, so each slot checks against its own layout
            // entry.
            final CurioSlot type = CuriosLayout.SLOTS[i];
            int colIndex = i % 2;            // 0 = esquerda, 1 = direita
            int row      = i / 2;
            int x = COL[colIndex];
            // Two slots per row, 18 px apart: i=3 gives colIndex 1 and row 1, so x=106 and y=36.
            int y = 18 + row * 18;
            method_7621(new class_1735(curios, i, x, y) {
                @Override public boolean method_7680(class_1799 stack) {
                    // Rejects stacks whose item is not a CurioItem, and CurioItems meant for
                    // another slot type; method_7675 below caps the slot at one item.
                    return stack.method_7909() instanceof CurioItem ci && ci.slot() == type;
                }
                @Override public int method_7675() { return 1; }
            });
        }

        // Inventário do player: 27 slots principais
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory uses player indexes 9 to 35: row 1, col 2 maps to index 20 at
                // x=44, y=146.
                method_7621(new class_1735(playerInv, col + row * 9 + 9,
                        8 + col * 18, 128 + row * 18));
            }
        }
        // Hotbar
        for (int col = 0; col < 9; col++) {
            method_7621(new class_1735(playerInv, col, 8 + col * 18, 186));
        }
    }

    /** Construtor client-side. */
    public CompanionCuriosMenu(int syncId, class_1661 playerInv, CompanionMenuPayload payload) {
        // Throws IllegalStateException if the id does not resolve to a CompanionEntity in the
        // client's level.
        this(syncId, playerInv, resolveCompanion(playerInv.field_7546.method_37908(), payload.entityId()));
    }

    public CompanionEntity getCompanion() { return companion; }

    private static CompanionEntity resolveCompanion(class_1937 level, int entityId) {
        class_1297 e = level.method_8469(entityId);
        if (e instanceof CompanionEntity c) return c;
        throw new IllegalStateException("CompanionEntity id=" + entityId + " não encontrada no client");
    }

    @Override public boolean method_7597(class_1657 player) {
        // Stays valid only while method_5805 holds and method_5858 stays below 256, which is 16
        // squared.
        return companion.method_5805() && player.method_5858(companion) < 16.0 * 16.0;
    }

    @Override public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = this.field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;

        class_1799 stackInSlot = slot.method_7677();
        class_1799 copy = stackInSlot.method_7972();

        // Curio slots push into the player range with the true flag, so the range is tried from
        // its end first; if nothing moves, the empty stack is returned.
        if (index < CURIO_END) {
            // do curioSlot → player
            if (!method_7616(stackInSlot, CURIO_END, PLAYER_END, true)) {
                return class_1799.field_8037;
            }
        } else {
            // do player → curioSlot específico do item
            boolean moved = false;
            if (stackInSlot.method_7909() instanceof CurioItem ci) {
                // tenta o slot livre do tipo do item
                for (int i = 0; i < CURIO_END && !moved; i++) {
                    // Tries only the first slot of the item's type for which method_7681 is false;
                    // items that are not CurioItem, or that find no such slot, stay put.
                    if (CuriosLayout.SLOTS[i] == ci.slot() && !field_7761.get(i).method_7681()) {
                        moved = method_7616(stackInSlot, i, i + 1, false);
                    }
                }
            }
            if (!moved) return class_1799.field_8037;
        }

        // Clears the source slot once it is fully moved and otherwise calls method_7668; the copy
        // taken before the move is returned.
        if (stackInSlot.method_7960()) slot.method_7673(class_1799.field_8037);
        else slot.method_7668();

        return copy;
    }

    /**
     * The factory builds the menu for the given companion and sends its network id as opening
     * data, which the client constructor resolves.
     */
    public static void open(class_3222 player, CompanionEntity companion) {
        player.method_17355(new ExtendedScreenHandlerFactory<CompanionMenuPayload>() {
            @Override public class_2561 method_5476() {
                return class_2561.method_43471("companionai.gui.accessories");
            }
            @Override public class_1703 method_17357(
                    int syncId, class_1661 playerInv, class_1657 p) {
                return new CompanionCuriosMenu(syncId, playerInv, companion);
            }
            @Override public CompanionMenuPayload getScreenOpeningData(class_3222 p) {
                return new CompanionMenuPayload(companion.method_5628());
            }
        });
    }
}
