package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Cliente → servidor: togla um item permitido na lista de removível (recycle)
 * do companion.
 *
 * - {@code itemKey}: id do item ("minecraft:dirt") ou {@link #ALL} ("*").
 * - {@code allowed}: true = pode jogar fora; false = nunca jogar fora.
 *
 * "*" trata todos os items de uma vez: allowed=true marca TODOS, allowed=false
 * desmarca.
 */
public record RecycleFilterPayload(int entityId, String itemKey, boolean allowed) implements class_8710 {

    /** Sentinela de {@code itemKey} que marca/desmarca TODOS os items. */
    public static final String ALL = "*";

    public static final class_8710.class_9154<RecycleFilterPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "recycle_filter"));

    /**
     * Three fields, in the order entityId, itemKey, allowed. With ALL, allowed picks between
     * marking every item and unmarking every item.
     */
    public static final class_9139<class_2540, RecycleFilterPayload> STREAM_CODEC =
            class_9139.method_56436(
                    class_9135.field_48550, RecycleFilterPayload::entityId,
                    class_9135.field_48554, RecycleFilterPayload::itemKey,
                    class_9135.field_48547, RecycleFilterPayload::allowed,
                    RecycleFilterPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
