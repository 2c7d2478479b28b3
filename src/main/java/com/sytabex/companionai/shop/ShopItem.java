package com.sytabex.companionai.shop;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Item de catálogo do shop · definição imutável.
 *
 * @param item   Item do MC que será entregue ao comprar.
 * @param count  Quantidade entregue por compra.
 * @param price  Custo por compra.
 * @param maxStock Estoque máximo exibido na loja.
 * @param tier   Tier 1-5 (controla desbloqueio via nível da companion).
 */
public record ShopItem(class_1792 item, int count, int price, int maxStock, int tier) {

    /**
     * Resolved through the item registry, so the item must be registered before this is called.
     */
    public class_2960 itemId() {
        return class_7923.field_41178.method_10221(item);
    }
}
