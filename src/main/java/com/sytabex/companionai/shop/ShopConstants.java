package com.sytabex.companionai.shop;

/**
 * Constantes gerais do Mercador Profissional.
 *
 * Layout de tiers e progressão via nível da companion.
 */
public final class ShopConstants {
    private ShopConstants() {}

    /** Slots disponíveis na loja. Slot 15 é placeholder. */
    public static final int TOTAL_SLOTS = 16;

    /** Slots ativos (0-14). */
    public static final int ACTIVE_SLOTS = 15;

    /** Quantidade de slots sorteados POR TIER (T1..T5). Soma = 15 ACTIVE_SLOTS. */
    public static final int[] SLOTS_PER_TIER = {5, 4, 3, 2, 1};

    /** Nível mínimo da companion pra desbloquear cada tier. */
    public static final int[] TIER_UNLOCK_LEVELS = {40, 80, 120, 150, 200};

    /**
     * Índice inicial (slot) de cada tier no canvas de 15 slots ativos.
     * T1: 0-4, T2: 5-8, T3: 9-11, T4: 12-13, T5: 14.
     */
    public static final int[] TIER_SLOT_START = {0, 5, 9, 12, 14};

    /** Refreshes manuais permitidos por companion. */
    public static final int MAX_MANUAL_REFRESHES = 2;

    /** Ticks de jogo por dia · ciclo do Minecraft vanilla. */
    public static final long TICKS_PER_DAY = 24000L;
}
