package com.sytabex.companionai.menu;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.item.BackpackItem;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1277;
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
 * Menu da mochila do companion: 27 slots deles em cima + 36 do jogador embaixo (27 da mochila
 * dele + 9 da hotbar). Shift-click vai e volta, igual no container do próprio jogador.
 */
public class CompanionBackpackMenu extends class_1703 {

    public static final int ROWS = 3;
    public static final int COLS = 9;
    public static final int BP_SIZE = ROWS * COLS;

    private static final int BP_END = BP_SIZE;            // 0..26 mochila do companion
    /**
     * The 36 player slots follow the 27 backpack slots, so indices 27..62 are the player's and
     * PLAYER_END is exclusive for the shift-click range.
     */
    private static final int PLAYER_END = BP_END + 9 * 4; // 27..62 inventário do jogador

    private final CompanionEntity companion;
    private final class_1277 backpack;

    public CompanionBackpackMenu(int syncId, class_1661 playerInv, CompanionEntity companion) {
        super(ModMenus.BACKPACK, syncId);
        this.companion = companion;
        this.backpack = companion.getBackpackContents();

        // slots da mochila do companion; não aceitam outra mochila que tenha slots.
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                // Index col + row*9 maps rows top to bottom; the x and y offsets are the pixel
                // layout of the 18-pixel slot grid.
                this.method_7621(new class_1735(backpack, col + row * COLS, 8 + col * 18, 18 + row * 18) {
                    @Override
                    public boolean method_7680(class_1799 stack) {
                        // Nested backpacks that have slots are refused. A backpack item with zero
                        // slots is still accepted.
                        return !(stack.method_7909() instanceof BackpackItem bp) || bp.backpackSlots() <= 0;
                    }
                });
            }
        }

        // inventário do jogador (3x9 da mochila dele)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9..35 hold the main rows; 0..8 are the hotbar, added
                // after them so the slot order here matches PLAYER_END.
                this.method_7621(new class_1735(playerInv, col + row * 9 + 9, 8 + col * 18, 90 + row * 18));
            }
        }
        // hotbar
        for (int col = 0; col < 9; col++) {
            this.method_7621(new class_1735(playerInv, col, 8 + col * 18, 148));
        }
    }

    // construtor do client: resolve o companion pelo id recebido no payload
    public CompanionBackpackMenu(int syncId, class_1661 playerInv, CompanionMenuPayload payload) {
        // The client has only the entity id from the payload; if that entity is not loaded,
        // construction throws instead of opening with a null companion.
        this(syncId, playerInv, resolveCompanion(playerInv.field_7546.method_37908(), payload.entityId()));
    }

    private static CompanionEntity resolveCompanion(class_1937 level, int entityId) {
        class_1297 e = level.method_8469(entityId);
        if (e instanceof CompanionEntity ce) {
            return ce;
        }
        throw new IllegalStateException("CompanionEntity id=" + entityId + " não encontrada no client");
    }

    /** Server-side: abre a mochila do companion para o jogador. Exige a mochila equipada. */
    public static void open(class_3222 player, CompanionEntity companion) {
        if (!companion.hasBackpackEquipped()) {
            return; // sem mochila equipada não há GUI
        }
        // Migration must finish before the menu reads getBackpackContents in its constructor.
        companion.ensureBackpackMigrated(); // garante a migração do conteúdo da mochila antes de abrir
        player.method_17355(new ExtendedScreenHandlerFactory<CompanionMenuPayload>() {
            @Override
            public class_2561 method_5476() {
                return class_2561.method_43471("companionai.gui.backpack");
            }

            @Override
            public class_1703 method_17357(int syncId, class_1661 playerInv, class_1657 p) {
                return new CompanionBackpackMenu(syncId, playerInv, companion);
            }

            @Override
            public CompanionMenuPayload getScreenOpeningData(class_3222 p) {
                return new CompanionMenuPayload(companion.method_5628());
            }
        });
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // 256.0 is a squared distance, so the menu closes past 16 blocks or when the companion
        // dies.
        return companion.method_5805() && player.method_5858(companion) < 256.0;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = this.field_7761.get(index);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stackInSlot = slot.method_7677();
        class_1799 copy = stackInSlot.method_7972();
        if (index < BP_END) {
            // Backpack items move into the player's slots filling from the end (reverse = true),
            // matching the vanilla hotbar-first behaviour; items from the player move into 0..26
            // in forward order.
            if (!this.method_7616(stackInSlot, BP_END, PLAYER_END, true)) {
                return class_1799.field_8037;
            }
        } else if (!this.method_7616(stackInSlot, 0, BP_END, false)) {
            return class_1799.field_8037;
        }
        if (stackInSlot.method_7960()) {
            slot.method_7673(class_1799.field_8037);
        } else {
            // The leftover stack is kept in place; only the change is marked, so the slot syncs.
            slot.method_7668();
        }
        return copy;
    }
}
