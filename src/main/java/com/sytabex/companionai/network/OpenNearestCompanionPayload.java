package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Client → Server: pede ao servidor que escolha e abra o companion mais próximo
 * do jogador, sem alvo vindo do cliente.
 */
public record OpenNearestCompanionPayload() implements class_8710 {
    /**
     * Singleton: the record has no state, so every decode yields this same instance.
     */
    public static final OpenNearestCompanionPayload INSTANCE = new OpenNearestCompanionPayload();

    /**
     * The channel id must match on both sides.
     */
    public static final class_8710.class_9154<OpenNearestCompanionPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "open_nearest_companion"));

    /** Codec vazio: carrega só o marcador. */
    public static final class_9139<class_2540, OpenNearestCompanionPayload> STREAM_CODEC =
            class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
