package com.sytabex.companionai.excursion;

/**
 * Como a volta pra casa se deu — o decaimento por RNG. O desfecho define
 * a fracao do saque trazida e o estado de quem volta.
 */
public enum ExcursionOutcome {
    /**
     * The id is part of the line keys below, so renaming it breaks existing translations.
     */
    TRANQUILA("serene", 1.00f, 0.00f),
    ACIDENTADA("rough", 1.00f, 0.35f),
    MALSUCEDIDA("bad", 0.50f, 0.65f);

    /** Piso que evita criaturinha ja nascer com vida zerada. */
    public static final float PISO_VIDA = 2.0f;

    private final String id;
    private final float fracaoDoLoot;
    private final float fracaoDeDano;

    ExcursionOutcome(String id, float fracaoDoLoot, float fracaoDeDano) {
        this.id = id;
        this.fracaoDoLoot = fracaoDoLoot;
        this.fracaoDeDano = fracaoDeDano;
    }

    public String id() { return id; }

    /** Fracao do saque efetivamente trazida de volta. */
    public float lootFraction() { return fracaoDoLoot; }

    /** Vida RESTANTE de quem volta, calculada sobre a vida MAXIMA. */
    public float healthAfter(float maxHealth) {
        float perda = maxHealth * fracaoDeDano;
        // The floor applies even when damage would take health to zero or below. For example, max
        // 20 with 0.65 damage gives 7, and max 2 with 0.65 damage gives 2.
        return Math.max(PISO_VIDA, maxHealth - perda);
    }

    /** Chave da linha (do server) pro balao do dialogo, por desfecho. */
    public String lineKey(int variacao) {
        return "companionai.excursion.return." + id + "." + variacao;
    }
}
