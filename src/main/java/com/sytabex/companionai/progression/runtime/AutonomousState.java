package com.sytabex.companionai.progression.runtime;

/**
 * Estado runtime do mode autônomo de uma skill (descida ao túnel etc).
 */
public enum AutonomousState {
    /** Aguardando start. */
    IDLE,
    /** Andando pro início do trabalho. */
    DESCENDING,
    /** Trabalhando ativamente no volume do alvo. */
    HARVESTING,
    /** Baú interno encheu; pausado. */
    PAUSED_CHEST_FULL,
    /** Indo de volta ao início. */
    RETURNING;

    /** Converte um nome salvo; valores nulos, vazios ou desconhecidos viram IDLE. */
    public static AutonomousState fromName(String name) {
        // Null or empty is checked first so valueOf is never called on them.
        if (name == null || name.isEmpty()) return IDLE;
        try {
            return AutonomousState.valueOf(name);
        } catch (IllegalArgumentException e) {
            return IDLE;
        }
    }
}
