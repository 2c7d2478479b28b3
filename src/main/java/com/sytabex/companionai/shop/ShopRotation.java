package com.sytabex.companionai.shop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1937;

/**
 * Sorteio da rotação de slots do shop, com RNG seeded.
 *
 * <p><b>Seed formula</b>: {@code worldDay * 31 XOR (UUID.mostSignificantBits XOR UUID.leastSignificantBits)}.
 * Sorteio acontece <b>on-read no GUI</b>, não em cron diário.
 * Determinístico: mesmo companion + mesmo seed → mesma rotação.
 *
 * <p><b>Tier-lock</b>: tiers não desbloqueados (level &lt; unlock) viram
 * placeholders sem consumir o RNG; o ShopMenu mostra-os como bloqueados.
 */
public final class ShopRotation {

    /**
     * Computes the rotation for one day.
     *
     * @param seed Seed primário — caller usa {@link #computeSeed}.
     * @param companionLevel Level atual do Aldeão; tier-lock filtra acima.
     * @return lista de ShopSlot por tier, terminando no slot 15 (placeholder).
     */
    public static List<ShopSlot> computeRotation(long seed, int companionLevel) {
        // The same seed produces the same shuffles, so the rotation is rebuilt on every read
        // rather than stored.
        Random rng = new Random(seed);
        List<ShopSlot> slots = new ArrayList<>(16);

        // Tiers 1..5, cada um com seu pool embaralhado
        for (int tier = 1; tier <= 5; tier++) {
            int slotsThisTier = ShopConstants.SLOTS_PER_TIER[tier - 1];
            int unlockLevel = ShopConstants.TIER_UNLOCK_LEVELS[tier - 1];
            int slotStart = ShopConstants.TIER_SLOT_START[tier - 1];
            // Locked tiers skip the shuffle, so unlocking a tier changes the RNG draws for every
            // later tier.
            if (companionLevel < unlockLevel) {
                // Tier-locked: render placeholders pra preservar o layout (compra não disponível).
                for (int i = 0; i < slotsThisTier; i++) {
                    slots.add(ShopSlot.placeholder(slotStart + i));
                }
                continue;
            }
            List<ShopItem> pool = ShopPool.getTier(tier);
            if (pool.isEmpty()) {
                // Pool vazio — render placeholders.
                for (int i = 0; i < slotsThisTier; i++) {
                    slots.add(ShopSlot.placeholder(slotStart + i));
                }
                continue;
            }
            List<ShopItem> shuffled = new ArrayList<>(pool);
            // One shared RNG shuffles every tier in order; changing any tier's pool size shifts
            // the results of later tiers.
            Collections.shuffle(shuffled, rng);
            int actualCount = Math.min(slotsThisTier, shuffled.size());
            for (int i = 0; i < actualCount; i++) {
                slots.add(new ShopSlot(shuffled.get(i), slotStart + i, false));
            }
            // Tier pool menor que slots-per-tier? slots sobrantes = placeholder.
            for (int i = actualCount; i < slotsThisTier; i++) {
                slots.add(ShopSlot.placeholder(slotStart + i));
            }
        }

        // Slot 15 — sempre placeholder.
        slots.add(ShopSlot.placeholder(15));

        return slots;
    }

    /**
     * Computes the seed for the given day + companion. Deterministic + simple.
     *
     * @param dayCount Minecraft world day (Level.getDayTime() / 24000).
     * @param companionUUID UUID do Aldeão; MSB XOR LSB.
     * @return seed para Random.
     */
    public static long computeSeed(long dayCount, UUID companionUUID) {
        long uuidLong = companionUUID.getMostSignificantBits()
                ^ companionUUID.getLeastSignificantBits();
        // Example: day 2 gives 62, then XOR with the UUID's folded bits. Companions on the same
        // day get different seeds.
        return (dayCount * 31L) ^ uuidLong;
    }

    /** Dia atual do mundo (getDayTime / 24000). */
    public static long currentDay(class_1937 level) {
        // Day time counts up continuously across days, so dividing by 24000 gives a whole-day
        // index.
        return level.method_8532() / ShopConstants.TICKS_PER_DAY;
    }

    private ShopRotation() {}
}
