package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Cliente → servidor: togla um tipo de minério ({@code OreCatalog}) na lista de
 * minérios do companion. "*" alterna todos de uma vez (marca OU desmarca).
 */
public record OreFilterPayload(int entityId, String oreKey, boolean allowed) implements class_8710 {

    /** Sentinela de {@code oreKey} que marca/desmarca TODOS os tipos de minério. */
    public static final String ALL = "*";

    public static final class_8710.class_9154<OreFilterPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "ore_filter"));

    /**
     * Three fields, in the order entityId, oreKey, allowed. oreKey is an OreCatalog type key (a
     * material name or a block id) or ALL.
     */
    public static final class_9139<class_2540, OreFilterPayload> STREAM_CODEC =
            class_9139.method_56436(
                    class_9135.field_48550, OreFilterPayload::entityId,
                    class_9135.field_48554, OreFilterPayload::oreKey,
                    class_9135.field_48547, OreFilterPayload::allowed,
                    OreFilterPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
