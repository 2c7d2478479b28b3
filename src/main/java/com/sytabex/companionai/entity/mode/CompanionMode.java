package com.sytabex.companionai.entity.mode;

/**
 * Modo de comportamento do companheiro. Viaja e é salvo pelo {@code name()} da constante.
 */
public enum CompanionMode {
    /** Segue o dono. */
    FOLLOW,
    /** Fica de guarda no posto. */
    GUARD,
    /** Patrulha a base do dono. */
    PATROL,
    /** Passivo: não coleta, não caça, não trabalha. */
    IDLE;

    /** Modo de um companheiro novo. */
    public static final CompanionMode DEFAULT = FOLLOW;

    /** Inverso de {@code name()}; valores nulos, vazios ou desconhecidos viram {@link #DEFAULT}. */
    public static CompanionMode fromName(String name) {
        // The lookup is case-sensitive. "guard" is unknown and falls back to FOLLOW, and so does
        // any name no longer in the enum.
        if (name == null || name.isEmpty()) return DEFAULT;
        try {
            return CompanionMode.valueOf(name);
        } catch (IllegalArgumentException e) {
            return DEFAULT;
        }
    }
}
