/*
 * Lists the companion classes. Each class has an id, a Portuguese display name, translation keys
 * built from the id, and hard-coded Portuguese role text. The two lookups by id differ on
 * unmatched input: fromId falls back to APPRENTICE, while tryFromId returns empty.
 */
package com.sytabex.companionai.progression;

import java.util.Optional;

/**
 * Classe do companion. {@link #fromId} devolve {@link #APPRENTICE} para ids desconhecidos.
 */
public enum CompanionClass {
    APPRENTICE("apprentice", "Aprendiz"),
    WARRIOR("warrior", "Guerreiro"),
    SPELL_LANCER("spell_lancer", "Lanceiro Mago"),
    ROGUE("rogue", "Ladino"),
    MYSTIC("mystic", "Místico"),
    MINER("miner", "Minerador"),
    ELEMENTALIST("elementalist", "Elementalista"),
    VILLAGER("villager", "Aldeão");

    /**
     * Key matched by fromId and tryFromId and embedded in both translation keys.
     */
    private final String id;
    private final String displayName;

    CompanionClass(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Chave de tradução do nome: {@code companionai.class.<id>}. */
    public String translationKey() {
        return "companionai.class." + id;
    }

    /** Chave de tradução do papel/descrição: {@code companionai.class.<id>.role}. */
    public String roleKey() {
        return "companionai.class." + id + ".role";
    }

    /** Papel/descrição de jogo em português. */
    public String getRole() {
        // Every constant except APPRENTICE has its own case, so the default branch serves
        // APPRENTICE. Any constant added without a case also gets this text.
        return switch (this) {
            case WARRIOR -> "Tanque corpo a corpo: muita vida, segura a linha de frente.";
            case SPELL_LANCER -> "Lanceiro mágico: tridentes espectrais e magia à distância.";
            case ROGUE -> "Ladino ágil: dano alto, furtividade e ataque pelas costas.";
            case MYSTIC -> "Suporte arcano: auras, cura e controle.";
            case MINER -> "Minerador: escava, coleta e gerencia minérios.";
            case ELEMENTALIST -> "Elementalista: dano em área com fogo, gelo e vento.";
            case VILLAGER -> "Aldeão: fazenda, pesca, loja e utilidades.";
            default -> "Sem classe ainda. Escolha uma no nível 10.";
        };
    }

    /**
     * Null, empty and unmatched ids all give APPRENTICE. Matching is exact and case-sensitive, so
     * "warrior" gives WARRIOR but "Warrior" gives APPRENTICE. Each call scans the values in
     * declaration order.
     */
    public static CompanionClass fromId(String id) {
        if (id == null || id.isEmpty()) return APPRENTICE;
        for (CompanionClass c : values()) {
            if (c.id.equals(id)) return c;
        }
        return APPRENTICE;
    }

    /** Como {@link #fromId}, mas devolve empty para ids desconhecidos. */
    public static Optional<CompanionClass> tryFromId(String id) {
        // Lets a caller tell a real apprentice from a bad id: "apprentice" gives
        // Optional.of(APPRENTICE), while "" or "knight" give empty.
        if (id == null || id.isEmpty()) return Optional.empty();
        for (CompanionClass c : values()) {
            if (c.id.equals(id)) return Optional.of(c);
        }
        return Optional.empty();
    }
}
