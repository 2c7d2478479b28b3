/*
 * Sends the client the saved Behavior profile names together with one count per profile, as two
 * parallel lists.
 */
package com.sytabex.companionai.network;

import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * S2C com os nomes e as contagens dos perfis salvos do painel Behavior.
 */
public record BehaviorProfilesSyncPayload(List<String> names, List<Integer> counts)
        implements class_8710 {

    public static final class_8710.class_9154<BehaviorProfilesSyncPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("companionai", "behavior_profiles_sync"));

    /**
     * Each list goes through its own list codec with its own length, names first and counts
     * second, so names.get(i) matches counts.get(i) only as the sender built the two lists.
     */
    public static final class_9139<class_2540, BehaviorProfilesSyncPayload> STREAM_CODEC =
            class_9139.method_56435(
                    class_9135.field_48554.method_56433(class_9135.method_56363()), BehaviorProfilesSyncPayload::names,
                    class_9135.field_48550.method_56433(class_9135.method_56363()), BehaviorProfilesSyncPayload::counts,
                    BehaviorProfilesSyncPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
