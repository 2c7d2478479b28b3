package com.sytabex.companionai.shop;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Pipeline de compra no shop UI.
 *
 * tryPurchase valida + consome emeralds + entrega item ao player.
 * Retorna Result{success, message} com a mensagem pro player.
 *
 * Emerald pool: chest do Aldeão AND player inventory directly.
 */
public final class ShopPurchase {

    /** Result da compra. */
    public record Result(boolean success, class_2561 message) {}

    /**
     * Tenta comprar item do slot dado. Server-side, chamado pelo click no ShopMenu.
     *
     * Steps:
     * 1. Validate slotIndex existe na rotation.
     * 2. Validate item não sold out (purchaseCount < maxStock).
     * 3. Validate emerald capacity entre chestInv + player inv somados.
     * 4. Consome emeralds em ordem (chest first, player).
     * 5. Entrega ItemStack ao player.
     * 6. Incrementa purchase count.
     * 7. Dá ao Aldeão XP igual ao preço.
     */
    public static Result tryPurchase(CompanionEntity companion,
                                      class_3222 player,
                                      int slotIndex) {
        List<ShopSlot> rotation = ShopState.getCurrentRotation(companion);
        // The rotation is recomputed at click time, so the index is checked against the current
        // list, not the displayed one.
        if (slotIndex < 0 || slotIndex >= rotation.size()) {
            return new Result(false, class_2561.method_43471("companionai.shop.invalid_slot"));
        }
        ShopSlot slot = rotation.get(slotIndex);
        if (slot.isPlaceholder()) {
            return new Result(false, class_2561.method_43471("companionai.shop.empty_slot"));
        }
        ShopItem item = slot.shopItem();

        // Check stock
        int remaining = ShopState.getRemainingStock(companion, item);
        // Counts are per item id, so two slots with the same item share one stock.
        if (remaining <= 0) {
            return new Result(false, class_2561.method_43471("companionai.shop.sold_out"));
        }

        // Trade Discount em items tier≤2 quando
        // Aldeão tem VILLAGER_TRADE_DISCOUNT skill.
        int price = discountedPrice(companion, item);

        // Count emeralds available (chest + player)
        class_1277 chest = companion.getAldeaoChestInventory().getStorage();
        // Only the effective chest size is scanned, so emeralds in slots beyond it are neither
        // counted nor spent.
        int chestSize = SkillRuntimeHandler.aldeaoChestEffectiveSize(companion);
        int chestEmeralds = countEmeraldsInContainer(chest, chestSize);
        int playerEmeralds = countEmeraldsInPlayerInv(player);

        // Checking the total before consuming anything means a purchase never leaves the player
        // partly charged.
        if (chestEmeralds + playerEmeralds < price) {
            return new Result(false, class_2561.method_43469("companionai.shop.not_enough",
                    price, chestEmeralds + playerEmeralds, chestEmeralds, playerEmeralds));
        }

        // Consume from chest first, then player
        int remainingToConsume = consumeEmeraldsFromContainer(chest, chestSize, price);
        if (remainingToConsume > 0) {
            // The earlier total check ensures the player covers whatever the chest could not.
            remainingToConsume = consumeEmeraldsFromPlayer(player, remainingToConsume);
        }

        // Deliver item to player inv
        class_1799 delivered = new class_1799(item.item(), item.count());
        player.method_31548().method_7394(delivered);
        // Inventory.add shrinks the stack as it inserts; any leftover is dropped at the player.
        if (!delivered.method_7960()) {
            player.method_7328(delivered, false);
        }

        // Record purchase
        companion.incrementShopPurchase(item.itemId().toString());

        // +price XP per shop buy.
        companion.addXp(price);

        return new Result(true, class_2561.method_43469("companionai.shop.sold",
                item.itemId().toString(), item.count(), price));
    }

    /**
     * Aplica Trade Discount em itens tier≤2 se Aldeão tem a skill (mínimo 1).
     * Usado no tooltip e na compra.
     */
    public static int discountedPrice(CompanionEntity companion, ShopItem item) {
        int price = item.price();
        if (companion.hasSkill(Skill.VILLAGER_TRADE_DISCOUNT)
                && item.tier() <= 2) {
            // Example: price 5 with a 0.8 multiplier floors to 4; price 1 with 0.5 floors to 0 and
            // is raised back to 1.
            price = (int) Math.floor(price
                    * SkillRuntimeHandler.getTradeDiscount(companion));
            if (price < 1) price = 1;
        }
        return price;
    }

    private static int countEmeraldsInContainer(class_1277 container, int size) {
        int total = 0;
        for (int i = 0; i < size; i++) {
            class_1799 s = container.method_5438(i);
            if (s.method_31574(class_1802.field_8687)) total += s.method_7947();
        }
        return total;
    }

    private static int countEmeraldsInPlayerInv(class_3222 player) {
        int total = 0;
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(class_1802.field_8687)) total += s.method_7947();
        }
        return total;
    }

    private static int consumeEmeraldsFromContainer(class_1277 container, int size, int amount) {
        for (int i = 0; i < size && amount > 0; i++) {
            class_1799 s = container.method_5438(i);
            if (s.method_31574(class_1802.field_8687)) {
                int take = Math.min(amount, s.method_7947());
                s.method_7934(take);
                // The slot is replaced with EMPTY once drained, so no zero-count stack stays in
                // the container.
                if (s.method_7960()) container.method_5447(i, class_1799.field_8037);
                amount -= take;
            }
        }
        return amount;
    }

    private static int consumeEmeraldsFromPlayer(class_3222 player, int amount) {
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439() && amount > 0; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(class_1802.field_8687)) {
                int take = Math.min(amount, s.method_7947());
                // Player stacks are shrunk in place; their slots are not reset to EMPTY as the
                // chest slots are.
                s.method_7934(take);
                amount -= take;
            }
        }
        return amount;
    }

    private ShopPurchase() {}
}
