package com.sytabex.companionai.memory;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Desejos do companion: objetivos observáveis que ele carrega e que se cumprem pelo que já está
 * registrado no {@link OwnerChronicle} e no {@link CompanionMemory}.
 *
 * <p>O desejo <em>não</em> guarda estado próprio de "realizado": {@link #fulfilled} consulta os
 * números agregados e os biomas já visitados.
 *
 * <p>{@link #wants(OwnerChronicle, CompanionMemory)} aplica o piso de dependências: não pede
 * diamante sem ferro minerado, não pede netherita sem diamante.
 */
public enum Desire {
    /**
     * Order is only declaration order here; token() and the switches below name every constant, so
     * a new desire needs a case in each switch or those methods stop compiling.
     */
    DIAMOND(Weight.MEDIUM),
    FIRST_NETHER(Weight.BIG),
    NETHERITE(Weight.BIG),
    FIRST_END(Weight.BIG),
    NEW_BIOME(Weight.MEDIUM);

    /** Peso do desejo, em ticks. */
    public enum Weight {
        /**
         * Values are in game ticks at 20 per second: 9000 ticks is 7.5 minutes and 18000 ticks is
         * 15 minutes.
         */
        MEDIUM(9_000L),
        BIG(18_000L);

        final long ticks;

        Weight(long ticks) {
            this.ticks = ticks;
        }
    }

    /** Biomas notáveis para o {@link #NEW_BIOME}. */
    static final List<String> NOTABLE_BIOMES = List.of(
            "ocean", "desert", "jungle", "savanna", "snowy", "mushroom", "cherry", "swamp");

    private final Weight weight;

    Desire(Weight weight) {
        this.weight = weight;
    }

    /** Ticks necessários para o vínculo com este desejo. */
    public long bondTicks() {
        return weight.ticks;
    }

    /** Token curto e estável que identifica o desejo. */
    public String token() {
        return switch (this) {
            case DIAMOND -> "diamond";
            case FIRST_NETHER -> "nether";
            case NETHERITE -> "netherite";
            case FIRST_END -> "end";
            case NEW_BIOME -> "biome";
        };
    }

    /**
     * Vale propor este desejo agora? Combina pré-requisito e relevância, usando só números do
     * {@link OwnerChronicle} e categorias do próprio {@link CompanionMemory}.
     */
    boolean wants(OwnerChronicle oc, CompanionMemory mem) {
        return switch (this) {
            // precisa do andar anterior: 8+ ferros, mas ainda sem diamante.
            case DIAMOND -> oc.blocksMined("iron") >= 8 && oc.blocksMined("diamond") == 0;
            // ainda não esteve no nether.
            case FIRST_NETHER -> !mem.getTimePerBiome().containsKey("nether");
            // precisa de ao menos um diamante, ainda sem netherita.
            case NETHERITE -> oc.blocksMined("diamond") >= 1 && oc.blocksMined("netherite") == 0;
            // No prerequisite, unlike DIAMOND and NETHERITE: the desire is proposed whenever "end"
            // is absent from the visited-biome map.
            case FIRST_END -> !mem.getTimePerBiome().containsKey("end");
            case NEW_BIOME -> firstMissingBiome(mem) != null;
        };
    }

    /** Cumprido = já aparece nos números ou biomas registrados, sem "vitória" separada. */
    boolean fulfilled(OwnerChronicle oc, CompanionMemory mem, String detail) {
        return switch (this) {
            case DIAMOND -> oc.blocksMined("diamond") >= 1;
            case FIRST_NETHER -> mem.getTimePerBiome().containsKey("nether");
            case NETHERITE -> oc.blocksMined("netherite") >= 1;
            case FIRST_END -> mem.getTimePerBiome().containsKey("end");
            // An empty detail never counts as fulfilled. detailFor returns "" once every notable
            // biome is seen, so such a desire cannot complete.
            case NEW_BIOME -> !detail.isEmpty() && mem.getTimePerBiome().containsKey(detail);
        };
    }

    /** Detalhe do desejo: bioma-alvo para {@link #NEW_BIOME}, ou "" quando não há. */
    String detailFor(CompanionMemory mem) {
        // The null from firstMissingBiome becomes "" so the detail is never null; fulfilled
        // depends on that empty-string check.
        return this == NEW_BIOME ? Objects.requireNonNullElse(firstMissingBiome(mem), "") : "";
    }

    /** Primeiro bioma notável ainda não visitado, ou null se todos já foram. */
    static String firstMissingBiome(CompanionMemory mem) {
        Map<String, Long> seen = mem.getTimePerBiome();
        // List order sets the priority: "ocean" is asked for first, then "desert", and so on down
        // the list.
        for (String b : NOTABLE_BIOMES) {
            if (!seen.containsKey(b)) {
                return b;
            }
        }
        return null;
    }
}
