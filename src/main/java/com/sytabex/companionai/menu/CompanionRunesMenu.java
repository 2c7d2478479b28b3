package com.sytabex.companionai.menu;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.item.BackpackItem;
import com.sytabex.companionai.runes.RuneItem;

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

/** Tela "Runas" do companheiro.
 *  Layout: 5 slots de runa a partir do x=16,y=32 + 1 slot de backpack em x=114,y=32,
 *  inventário do jogador de x=16,y=120, barra de hotbar em y=178.
 *  Shift-click entre runas e inventário funciona. */
public class CompanionRunesMenu extends class_1703 {
    public static final int RUNE_SLOTS = 5;
    private static final int RUNE_END      = RUNE_SLOTS;   // 0..4
    private static final int BACKPACK_INDEX = RUNE_SLOTS;  // 5
    /**
     * The companion panel occupies indices 0..5, and player slots follow at 6..41; quick-move
     * ranges depend on this order.
     */
    private static final int CONTENT_END   = RUNE_END + 1; // 0..5 (tudo no painel do companheiro)
    private static final int PLAYER_END    = CONTENT_END + 36; // 6..41 (inventário + hotbar)
    private static final int FIRST_X = 16, INV_X = 16;

    private final CompanionEntity companion;
    private final class_1263 runes;

    public CompanionRunesMenu(int syncId, class_1661 playerInv, CompanionEntity companion) {
        super(ModMenus.RUNES, syncId);
        this.companion = companion;
        this.runes = companion.getRunes();

        // Slots de runa (y=32) — só RuneItem é aceito.
        for (int i = 0; i < RUNE_SLOTS; i++) {
            method_7621(new class_1735(runes, i, FIRST_X + i * 18, 32) {
                @Override public boolean method_7680(class_1799 stack) { return stack.method_7909() instanceof RuneItem; }
                @Override public int method_7675() { return 1; }
            });
        }

        // Slot de backpack (y=32), após o último slot de runa.
        method_7621(new class_1735(companion.getBackpackSlot(), 0, 114, 32) {
            @Override public boolean method_7680(class_1799 stack) {
                // Rejects when the slot is already occupied, and also rejects backpacks with zero
                // slots.
                return !this.method_7681() && stack.method_7909() instanceof BackpackItem bp && bp.backpackSlots() > 0;
            }
            @Override public int method_7675() { return 1; }
            @Override public void method_7667(class_1657 player, class_1799 taken) {
                // Runs only on the server, so the contents are packed once, into the authoritative
                // stack.
                if (!player.method_37908().field_9236 && taken.method_7909() instanceof BackpackItem bp && bp.backpackSlots() > 0) {
                    // Pack the contents into the taken stack's components —
                    // keeps the items tied to the specific stack instance.
                    companion.packBackpackInto(taken);
                }
                super.method_7667(player, taken);
            }
        });

        // Inventário do jogador (3 linhas x 9) + hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player index 9 onward is the main inventory; 0..8 are the hotbar, added below.
                method_7621(new class_1735(playerInv, col + row * 9 + 9, INV_X + col * 18, 120 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            method_7621(new class_1735(playerInv, col, INV_X + col * 18, 178));
        }
    }

    /** Construtor cliente — lê a entidade a partir da payload. */
    public CompanionRunesMenu(int syncId, class_1661 playerInv, CompanionMenuPayload payload) {
        this(syncId, playerInv,
                resolveCompanion(playerInv.field_7546.method_37908(), payload.entityId()));
    }

    public CompanionEntity getCompanion() { return companion; }

    private static CompanionEntity resolveCompanion(class_1937 level, int id) {
        class_1297 e = level.method_8469(id);
        if (e instanceof CompanionEntity c) return c;
        throw new IllegalStateException("CompanionEntity id=" + id + " não encontrada no client");
    }

    public static void open(class_3222 player, CompanionEntity companion) {
        player.method_17355(new ExtendedScreenHandlerFactory<CompanionMenuPayload>() {
            @Override public class_2561 method_5476() {
                return class_2561.method_43471("companionai.gui.runes");
            }
            @Override public class_1703 method_17357(int syncId, class_1661 playerInv, class_1657 p) {
                return new CompanionRunesMenu(syncId, playerInv, companion);
            }
            @Override public CompanionMenuPayload getScreenOpeningData(class_3222 p) {
                return new CompanionMenuPayload(companion.method_5628());
            }
        });
    }

    @Override public boolean method_7597(class_1657 player) {
        // The 256.0 limit is a squared distance, which means 16 blocks.
        return companion.method_5805() && player.method_5858(companion) < 256.0;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = this.field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stackInSlot = slot.method_7677();
        class_1799 copy = stackInSlot.method_7972();

        // index 0..5 = painel do companheiro (runas + backpack); resto = inventário do jogador
        if (index < CONTENT_END) {
            // Tira do companheiro (runa ou backpack) → joga no inventário do jogador
            // (com preferência pela hotbar primeiro)
            if (index == BACKPACK_INDEX) {
                // Contents must be packed into the stack before it moves, because the shift-click
                // path does not go through the slot's take handler.
                companion.packBackpackInto(stackInSlot);
            }
            if (!this.method_7616(stackInSlot, CONTENT_END, PLAYER_END, true)) return class_1799.field_8037;
        } else {
            // Inventário do jogador → tenta runa primeiro, depois backpack
            if (stackInSlot.method_7909() instanceof RuneItem) {
                boolean matched = false;
                // Fills the first empty rune slot only, since each rune slot holds one item.
                for (int i = 0; i < RUNE_SLOTS && !matched; i++) {
                    if (!this.field_7761.get(i).method_7681()) {
                        matched = this.method_7616(stackInSlot, i, i + 1, false);
                    }
                }
                if (!matched) return class_1799.field_8037;
            } else if (stackInSlot.method_7909() instanceof BackpackItem bp && bp.backpackSlots() > 0) {
                // Moves only into an empty backpack slot; otherwise the quick-move stops with
                // nothing moved.
                if (!this.field_7761.get(BACKPACK_INDEX).method_7681()
                        && this.method_7616(stackInSlot, BACKPACK_INDEX, BACKPACK_INDEX + 1, false)) {
                    // ok
                } else return class_1799.field_8037;
            } else {
                return class_1799.field_8037;
            }
        }

        if (stackInSlot.method_7960()) slot.method_7673(class_1799.field_8037);
        else slot.method_7668();
        return copy;
    }
}
