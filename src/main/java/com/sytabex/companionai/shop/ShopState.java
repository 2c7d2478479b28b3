package com.sytabex.companionai.shop;

import com.sytabex.companionai.entity.CompanionEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Estado do SHOP.
 *
 * Provê helpers de consulta e dia-reset pra UI + pipeline de compra.
 * Não é singleton — operações são stateless, calculadas on-demand a
 * partir do CompanionEntity state.
 */
public final class ShopState {

    /**
     * Verifica day-rollover e aplica reset se dia atual != lastRefreshDay.
     *
     * @return true se reset aconteceu, false caso dia ja processado.
     */
    public static boolean checkDailyReset(CompanionEntity companion) {
        long currentDay = ShopRotation.currentDay(companion.method_37908());
        long lastDay = companion.getShopLastRefreshDay();
        // Any difference resets the day, including a backwards jump in day time.
        if (currentDay == lastDay) return false;

        // Natural rollover: regen seed, zera purchases e refreshes manuais.
        long newSeed = ShopRotation.computeSeed(currentDay, companion.method_5667());
        // The seed is replaced with the day seed, which also discards any manual refresh seed from
        // the previous day.
        companion.setShopRotationSeed(newSeed);
        // Zera purchase counts (fresh day = fresh stock).
        companion.setShopDailyPurchases(new HashMap<>());
        companion.setShopManualRefreshesUsed(0);
        // The day is stored last, after all resets have been applied.
        companion.setShopLastRefreshDay(currentDay);
        return true;
    }

    /** Retorna a rotação atual (aplica day-reset se necessário primeiro). */
    public static List<ShopSlot> getCurrentRotation(CompanionEntity companion) {
        checkDailyReset(companion);
        // The level is passed so tier locks follow the companion's current level, not the level
        // when the seed was set.
        return ShopRotation.computeRotation(companion.getShopRotationSeed(), companion.getLevel());
    }

    /** Items restantes no estoque do dia pra dado {@link ShopItem}. */
    public static int getRemainingStock(CompanionEntity companion, ShopItem item) {
        Map<String, Integer> purchases = companion.getShopDailyPurchases();
        int used = purchases.getOrDefault(item.itemId().toString(), 0);
        // Clamped at zero so stock is never shown or treated as negative.
        return Math.max(0, item.maxStock() - used);
    }

    private ShopState() {}
}
