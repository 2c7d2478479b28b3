package com.sytabex.companionai.export;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.runtime.AldeaoChestInventory;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;
import com.sytabex.companionai.shop.ShopRotation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_3218;

/**
 * Motor de cálculo da exportação de produção do Aldeão. Agrega o storage do baú;
 * aplica thresholds/taxas do {@link ExportConfig} e respeita o cap diário
 * escalado pelo nível. Consumo: remove o excesso dos slots ANTES do depósito —
 * esmeraldas que não couberem são dropadas no chão.
 */
public final class ExportEngine {

    /**
     * @param itemsExported total de itens genéricos consumidos do baú
     * @param emeraldsGained total de esmeraldas produzidas
     */
    public record ExportResult(int itemsExported, int emeraldsGained) {}

    /**
     * Calcula e consome do baú o excesso exportável e deposita as esmeraldas
     * geradas. Retorna a contagem de itens exportados e esmeraldas geradas.
     */
    public static ExportResult compute(CompanionEntity companion) {
        // Reset diário
        long currentDay = ShopRotation.currentDay(companion.method_37908());
        // The daily counter is reset as soon as the day number changes, including when it moves
        // backwards.
        if (currentDay != companion.getLastExportDay()) {
            companion.setDailyEmeraldGenerated(0);
            companion.setLastExportDay(currentDay);
        }

        int cap = ExportConfig.getDailyCap(companion);
        int remainingCap = cap - companion.getDailyEmeraldGenerated();
        if (remainingCap <= 0) return new ExportResult(0, 0);

        AldeaoChestInventory chest = companion.getAldeaoChestInventory();
        class_1277 storage = chest.getStorage();
        // Only the effective slots are scanned, so slots beyond the unlocked size are never read
        // or consumed.
        int size = SkillRuntimeHandler.aldeaoChestEffectiveSize(companion);

        // Agrega contagem por item (só itens com regra de export)
        Map<class_1792, Integer> totals = new HashMap<>();
        for (int i = 0; i < size; i++) {
            class_1799 s = storage.method_5438(i);
            if (s.method_7960()) continue;
            // Only stacks the companion produced count toward totals; the player's own items of
            // the same type are never touched.
            if (!SkillRuntimeHandler.isProducedByCompanion(s)) continue;
            class_1792 item = s.method_7909();
            if (!ExportConfig.hasRule(item)) continue;
            totals.merge(item, s.method_7947(), Integer::sum);
        }

        int totalItemsExported = 0;
        int totalEmeralds = 0;

        // Para cada item com excess, in-place consume do storage
        for (Map.Entry<class_1792, Integer> entry : totals.entrySet()) {
            // HashMap order is unspecified, so which item fills the cap first is not
            // deterministic.
            if (totalEmeralds >= remainingCap) break;

            class_1792 item = entry.getKey();
            int total = entry.getValue();
            var rule = ExportConfig.getRule(item);
            int excess = total - rule.threshold();
            if (excess <= 0) continue;

            // Integer division drops the remainder; for example 70 items, threshold 32 at 12 each
            // gives 38 excess, so 3 emeralds and 36 items taken, leaving 34.
            int emeraldsGained = excess / rule.itemsPerEmerald();
            if (emeraldsGained <= 0) continue;

            if (totalEmeralds + emeraldsGained > remainingCap) {
                // Clamped to the remaining cap, so items are removed only for emeralds actually
                // granted.
                emeraldsGained = remainingCap - totalEmeralds;
            }

            int itemsToRemove = emeraldsGained * rule.itemsPerEmerald();

            // Remove EXATAMENTE itemsToRemove dos slots produzidos pelo companion
            int remaining = itemsToRemove;
            for (int i = 0; i < size && remaining > 0; i++) {
                class_1799 s = storage.method_5438(i);
                if (s.method_7960()) continue;
                if (s.method_7909() != item) continue;
                if (!SkillRuntimeHandler.isProducedByCompanion(s)) continue;
                int take = Math.min(remaining, s.method_7947());
                s.method_7934(take);
                // Stacks emptied by shrinking are replaced with the shared empty stack.
                if (s.method_7960()) storage.method_5447(i, class_1799.field_8037);
                remaining -= take;
            }

            totalItemsExported += itemsToRemove;
            totalEmeralds += emeraldsGained;
        }

        // Deposita esmeraldas (com fallback drop)
        if (totalEmeralds > 0) {
            class_1799 emeraldStack = new class_1799(class_1802.field_8687, totalEmeralds);
            // Items have already been removed before the deposit, so overflow is dropped rather
            // than returned to keep the count consistent.
            class_1799 overflow = SkillRuntimeHandler.tryDepositEmerald(companion, emeraldStack);
            if (!overflow.method_7960() && companion.method_37908() instanceof class_3218 sl) {
                // o que não coube no depósito é dropado na posição do companion
                class_2248.method_9577(sl, companion.method_24515(), overflow);
            }
            // The count includes dropped overflow, so the daily cap counts every emerald
            // generated.
            companion.setDailyEmeraldGenerated(companion.getDailyEmeraldGenerated() + totalEmeralds);
        }

        return new ExportResult(totalItemsExported, totalEmeralds);
    }

    private ExportEngine() {}
}
