package com.sytabex.companionai.shop;

import com.sytabex.companionai.component.ModComponents;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.menu.ModMenus;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.AldeaoChestView;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2653;
import net.minecraft.class_3222;
import net.minecraft.class_3915;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Server-side handler da ShopScreen do Aldeão Profissional.
 *
 * Layout — painel duplo: baú (storage) à esquerda + loja (shop slots) à direita:
 *   Baú (esquerda):
 *     BASE 27 slots · rows × 9 cols a partir de (8, 18)
 *     Tamanho efetivo vem do SkillRuntimeHandler
 *   Shop (direita):
 *     16 slots display-only a partir de (184, 30) · 4 rows × 4 cols
 *   Inventário player + hotbar:
 *     abaixo dos painéis, centralizado pelo totalWidth
 *
 * Slot indexing (menu.slots):
 *   0 .. (chestSize - 1)       — chest inventory
 *   chestSize .. +15           — shop display (read-only Slot)
 *   +16 .. +42                 — player inventory 27
 *   +43 .. +51                 — player hotbar 9
 *
 * onSlotClick:
 *   - slot index em shop range + PICKUP/QUICK_MOVE → tryPurchase
 *   - slot chest / inventory → vanilla fallback
 *
 * Data slots (sincronizados pro client):
 *   [0] remainingRefreshes = 2 - shopManualRefreshesUsed
 *   [1] hasMasterTrader = skill check (boolean 0/1)
 */
public class AldeaoShopMenu extends class_1703 {

    /** Total shop display slots — 15 ativos + 1 placeholder (slot 15). */
    public static final int SHOP_SLOTS = 16;
    public static final int SHOP_COLS = 4;

    /**
     * Chest grid layout — horizontal (9 cols).
     * Base 27 slots (3 rows × 9).
     * Rows = chestSize / 9 · height dinâmica da panel.
     */
    private static final int CHEST_COLS = 9;
    private static final int CHEST_START_X = 8;
    private static final int CHEST_START_Y = 18;
    private static final int PAD = 7;

    /**
     * Painel duplo: baú à esquerda (176 px de largura), shop à direita (86 px).
     * Inventário player abaixo, centrado no totalWidth.
     */
    private static final int CHEST_PANEL_W = 176;
    private static final int SHOP_START_X = 184;
    private static final int SHOP_START_Y = 30;
    private static final int SHOP_PANEL_W = 86;
    private static final int REFRESH_H = 14;

    private final CompanionEntity companion;
    private final int chestSize;
    /** Backing inventory view do baú da companion. {@code null} quando não há companion. */
    private final AldeaoChestView chestView;
    private final class_1277 shopDisplay = new class_1277(SHOP_SLOTS);

    private final class_3915 remainingRefreshes = class_3915.method_17403();
    private final class_3915 hasMasterTraderFlag = class_3915.method_17403(); // 0/1

    public AldeaoShopMenu(int syncId, class_1661 playerInv, CompanionEntity companion) {
        super(ModMenus.ALDEAO_SHOP, syncId);
        this.companion = companion;
        // Without a companion the chest falls back to the base 27 slots (3 rows), so the client
        // still builds a consistent grid instead of failing.
        this.chestSize = companion != null ? SkillRuntimeHandler.aldeaoChestEffectiveSize(companion) : 27;
        // Backing view ao vivo do baú da companion.
        this.chestView = companion != null ? new AldeaoChestView(companion, chestSize) : null;

        this.method_17362(remainingRefreshes);
        this.method_17362(hasMasterTraderFlag);

        // Populate só server-side; no client os slots chegam via sync.
        boolean serverSide = companion != null && !playerInv.field_7546.method_37908().method_8608();
        if (serverSide) {
            refreshDataSlots();
            populateDisplay();
        }

        // Chest slots dinâmicos: chestSize / 9 rows × 9 cols.
        int chestRows = chestSize / CHEST_COLS;
        for (int row = 0; row < chestRows; row++) {
            for (int col = 0; col < CHEST_COLS; col++) {
                int idx = col + row * CHEST_COLS;
                int x = CHEST_START_X + col * 18;
                int y = CHEST_START_Y + row * 18;
                // Backing inventory view ao vivo · fallback container vazio só se companion ausente.
                if (chestView != null) {
                    // The slot index is captured in a final local so the anonymous slot can check
                    // it in mayPlace.
                    final int slotIdx = idx;
                    this.method_7621(new class_1735(chestView, idx, x, y) {
                        @Override
                        public boolean method_7680(class_1799 s) {
                            // idx 0 = slot reservado · aceita só um item específico.
                            if (slotIdx == 0) {
                                return s.method_31574(class_1802.field_8687);
                            }
                            return SkillRuntimeHandler.canAcceptInAldeaoChest(s);
                        }

                        @Override
                        public void method_7667(class_1657 p, class_1799 s) {
                            // Taking an item out of the companion chest strips the
                            // PRODUCED_BY_COMPANION marker, so the stack behaves as a normal item
                            // once it is in the player's hands.
                            super.method_7667(p, s);
                            s.method_57381(ModComponents.PRODUCED_BY_COMPANION);
                        }
                    });
                } else {
                    // Fallback · raro (server sempre tem companion).
                    this.method_7621(new class_1735(new class_1277(chestSize), idx, x, y));
                }
            }
        }

        // Shop slots · read-only + override mayPlace/mayPickup pra disabled.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < SHOP_COLS; col++) {
                int idx = col + row * SHOP_COLS;
                this.method_7621(new class_1735(shopDisplay, idx,
                    SHOP_START_X + col * 18, SHOP_START_Y + row * 18) {
                    @Override public boolean method_7680(class_1799 s) { return false; }
                    @Override public boolean method_7674(class_1657 p) { return false; }
                });
            }
        }

        // Player inventory + hotbar · centralizado horizontalmente pelo totalWidth.
        int invX = (this.totalWidth() - 162) / 2;
        int invY = topPanelsBottom() + 12;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.method_7621(new class_1735(playerInv, col + row * 9 + 9, invX + col * 18, invY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar sits 58 px below the main inventory top: 3 rows × 18 = 54 plus a 4 px
            // gap.
            this.method_7621(new class_1735(playerInv, col, invX + col * 18, invY + 58));
        }
    }

    /** Construtor client-side: resolve companion pelo entity ID do payload → delega. */
    public AldeaoShopMenu(int syncId, class_1661 playerInv, ShopMenuPayload payload) {
        this(syncId, playerInv, resolveCompanion(playerInv.field_7546.method_37908(), payload.entityId()));
    }

    private static CompanionEntity resolveCompanion(class_1937 level, int entityId) {
        class_1297 e = level.method_8469(entityId);
        if (e instanceof CompanionEntity c) return c;
        // The client cannot build the menu without the entity. Throwing here surfaces a desync
        // rather than opening a half-empty screen.
        throw new IllegalStateException("CompanionEntity id=" + entityId + " não encontrada no client");
    }

    public int getChestSize() { return chestSize; }
    /** Rows do baú dinâmico · 3 base. */
    public int getChestRows() { return chestSize / CHEST_COLS; }
    public static int chestStartX() { return CHEST_START_X; }
    public static int chestStartY() { return CHEST_START_Y; }
    public static int chestPanelW() { return CHEST_PANEL_W; }
    public static int shopStartX() { return SHOP_START_X; }
    public static int shopStartY() { return SHOP_START_Y; }
    public static int shopPanelW() { return SHOP_PANEL_W; }
    public static int refreshH() { return REFRESH_H; }
    public static int pad() { return PAD; }
    /** Largura total do conteúdo · baú + shop: 176 + 86 = 262. */
    public int totalWidth() { return CHEST_PANEL_W + SHOP_PANEL_W; }
    /** Bottom Y dos painéis de cima (chest + shop, incluindo o refresh do shop). */
    public int topPanelsBottom() {
        // Chest cresce pra baixo conforme rows · shop é fixo (4 rows × 18 = 72 + refresh).
        int chestBottom = CHEST_START_Y + getChestRows() * 18 + PAD;
        // The shop bottom is fixed: 30 + 72 + 14 + 7 + 4 = 127. The chest bottom is 18 + rows × 18
        // + 7, which equals 79 for 3 rows. So the shop panel decides the height until the chest
        // has at least 6 rows (133).
        int shopBottom = SHOP_START_Y + 4 * 18 + REFRESH_H + PAD + 4;
        return Math.max(chestBottom, shopBottom);
    }

    public int getRemainingRefreshes() { return remainingRefreshes.method_17407(); }
    public boolean hasMasterTrader() { return hasMasterTraderFlag.method_17407() == 1; }

    private void refreshDataSlots() {
        if (companion == null) return;
        int used = companion.getShopManualRefreshesUsed();
        // Clamped at 0, so a used count above the maximum never syncs a negative value.
        remainingRefreshes.method_17404(Math.max(0, ShopConstants.MAX_MANUAL_REFRESHES - used));
        hasMasterTraderFlag.method_17404(companion.hasSkill(Skill.VILLAGER_MASTER_TRADER) ? 1 : 0);
    }

    private void populateDisplay() {
        List<ShopSlot> rotation = ShopState.getCurrentRotation(companion);
        for (ShopSlot slot : rotation) {
            int idx = slot.slotIndex();
            // Rotation entries beyond the 16 display slots are ignored rather than overflowing the
            // container.
            if (idx >= SHOP_SLOTS) continue;
            if (slot.isPlaceholder()) {
                // Slot placeholder — vazio se tier aplicável desbloqueado, senão marker tier_locked.
                int tier = tierForSlot(idx);
                // TIER_UNLOCK_LEVELS is 0-indexed by tier - 1. Tier 0 (the last slot) is never
                // locked.
                if (tier != 0 && companion.getLevel() < ShopConstants.TIER_UNLOCK_LEVELS[tier - 1]) {
                    class_1799 locked = new class_1799(class_1802.field_8077);
                    locked.method_57379(class_9334.field_49631,
                        class_2561.method_43469("companionai.shop.tier_locked", new Object[]{tier}).method_27692(class_124.field_1061));
                    locked.method_57379(class_9334.field_49632, new class_9290(List.of(
                        class_2561.method_43469("companionai.shop.unlocks_at",
                            new Object[]{ShopConstants.TIER_UNLOCK_LEVELS[tier - 1]}).method_27692(class_124.field_1080)
                    )));
                    shopDisplay.method_5447(idx, locked);
                } else {
                    // The placeholder is cleared explicitly so a previous locked marker does not
                    // linger after re-population.
                    shopDisplay.method_5447(idx, class_1799.field_8037);
                }
                continue;
            }
            ShopItem si = slot.shopItem();
            class_1799 display = new class_1799(si.item(), si.count());
            int remaining = ShopState.getRemainingStock(companion, si);
            List<class_2561> lore = new ArrayList<>();
            lore.add(class_2561.method_43469("companionai.shop.tier", new Object[]{si.tier()})
                .method_27692(tierColor(si.tier())));
            // Mostra desconto na lore quando o preço final é menor.
            int finalPrice = ShopPurchase.discountedPrice(companion, si);
            // The struck-through original price is shown only when the discount actually lowers
            // the price.
            if (finalPrice < si.price()) {
                lore.add(class_2561.method_43469("companionai.shop.price_discount",
                    new Object[]{class_2561.method_43470(String.valueOf(si.price()))
                        .method_27695(new class_124[]{class_124.field_1080, class_124.field_1055}),
                    finalPrice}).method_27692(class_124.field_1060));
            } else {
                lore.add(class_2561.method_43469("companionai.shop.price", new Object[]{si.price()}).method_27692(class_124.field_1060));
            }
            lore.add(class_2561.method_43469("companionai.shop.stock", new Object[]{remaining, si.maxStock()})
                .method_27692(remaining > 0 ? class_124.field_1054 : class_124.field_1061));
            display.method_57379(class_9334.field_49632, new class_9290(lore));
            shopDisplay.method_5447(idx, display);
        }
    }

    /** Mapeia slot index → tier (1-5) ou 0 pra placeholder/inválido. */
    private static int tierForSlot(int slotIndex) {
        // The last slot (TOTAL_SLOTS - 1 = 15) is always tier 0, whatever the tier starts say.
        if (slotIndex == ShopConstants.TOTAL_SLOTS - 1) return 0; // placeholder
        // TIER_SLOT_START[i] = primeiro slot do tier i+1 (1-indexed)
        for (int tier = 5; tier >= 1; tier--) {
            if (slotIndex >= ShopConstants.TIER_SLOT_START[tier - 1]) return tier;
        }
        return 0;
    }

    public static class_124 tierColor(int tier) {
        return switch (tier) {
            case 1 -> class_124.field_1060;
            case 2 -> class_124.field_1075;
            case 3 -> class_124.field_1076;
            case 4 -> class_124.field_1065;
            case 5 -> class_124.field_1061;
            default -> class_124.field_1068;
        };
    }

    public int tierOfShopSlot(int shopIdx) {
        return tierForSlot(shopIdx);
    }

    @Override
    public void method_7593(int slotId, int dragType, class_1713 clickType, class_1657 player) {
        int shopStart = chestSize;
        int shopEnd = chestSize + SHOP_SLOTS;
        // Menu indices chestSize .. chestSize+15 are the shop. They are computed from chestSize
        // because the chest size varies per companion.
        if (slotId >= shopStart && slotId < shopEnd) {
            // Only the server player completes a purchase, and only on PICKUP or QUICK_MOVE. Other
            // click types in the shop range are swallowed.
            if (player instanceof class_3222 sp && companion != null
                && (clickType == class_1713.field_7790 || clickType == class_1713.field_7794)) {
                int shopIdx = slotId - shopStart;
                ShopPurchase.Result result = ShopPurchase.tryPurchase(companion, sp, shopIdx);
                sp.method_43496(result.message());
                if (result.success()) {
                    populateDisplay();
                    // Changed display stacks are pushed explicitly, one packet per slot, so the
                    // client shows the new stock and lore right away.
                    forceSyncShopSlots(sp, shopStart);
                }
            }
            // Clique no shop nunca passa pro comportamento vanilla.
            return;
        }
        // Chest / inventory → vanilla behavior.
        super.method_7593(slotId, dragType, clickType, player);
    }

    /**
     * Força re-sync dos shop slots enviando um pacote de slot por índice.
     */
    private void forceSyncShopSlots(class_3222 sp, int shopStart) {
        for (int i = 0; i < SHOP_SLOTS; i++) {
            sp.field_13987.method_14364(new class_2653(
                this.field_7763, this.method_37422(), shopStart + i, shopDisplay.method_5438(i)
            ));
        }
    }

    @Override
    public boolean method_7604(class_1657 player, int buttonId) {
        // Button 0 is the manual refresh. Other button ids and client-side calls are rejected.
        if (buttonId == 0 && companion != null && player instanceof class_3222 sp) {
            return tryRefresh(sp);
        }
        return false;
    }

    private boolean tryRefresh(class_3222 sp) {
        if (!companion.hasSkill(Skill.VILLAGER_MASTER_TRADER)) {
            sp.method_43496(class_2561.method_43471("companionai.shop.refresh_needs_master"));
            return false;
        }
        int used = companion.getShopManualRefreshesUsed();
        if (used >= ShopConstants.MAX_MANUAL_REFRESHES) {
            sp.method_43496(class_2561.method_43469("companionai.shop.refresh_limit",
                new Object[]{ShopConstants.MAX_MANUAL_REFRESHES, ShopConstants.MAX_MANUAL_REFRESHES}));
            return false;
        }
        long day = ShopRotation.currentDay(companion.method_37908());
        // XOR with (used + 1) × 7919 gives each manual refresh a distinct seed for the same day
        // and companion. Refresh 1 uses 7919 and refresh 2 uses 15838.
        long newSeed = ShopRotation.computeSeed(day, companion.method_5667()) ^ ((long) (used + 1) * 7919L);
        companion.setShopRotationSeed(newSeed);
        // A refresh resets daily purchase counts, so the new rotation starts with full stock.
        companion.setShopDailyPurchases(new HashMap<>());
        companion.setShopManualRefreshesUsed(used + 1);
        // Data slots update before the display so the client's remaining-refresh count matches the
        // new rotation.
        refreshDataSlots();
        populateDisplay();
        forceSyncShopSlots(sp, chestSize);
        sp.method_43496(class_2561.method_43469("companionai.shop.refresh_done",
            new Object[]{used + 1, ShopConstants.MAX_MANUAL_REFRESHES}));
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        int shopStart = chestSize;
        int shopEnd = chestSize + SHOP_SLOTS;
        int invStart = shopEnd;
        // The player range is the 36 slots after the shop: 27 main plus 9 hotbar.
        int invEnd = invStart + 36; // 27 main + 9 hotbar
        // Shop display NÃO permite shift-click (read-only · evita dar free items).
        if (index >= shopStart && index < shopEnd) {
            return class_1799.field_8037;
        }
        class_1735 slot = this.field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stackInSlot = slot.method_7677();
        class_1799 copy = stackInSlot.method_7972();
        if (index < shopStart) {
            // Do baú → inventário do player.
            class_1799 moving = stackInSlot.method_7972();
            moving.method_57381(ModComponents.PRODUCED_BY_COMPANION);
            if (!this.method_7616(moving, invStart, invEnd, true)) return class_1799.field_8037;
            copy.method_57381(ModComponents.PRODUCED_BY_COMPANION);
            // The marker is removed from both the returned copy and the moved items, matching what
            // onTake does for a normal pickup.
            stackInSlot.method_7939(moving.method_7947());
        } else {
            // Do inventário do player → baú.
            if (!this.method_7616(stackInSlot, 0, shopStart, false)) return class_1799.field_8037;
        }
        if (stackInSlot.method_7960()) slot.method_53512(class_1799.field_8037);
        else slot.method_7668();
        return copy;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        if (companion == null || !companion.method_5805()) return false;
        // 256 is the squared distance, so the player must stay within 16 blocks of a living
        // companion.
        return player.method_5858(companion) < 256.0;
    }

    /** Server-side: abre o menu pra um jogador. */
    public static void open(class_3222 player, CompanionEntity companion) {
        player.method_17355(new ExtendedScreenHandlerFactory<ShopMenuPayload>() {
            @Override public class_2561 method_5476() {
                return class_2561.method_43471("companionai.shop.villager");
            }
            @Override public class_1703 method_17357(int syncId, class_1661 inv, class_1657 p) {
                return new AldeaoShopMenu(syncId, inv, companion);
            }
            @Override public ShopMenuPayload getScreenOpeningData(class_3222 p) {
                // Sends the entity id so the client constructor can resolve the same companion in
                // its own level.
                return new ShopMenuPayload(companion.method_5628());
            }
        });
    }
}
