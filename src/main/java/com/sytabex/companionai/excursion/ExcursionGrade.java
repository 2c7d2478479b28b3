/*
 * Defines five excursion tiers. Each tier has a minimum companion level, a base duration, two
 * bad-outcome chances, xp, loot rolls, a loot multiplier and a stack cap. durationTicks shortens
 * the base time as the companion's peak level rises, and rollOutcome maps one random float onto
 * adjacent chance bands. fromId resolves ids carried in mission strings and falls back to WALK.
 */
package com.sytabex.companionai.excursion;

import net.minecraft.class_5819;

public enum ExcursionGrade {
    /**
     * Durations are given in minutes and stored as ticks; for example, 15 minutes becomes 18000
     * ticks.
     */
    WALK("walk", 10, minutos(15), 0.0F, 0.0F, 240, 0, 1, 99),
    JOURNEY("journey", 25, minutos(25), 0.25F, 0.05F, 700, 2, 2, 14),
    EXPEDITION("expedition", 50, minutos(40), 0.3F, 0.1F, 1800, 3, 3, 20),
    INCURSION("incursion", 80, minutos(60), 0.35F, 0.15F, 3500, 4, 4, 26),
    ODYSSEY("odyssey", 100, minutos(90), 0.4F, 0.2F, 7000, 6, 5, 32);

    private static final double PISO_DURACAO = 0.5;
    private final String id;
    private final int minLevel;
    private final int baseTicks;
    private final float chanceAcidentada;
    private final float chanceMalsucedida;
    private final int xp;
    private final int rolls;
    private final int lootMultiplier;
    private final int maxStacks;

    ExcursionGrade(String id, int minLevel, int baseTicks, float chanceAcidentada, float chanceMalsucedida, int xp, int rolls, int lootMultiplier, int maxStacks) {
        this.id = id;
        this.minLevel = minLevel;
        this.baseTicks = baseTicks;
        this.chanceAcidentada = chanceAcidentada;
        this.chanceMalsucedida = chanceMalsucedida;
        this.xp = xp;
        this.rolls = rolls;
        this.lootMultiplier = lootMultiplier;
        this.maxStacks = maxStacks;
    }

    private static int minutos(int m) {
        // 20 ticks per second.
        return m * 60 * 20;
    }

    public String id() {
        return this.id;
    }

    public int minLevel() {
        return this.minLevel;
    }

    public int xp() {
        return this.xp;
    }

    public int rolls() {
        return this.rolls;
    }

    public int lootMultiplier() {
        return this.lootMultiplier;
    }

    public int maxStacks() {
        return this.maxStacks;
    }

    /**
     * These grades cost no supplies and are never offered on the board.
     */
    public boolean isHandDelivered() {
        return this == WALK || this == JOURNEY;
    }

    public String nameKey() {
        return "companionai.excursion.grade." + this.id;
    }

    /**
     * Linear scan. An unknown or null id returns WALK instead of failing.
     */
    public static ExcursionGrade fromId(String id) {
        for (ExcursionGrade g : values()) {
            if (g.id.equals(id)) {
                return g;
            }
        }

        return WALK;
    }

    /**
     * The reduction grows with the square root of peakLevel/200, is capped at half the base time
     * from level 200 upward, and treats levels below 1 as 1. For example, EXPEDITION at peak 50
     * gives t 0.25, sqrt 0.5, factor 0.75, so 48000 ticks becomes 36000. The result is never below
     * 20 ticks.
     */
    public int durationTicks(int peakLevel) {
        double t = (double) Math.max(1, peakLevel) / 200.0;
        double fator = 1.0 - 0.5 * Math.sqrt(Math.min(1.0, t));
        return (int) Math.max(20L, Math.round((double) this.baseTicks * fator));
    }

    /**
     * One draw r is checked against two stacked bands. For EXPEDITION, r below 0.1 is MALSUCEDIDA,
     * r below 0.4 is ACIDENTADA, and anything else is TRANQUILA.
     */
    public ExcursionOutcome rollOutcome(class_5819 random) {
        float r = random.method_43057();
        if (r < this.chanceMalsucedida) {
            return ExcursionOutcome.MALSUCEDIDA;
        } else {
            return r < this.chanceMalsucedida + this.chanceAcidentada ? ExcursionOutcome.ACIDENTADA : ExcursionOutcome.TRANQUILA;
        }
    }
}
