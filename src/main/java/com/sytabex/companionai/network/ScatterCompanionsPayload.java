/*
 * Defines a network message that carries no data and asks for the companions to scatter. Its codec
 * always decodes to the shared INSTANCE, and it is identified by the id
 * companionai:scatter_companions.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Pede a dispersão dos companions. */
public record ScatterCompanionsPayload() implements class_8710 {
    /**
     * The record has no components, so every instance is equal and this one value can stand for
     * all of them.
     */
    public static final ScatterCompanionsPayload INSTANCE = new ScatterCompanionsPayload();
    public static final class_8710.class_9154<ScatterCompanionsPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "scatter_companions"));
    public static final class_9139<class_2540, ScatterCompanionsPayload> STREAM_CODEC =
            class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
