/*
 * Builds a 52-slot container: 16 read-only shop display slots at indices 0–15, then 27
 * main-inventory and 9 hotbar slots from the player's inventory. When a companion is bound and
 * method_8608 is false on the player's level, it fills the display from ShopState's current
 * rotation. Each item shows tier, price and stock lore, and locked tiers show a marker stack. It
 * also keeps two synced integers for the refresh UI. Clicks on the display go to
 * ShopPurchase.tryPurchase, and button 0 runs a manual reroll. After either succeeds, the display
 * is rebuilt and all 16 slots are pushed to the player. open ships only the entity id, which the
 * payload constructor resolves back to the entity.
 */
package com.sytabex.companionai.shop;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.menu.ModMenus;
import com.sytabex.companionai.progression.Skill;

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
 * Menu do Aldeão Companion: 4×4 grid de shop slots + 3×9 main + 9 hotbar
 * do jogador (player inventory panel padrão).
 *
 * Representação dos lados:
 * - Server: {@code companion != null}, popula displayContainer com rotação atual.
 * - Client: construído via factory com {@link ShopMenuPayload}. Não popula a
 * companion; displayContainer fica empty, slots são sincronizados pelo vanilla.
 *
 * Refresh manual via {@link #method_7604}.
 */
public class ShopMenu extends class_1703 {

    public static final int SHOP_ROWS = 4;
    public static final int SHOP_COLS = 4;
    /**
     * Display slots are added first, so any slotId below SHOP_SLOTS in the click override refers
     * to the grid, and the player inventory begins at index 16.
     */
    public static final int SHOP_SLOTS = SHOP_ROWS * SHOP_COLS; // 16

    /**
     * Every server path below checks for null before use. On the payload path it is the entity
     * resolved from the id, or construction fails.
     */
    private final CompanionEntity companion;
    /**
     * Holds only display stacks rebuilt by populateDisplay; nothing the player owns is ever stored
     * here.
     */
    private final class_1277 displayContainer = new class_1277(SHOP_SLOTS);

    // Sync counters (vanilla syncs via dataSlots)
    private final class_3915 remainingRefreshes = class_3915.method_17403();
    /**
     * Stores 1 when the companion has VILLAGER_MASTER_TRADER and 0 otherwise; hasMasterTrader
     * compares against 1.
     */
    private final class_3915 hasMasterTraderFlag = class_3915.method_17403();

    public ShopMenu(int syncId, class_1661 playerInv, CompanionEntity companion) {
        super(ModMenus.SHOP, syncId);
        this.companion = companion;

        // Both counters are registered with the menu here, before any slot, so the getters below
        // read the registered values.
        method_17362(remainingRefreshes);
        method_17362(hasMasterTraderFlag);

        // On the side where method_8608 is true, the display container stays empty here and gets
        // its contents from slot syncing.
        if (companion != null && !playerInv.field_7546.method_37908().method_8608()) {
            refreshDataSlots();
            populateDisplay();
        }

        // 16 shop display slots (4×4). Clique do player → compra.
        int gridLeft = 8;
        int gridTop = 18;
        int idx = 0;
        // Cells are 18 pixels apart and idx = r*4 + c. For example, row 2 column 3 is index 11 at
        // x 8+54=62, y 18+36=54.
        for (int r = 0; r < SHOP_ROWS; r++) {
            for (int c = 0; c < SHOP_COLS; c++) {
                this.method_7621(new class_1735(displayContainer, idx++,
                        gridLeft + c * 18, gridTop + r * 18) {
                    // Both overrides answer false for any stack or player, so display slots cannot
                    // be filled or emptied through normal slot handling; buying goes only through
                    // method_7593.
                    @Override
                    public boolean method_7680(class_1799 stack) { return false; }
                    @Override
                    public boolean method_7674(class_1657 p) { return false; } // só click via override
                });
            }
        }

        // Player main inventory 3×9 (row 1-3 do inv panel)
        int topInv = 104; // Y do inventory top
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // Inventory index is c + r*9 + 9, so row 0 column 0 maps to 9 and row 2 column 8
                // maps to 35, leaving 0–8 for the hotbar below.
                this.method_7621(new class_1735(playerInv,
                        c + r * 9 + 9, 8 + c * 18, topInv + r * 18));
            }
        }
        // Hotbar
        for (int c = 0; c < 9; c++) {
            // Hotbar sits at y 104+58=162, 22 pixels below the third main row at y 140.
            this.method_7621(new class_1735(playerInv, c, 8 + c * 18, topInv + 58));
        }
    }

    /** Factory do client: lê payload e resolve a entity no ClientLevel. */
    public ShopMenu(int syncId, class_1661 playerInv, ShopMenuPayload payload) {
        // Resolving before delegating means a missing or wrong-type id throws
        // IllegalStateException instead of yielding a menu with a null companion.
        this(syncId, playerInv, resolveCompanion(playerInv.field_7546.method_37908(), payload.entityId()));
    }

    private static CompanionEntity resolveCompanion(class_1937 level, int entityId) {
        // A null result or any entity that is not a CompanionEntity falls through to the
        // exception.
        class_1297 e = level.method_8469(entityId);
        if (e instanceof CompanionEntity c) return c;
        throw new IllegalStateException(
                "CompanionEntity id=" + entityId + " não encontrada no client");
    }

    /**
     * Each call computes a fresh rotation, which first runs ShopState's day-rollover check, so a
     * day change resets stock and seed before display. Indices the rotation does not cover keep
     * their previous stack, and indices of 16 or more are ignored.
     */
    private void populateDisplay() {
        List<com.sytabex.companionai.shop.ShopSlot> rotation = ShopState.getCurrentRotation(companion);
        for (com.sytabex.companionai.shop.ShopSlot slot : rotation) {
            int idx = slot.slotIndex();
            if (idx >= SHOP_SLOTS) continue;
            if (slot.isPlaceholder()) {
                // Slot vazio por tier-lock — mostra uma barreira não-clicável.
                // O slot 15 é sempre vazio (tier 0).
                int tier = tierForSlot(idx);
                // Checking tier != 0 first keeps TIER_UNLOCK_LEVELS[tier - 1] from being read at
                // index -1.
                if (tier != 0 && companion.getLevel() < com.sytabex.companionai.shop.ShopConstants.TIER_UNLOCK_LEVELS[tier - 1]) {
                    class_1799 lockedDisplay = new class_1799(class_1802.field_8077);
                    lockedDisplay.method_57379(class_9334.field_49631,
                            class_2561.method_43469("companionai.shop.tier_locked", tier)
                                    .method_27692(class_124.field_1061));
                    lockedDisplay.method_57379(class_9334.field_49632, new class_9290(List.of(
                            class_2561.method_43469("companionai.shop.unlocks_at",
                                    com.sytabex.companionai.shop.ShopConstants.TIER_UNLOCK_LEVELS[tier - 1])
                                    .method_27692(class_124.field_1080))));
                    displayContainer.method_5447(idx, lockedDisplay);
                } else {
                    displayContainer.method_5447(idx, class_1799.field_8037);
                }
                continue;
            }
            com.sytabex.companionai.shop.ShopItem si = slot.shopItem();
            // The stack shows the per-purchase count, not the remaining stock.
            class_1799 display = new class_1799(si.item(), si.count());
            int remaining = ShopState.getRemainingStock(companion, si);

            List<class_2561> lore = new ArrayList<>();
            lore.add(class_2561.method_43469("companionai.shop.tier", si.tier())
                    .method_27692(tierColor(si.tier())));
            // Preço com Trade Discount, se aplicável.
            // Strikethrough: shows original price + new price in green.
            int finalPrice = com.sytabex.companionai.shop.ShopPurchase.discountedPrice(companion, si);
            if (finalPrice < si.price()) {
                lore.add(class_2561.method_43469("companionai.shop.price_discount",
                        class_2561.method_43470(String.valueOf(si.price())).method_27695(class_124.field_1080, class_124.field_1055),
                        finalPrice)
                        .method_27692(class_124.field_1060));
            } else {
                lore.add(class_2561.method_43469("companionai.shop.price", si.price())
                        .method_27692(class_124.field_1060));
            }
            // Shows remaining/max, e.g. 0/5 after five buys, and the colour switches once
            // remaining reaches 0.
            lore.add(class_2561.method_43469("companionai.shop.stock", remaining, si.maxStock())
                    .method_27692(remaining > 0 ? class_124.field_1054 : class_124.field_1061));
            display.method_57379(class_9334.field_49632, new class_9290(lore));
            displayContainer.method_5447(idx, display);
        }
    }

    /**
     * Scans tiers from 5 down and returns the first whose TIER_SLOT_START is at or below
     * slotIndex, so this relies on start offsets rising with tier. With starts such as 0, 4, 7,
     * 10, 13, slot 8 passes over 5 and 4 and gets tier 3.
     */
    private static int tierForSlot(int slotIndex) {
        // Slot 15 não tem tier (sempre placeholder)
        if (slotIndex == 15) return 0;
        // Tier mais alto cujo slot inicial é ≤ slotIndex.
        for (int t = 5; t >= 1; t--) {
            if (slotIndex >= com.sytabex.companionai.shop.ShopConstants.TIER_SLOT_START[t - 1]) return t;
        }
        // Reached only when slotIndex is below tier 1's start.
        return 0;
    }

    /**
     * Tiers 1–5 get distinct formatting, and any other value, including 0, gets the default.
     */
    private static class_124 tierColor(int tier) {
        return switch (tier) {
            case 1 -> class_124.field_1060;
            case 2 -> class_124.field_1075;
            case 3 -> class_124.field_1076;
            case 4 -> class_124.field_1065;
            case 5 -> class_124.field_1061;
            default -> class_124.field_1068;
        };
    }

    /**
     * Every click on indices 0–15 returns without calling super, so the cursor and inventory never
     * change there. Only the two listed click types from a server player with a bound companion
     * attempt a purchase.
     */
    @Override
    public void method_7593(int slotId, int dragType, class_1713 clickType, class_1657 player) {
        // Click em shop slot do display → tenta compra (server-side).
        if (slotId >= 0 && slotId < SHOP_SLOTS) {
            if (player instanceof class_3222 sp
                    && companion != null
                    && (clickType == class_1713.field_7790
                        || clickType == class_1713.field_7794)) {
                com.sytabex.companionai.shop.ShopPurchase.Result result =
                        com.sytabex.companionai.shop.ShopPurchase.tryPurchase(companion, sp, slotId);
                // The result message is sent on failure as well as success.
                sp.method_43496(result.message());
                if (result.success()) {
                    // Re-popula display com novo stock + re-envia os slots ao client
                    populateDisplay();
                    forceSyncShopSlots(sp);
                }
            }
            return;
        }
        super.method_7593(slotId, dragType, clickType, player);
    }

    /**
     * Pushes all 16 stacks with this menu's field_7763 and method_37422 values. A reroll can
     * change every slot, so sending only the clicked one would not be enough.
     */
    private void forceSyncShopSlots(class_3222 sp) {
        // Send normal SLOT_SET packets for every shop slot; the cursor is not touched.
        for (int i = 0; i < SHOP_SLOTS; i++) {
            sp.field_13987.method_14364(new class_2653(
                    field_7763, method_37422(), i, displayContainer.method_5438(i)));
        }
    }

    public int getRemainingRefreshes() { return remainingRefreshes.method_17407(); }
    public boolean hasMasterTrader() { return hasMasterTraderFlag.method_17407() == 1; }

    /**
     * Stores max(0, 2 - used). With 1 refresh used it stores 1, and a used count above 2 still
     * stores 0 rather than a negative.
     */
    private void refreshDataSlots() {
        if (companion == null) return;
        remainingRefreshes.method_17404(Math.max(0, 2
                - companion.getShopManualRefreshesUsed()));
        hasMasterTraderFlag.method_17404(companion.hasSkill(Skill.VILLAGER_MASTER_TRADER) ? 1 : 0);
    }

    /** Refresh manual do shop via botão do menu. */
    @Override
    public boolean method_7604(class_1657 player, int buttonId) {
        // buttonId = 0 → refresh request
        if (buttonId == 0 && companion != null && player instanceof class_3222 sp) {
            // True only when tryRefresh actually rerolled. Other button ids, non-server players or
            // a null companion return false with no side effects.
            return tryRefresh(sp);
        }
        return false;
    }

    private boolean tryRefresh(class_3222 sp) {
        // The skill is checked before the cap; either failure sends a message and leaves all shop
        // state unchanged.
        if (!companion.hasSkill(Skill.VILLAGER_MASTER_TRADER)) {
            sp.method_43496(class_2561.method_43471("companionai.shop.refresh_needs_master"));
            return false;
        }
        int used = companion.getShopManualRefreshesUsed();
        if (used >= 2) {
            sp.method_43496(class_2561.method_43469("companionai.shop.refresh_limit",
                    2,
                    2));
            return false;
        }
        // Refresh = seed do dia XOR ((used+1)*7919) — deterministic per call.
        long day = com.sytabex.companionai.shop.ShopRotation.currentDay(companion.method_37908());
        long baseSeed = com.sytabex.companionai.shop.ShopRotation.computeSeed(day, companion.method_5667());
        // The first reroll of a day uses baseSeed ^ 7919 and the second baseSeed ^ 15838. Both are
        // reproducible for the same companion and day but differ from the natural rotation and
        // from each other.
        long newSeed = baseSeed ^ ((long) (used + 1) * 7919L);
        // computeRotation depends only on this seed and the level, so every later read that day
        // returns the rerolled rotation until the next day rollover replaces the seed.
        companion.setShopRotationSeed(newSeed);
        // Manual refresh ZERA purchase counts.
        companion.setShopDailyPurchases(new HashMap<>());
        // Incremented after the seed was derived from the old count, so the multiplier used
        // matches the refresh number reported below.
        companion.setShopManualRefreshesUsed(used + 1);
        // Re-popula + force sync clean (do last, depois de todas mutacoes)
        refreshDataSlots();
        populateDisplay();
        forceSyncShopSlots(sp);
        sp.method_43496(class_2561.method_43469("companionai.shop.refresh_done",
                used + 1, 2));
        return true;
    }

    /**
     * Returns an empty stack for every index, including player-inventory slots 16 and up, so this
     * override moves nothing anywhere.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // Shift-click em shop slot é tratado em clicked(); nada a mover aqui.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Valid only while a companion is bound, method_5805 holds for it, and method_5858 to it
        // stays below 256.0.
        return companion != null && companion.method_5805()
                && player.method_5858(companion) < 256.0;
    }

    /**
     * Server-only static helper — opens ShopMenu bound to companion.
     */
    public static void open(class_3222 player, CompanionEntity companion) {
        // The menu is built here with the live companion, and the opening payload carries only its
        // method_5628 id for the client-side constructor to resolve.
        player.method_17355(new ExtendedScreenHandlerFactory<ShopMenuPayload>() {
            @Override public class_2561 method_5476() {
                return class_2561.method_43471("companionai.menu.shop");
            }
            @Override public class_1703 method_17357(int syncId, class_1661 inv, class_1657 p) {
                return new com.sytabex.companionai.shop.ShopMenu(syncId, inv, companion);
            }
            @Override public ShopMenuPayload getScreenOpeningData(class_3222 p) {
                return new ShopMenuPayload(companion.method_5628());
            }
        });
    }
}
