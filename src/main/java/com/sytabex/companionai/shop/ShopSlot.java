package com.sytabex.companionai.shop;

/**
 * Um slot da rotação diária do shop.
 *
 * @param shopItem      Item à venda; null num placeholder.
 * @param slotIndex     Posição 0-15 na grade do shop.
 * @param isPlaceholder Slot bloqueado ou vazio, sem compra.
 */
public record ShopSlot(ShopItem shopItem, int slotIndex, boolean isPlaceholder) {

    /** Slot sem item (tier bloqueado, pool curto ou o slot 15). */
    public static ShopSlot placeholder(int slotIndex) {
        // This factory always pairs a null item with isPlaceholder true, so readers must test the
        // flag before using shopItem.
        return new ShopSlot(null, slotIndex, true);
    }
}
