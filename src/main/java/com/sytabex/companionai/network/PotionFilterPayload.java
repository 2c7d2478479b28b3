package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Cliente → servidor: togla uma poção na lista de poções do companion. "*" = todas;
 * as sentinelas {@code @enabled}/{@code @upgrade} marcam as toggles master.
 */
public record PotionFilterPayload(int entityId, String potionKey, boolean allowed) implements class_8710 {

    /**
     * Sentinel potionKey that toggles every potion at once, following allowed.
     */
    public static final String ALL = "*";

    /** Sentinela de {@code potionKey}: liga/desliga a feature de buffar de vez. */
    public static final String ENABLED = "@enabled";
    /** Sentinela de {@code potionKey}: liga/desliga o upgrade. */
    public static final String UPGRADE = "@upgrade";

    public static final class_8710.class_9154<PotionFilterPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "potion_filter"));

    /**
     * Three fields, in the order entityId, potionKey, allowed. The potionKey values ALL, ENABLED
     * and UPGRADE are matched as plain strings by the receiver.
     */
    public static final class_9139<class_2540, PotionFilterPayload> STREAM_CODEC =
            class_9139.method_56436(
                    class_9135.field_48550, PotionFilterPayload::entityId,
                    class_9135.field_48554, PotionFilterPayload::potionKey,
                    class_9135.field_48547, PotionFilterPayload::allowed,
                    PotionFilterPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
