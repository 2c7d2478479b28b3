package com.sytabex.companionai.station;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.menu.CompanionMenuPayload;
import com.sytabex.companionai.menu.ModMenus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3915;
import net.minecraft.class_5455;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public class RngSlotMenu extends class_1703 {
    // Cadeias de melhoria por material: cada item aponta para o próximo da mesma família
    // (ferramentas: madeira → pedra → ferro → diamante → netherite; armaduras: couro → ferro → diamante → netherite).
    private static final Map<class_1792, class_1792> UPGRADE_MAP = new HashMap<>();
    private static void chain(class_1792... items) {
        for (int i = 0; i + 1 < items.length; i++) {
            UPGRADE_MAP.put(items[i], items[i + 1]);
        }
    }
    static {
        chain(class_1802.field_8091, class_1802.field_8528, class_1802.field_8371, class_1802.field_8802, class_1802.field_22022);
        chain(class_1802.field_8647, class_1802.field_8387, class_1802.field_8403, class_1802.field_8377, class_1802.field_22024);
        chain(class_1802.field_8406, class_1802.field_8062, class_1802.field_8475, class_1802.field_8556, class_1802.field_22025);
        chain(class_1802.field_8876, class_1802.field_8776, class_1802.field_8699, class_1802.field_8250, class_1802.field_22023);
        chain(class_1802.field_8167, class_1802.field_8431, class_1802.field_8609, class_1802.field_8527, class_1802.field_22026);
        chain(class_1802.field_8267, class_1802.field_8743, class_1802.field_8805, class_1802.field_22027);
        chain(class_1802.field_8577, class_1802.field_8523, class_1802.field_8058, class_1802.field_22028);
        chain(class_1802.field_8570, class_1802.field_8396, class_1802.field_8348, class_1802.field_22029);
        chain(class_1802.field_8370, class_1802.field_8660, class_1802.field_8285, class_1802.field_22030);
    }

    public static final int BTN_BET = 0;

    // Resultados sincronizados pro cliente (via Property do menu).
    public static final int RESULT_NONE = 0;      // nada / aguardando
    public static final int RESULT_ENCHANT = 1;   // sorte: encantamento
    public static final int RESULT_UPGRADE = 2;   // sorte grande: melhora de material
    public static final int RESULT_DESTROY = 3;   // azar: item destruído
    public static final int RESULT_SPINNING = 4;  // roda girando

    // Duração do giro da roda, em ticks, antes de aplicar o resultado.
    private static final int SPIN_TICKS = 40;

    private final CompanionEntity companion;
    private final class_1263 bet = new class_1277(1);
    private final class_3915 canBet = class_3915.method_17403();
    private final class_3915 lastResult = class_3915.method_17403(); // dados sincronizados neste menu

    /**
     * The slot lock, the quick-move guard, canBet and the close handler all test this counter,
     * which is at zero whenever no spin is pending.
     */
    private int pendingTicks = 0;     // >0 = roda girando; ao chegar a 0 resolve
    private int pendingCode = 0;      // ENCHANT/UPGRADE/DESTROY
    private class_3222 pendingPlayer = null;

    public RngSlotMenu(int id, class_1661 inv, CompanionEntity companion) {
        super(ModMenus.RNG_SLOT, id);
        this.companion = companion;
        this.method_17362(canBet);
        this.method_17362(lastResult);

        this.method_7621(new class_1735(bet, 0, 64, 24) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return canBetItem(stack);
            }
            @Override
            public int method_7675() {
                return 1;
            }
            // Não permite tirar o item enquanto a roda está girando — a resolução
            // ainda não rodou, então o item ainda vai ser usado.
            // Tirando no meio, perde o gasto sem ter aplicado efeito.
            @Override
            public boolean method_7674(class_1657 player) {
                // While the wheel spins, the item stays locked in the slot until resolvePending
                // runs.
                return pendingTicks == 0;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 hold the main grid, and indices 0 to 8 below
                // them hold the hotbar. Menu slot 0 is the bet, which quick-move relies on.
                this.method_7621(new class_1735(inv, col + row * 9 + 9, 30 + col * 18, 100 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.method_7621(new class_1735(inv, col, 30 + col * 18, 160));
        }
    }

    public RngSlotMenu(int id, class_1661 inv, CompanionMenuPayload payload) {
        // On the client the entity must already be loaded, otherwise building the menu throws.
        this(id, inv, resolveCompanion(inv.field_7546.method_37908(), payload.entityId()));
    }

    private static CompanionEntity resolveCompanion(class_1937 level, int entityId) {
        class_1297 e = level.method_8469(entityId);
        if (e instanceof CompanionEntity c) return c;
        throw new IllegalStateException("CompanionEntity id=" + entityId + " não encontrada no client");
    }

    // Item encantável ou já encantado, OU item com melhora no UPGRADE_MAP.
    public static boolean canBetItem(class_1799 s) {
        return !s.method_7960() && (s.method_7923() || s.method_7942() || UPGRADE_MAP.containsKey(s.method_7909()));
    }

    // Pode apostar: companheiro vivo, uso diário disponível, item no slot e roda parada.
    public boolean canBetNow() {
        return canBet.method_17407() == 1;
    }

    // Último resultado (RESULT_*), sincronizado pro cliente.
    public int lastResult() {
        return lastResult.method_17407();
    }

    @Override
    public void method_7623() {
        // The decrement happens only while the counter is positive, so resolvePending runs exactly
        // once per spin and the counter never goes below zero.
        if (pendingTicks > 0 && --pendingTicks == 0) {
            resolvePending(); // a roda parou → aplica o resultado
        }
        boolean ok = companion != null && companion.method_5805() && companion.canUseRngToday()
                && !bet.method_5438(0).method_7960() && pendingTicks == 0;
        // The flag is computed only on the server and reaches the client through the data slot,
        // and the client uses it to enable the button.
        canBet.method_17404(ok ? 1 : 0);
        super.method_7623();
    }

    @Override
    public boolean method_7604(class_1657 player, int buttonId) {
        if (buttonId == BTN_BET && player instanceof class_3222 sp && companion != null && companion.method_5805()) {
            if (pendingTicks > 0) return false; // roda já está girando
            if (!companion.canUseRngToday()) {
                sp.method_43496(class_2561.method_43471("companionai.rng.msg_used"));
                return false;
            }
            var stack = bet.method_5438(0);
            if (!canBetItem(stack)) {
                sp.method_43496(class_2561.method_43471("companionai.rng.msg_place"));
                return false;
            }
            // Sorteia agora, mas aplica o efeito só quando a roda parar (após SPIN_TICKS).
            int r = sp.method_51469().method_8409().method_43048(100);
            // The draw is 0 to 99, so values 0 to 49 give ENCHANT (50%), 50 to 79 give UPGRADE
            // (30%), and 80 to 99 give DESTROY (20%).
            pendingCode = r < 50 ? RESULT_ENCHANT : (r < 80 ? RESULT_UPGRADE : RESULT_DESTROY);
            pendingTicks = SPIN_TICKS;
            pendingPlayer = sp;
            // The daily use is spent before the outcome is known, so closing the menu or removing
            // the item cannot bring it back.
            companion.markRngUsed(); // gasta a chance do dia já no início do giro
            lastResult.method_17404(RESULT_SPINNING);
            return true;
        }
        return false;
    }

    // ENCHANT — sorte. Um único sorteio: sobe um nível de um encantamento que o item
    // já tem, ou adiciona um encantamento novo e compatível no nível 1.
    private static class_2561 rollEnchant(class_1799 stack, class_5819 rng, class_5455 ra) {
        // Candidates come from the registry in the level's dynamic registries, so enchantments
        // added by data packs are included.
        class_2378<class_1887> registry = ra.method_30530(class_7924.field_41265);

        // O builder é aplicado de volta no stack ao fim do callback.
        final boolean[] applied = {false};
        class_1890.method_57531(stack, m -> {
            // Existentes (sobem de nível) e candidatos novos (aceitos pelo item, ausentes e compatíveis).
            // Se há os dois, uma moeda decide; senão usa o que houver.
            List<class_6880<class_1887>> current = new ArrayList<>(m.method_57545());
            List<class_6880<class_1887>> candidates = registry.method_40270()
                    .map(h -> (class_6880<class_1887>) h)
                    .filter(h -> h.comp_349().method_8192(stack))
                    .filter(h -> m.method_57546(h) == 0)
                    .filter(h -> class_1890.method_8201(m.method_57545(), h))
                    .collect(Collectors.toList());

            // When both lists are non-empty, a fair coin picks between raising an existing
            // enchantment and adding a new one.
            if (!current.isEmpty() && (candidates.isEmpty() || rng.method_43056())) {
                // level ++ em um dos já existentes — sem limite de nível máximo.
                class_6880<class_1887> pick = current.get(rng.method_43048(current.size()));
                // This writes level + 1 with no cap, so repeated wins can push an enchantment past
                // its normal maximum.
                m.method_57547(pick, m.method_57546(pick) + 1);
                applied[0] = true;
            } else if (!candidates.isEmpty()) {
                class_6880<class_1887> pick = candidates.get(rng.method_43048(candidates.size()));
                m.method_57547(pick, 1);
                applied[0] = true;
            }
        });
        return class_2561.method_43471(applied[0]
                ? "companionai.rng.result.enchant"
                : "companionai.rng.result.nothing");
    }

    // UPGRADE — sorte grande. Se há próximo material no UPGRADE_MAP, troca o item
    // pelo da camada seguinte. Se não há (p.ex. netherite ou livros), aplica o
    // ENCHANT no lugar.
    private static class_2561 rollUpgrade(class_1263 bet, class_1799 stack, class_5819 rng, class_5455 ra) {
        class_1792 next = UPGRADE_MAP.get(stack.method_7909());
        // The replacement stack is new, so only the two copied components carry over, and
        // durability damage resets.
        if (next != null) {
            class_1799 up = new class_1799(next);
            // O item novo mantém os encantamentos e o nome customizado do antigo.
            class_9304 ench = stack.method_57824(class_9334.field_49633);
            if (ench != null) up.method_57379(class_9334.field_49633, ench);
            class_2561 name = stack.method_57824(class_9334.field_49631);
            if (name != null) up.method_57379(class_9334.field_49631, name);
            // The new stack replaces the old one in the slot, so the caller's stack reference is
            // stale afterwards.
            bet.method_5447(0, up);
            return class_2561.method_43469("companionai.rng.result.upgrade", up.method_7964());
        }
        return class_2561.method_43471("companionai.rng.result.upgrade_custom")
                .method_10852(rollEnchant(stack, rng, ra));
    }

    // Partículas sobre o companheiro; a destruição usa um tipo próprio.
    private void spawnResultParticles(int code) {
        if (!(companion.method_37908() instanceof class_3218 sl)) return;
        class_2400 type = code == RESULT_DESTROY
                ? class_2398.field_11231
                : class_2398.field_11211;
        sl.method_14199(type, companion.method_23317(), companion.method_23318() + 1.2, companion.method_23321(),
                12, 0.4, 0.4, 0.4, 0.1);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // While the wheel spins, the bet slot cannot be quick-moved out, matching the slot's
        // pickup lock.
        if (index == 0 && pendingTicks > 0) return class_1799.field_8037;
        class_1735 slot = this.field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;

        class_1799 stackInSlot = slot.method_7677();
        class_1799 copy = stackInSlot.method_7972();

        if (index == 0) {
            // Moving from the bet slot tries the inventory from the end first, and moving from the
            // inventory only goes into slot 0, where mayPlace still applies.
            if (!this.method_7616(stackInSlot, 1, this.field_7761.size(), true)) {
                return class_1799.field_8037;
            }
        } else if (!this.method_7616(stackInSlot, 0, 1, false)) {
            return class_1799.field_8037;
        }

        if (stackInSlot.method_7960()) {
            slot.method_7673(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return copy;
    }

    // Aplica o resultado da roda (quando o giro termina ou o menu fecha).
    // Feedback vem da fala do companheiro + som + partículas, não de system chat.
    private void resolvePending() {
        class_3222 sp = pendingPlayer;
        int code = pendingCode;
        // Pending state is cleared before the outcome is applied, so a second call, from tick and
        // then close, does nothing.
        pendingPlayer = null;
        pendingCode = 0;
        pendingTicks = 0;
        if (sp == null) return;

        class_1799 stack = bet.method_5438(0);
        // The item is checked again here, because the slot could have changed between the bet and
        // the resolution.
        if (!canBetItem(stack)) { lastResult.method_17404(RESULT_NONE); return; } // item sumiu durante a espera

        class_5819 rng = sp.method_51469().method_8409();
        class_5455 ra = sp.method_51469().method_30349();
        class_2561 msg;
        class_3414 sound;
        if (code == RESULT_ENCHANT) {
            msg = rollEnchant(stack, rng, ra);
            sound = class_3417.field_15119;
        } else if (code == RESULT_UPGRADE) {
            msg = rollUpgrade(bet, stack, rng, ra);
            sound = class_3417.field_14559;
        } else {
            bet.method_5447(0, class_1799.field_8037);
            msg = class_2561.method_43471("companionai.rng.result.destroy");
            sound = class_3417.field_15075;
        }
        lastResult.method_17404(code); // sincroniza o resultado pro cliente
        // The container is marked changed after a possible replace or clear, so the slot change
        // gets synced.
        bet.method_5431();
        // Reação do companheiro, falada para o jogador que apostou.
        CompanionEntity.speakTo(companion, sp, companion.method_5477().method_27661()
                .method_10852(class_2561.method_43470(": 🎰 "))
                .method_10852(msg));
        sp.method_51469().method_8396(null, sp.method_24515(), sound, class_3419.field_15248, 1.0f, 1.0f);
        spawnResultParticles(code);
    }

    @Override
    public void method_7595(class_1657 player) {
        // Se fechar o menu com aposta pendente, resolve agora (não reembolsa — o gasto já foi feito).
        if (pendingTicks > 0) resolvePending();
        super.method_7595(player);
        this.method_7607(player, this.bet);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // 256 is the squared distance, so the menu closes once the player is more than 16 blocks
        // from the companion or it dies.
        return companion != null && companion.method_5805() && player.method_5858(companion) < 256.0;
    }

    public static void open(class_3222 player, CompanionEntity companion) {
        // ExtendedScreenHandlerFactory (Fabric API): o payload com o id do companheiro
        // vai junto na abertura; o cliente resolve a entidade no construtor por payload.
        player.method_17355(new ExtendedScreenHandlerFactory<CompanionMenuPayload>() {
            @Override
            public class_2561 method_5476() {
                return class_2561.method_43471("companionai.service.rng");
            }
            @Override
            public class_1703 method_17357(int containerId, class_1661 inv, class_1657 p) {
                return new RngSlotMenu(containerId, inv, companion);
            }
            @Override
            public CompanionMenuPayload getScreenOpeningData(class_3222 p) {
                return new CompanionMenuPayload(companion.method_5628());
            }
        });
    }
}
