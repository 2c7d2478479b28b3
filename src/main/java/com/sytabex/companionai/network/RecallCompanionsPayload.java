/*
 * Client request to summon the owner's companions, with one boolean choosing the destination.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * C2S para convocar companions do dono.
 * - {@code home=false}: junto ao PLAYER.
 * - {@code home=true}: junto ao HOME.
 */
public record RecallCompanionsPayload(boolean home) implements class_8710 {

    public static final class_8710.class_9154<RecallCompanionsPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("companionai", "recall_companions"));

    /**
     * Only the home flag travels: no entity id is sent, so the payload itself selects no
     * particular companion.
     */
    public static final class_9139<class_2540, RecallCompanionsPayload> STREAM_CODEC =
            class_9139.method_56434(
                    class_9135.field_48547, RecallCompanionsPayload::home,
                    RecallCompanionsPayload::new);

    /**
     * Returns the shared TYPE so the networking layer can route this payload to its codec and
     * handler.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
