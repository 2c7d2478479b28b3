package com.sytabex.companionai.network;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * C2S packet para o modo "trabalho": move o(s) companion(s) do dono pra um alvo
 * clicado. {@code entityTarget} indica se {@code entityId} é um mob; senão
 * {@code pos} é o bloco clicado. {@code all=true} aplica a todos os companions.
 */
public record CompanionCommandPayload(boolean entityTarget, int entityId, class_2338 pos, boolean all)
        implements class_8710 {

    public static final class_8710.class_9154<CompanionCommandPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("companionai", "companion_command"));

    /**
     * All four fields are always sent. The unused field of entityId and pos still travels; it just
     * carries whatever the sender put in it.
     */
    public static final class_9139<class_2540, CompanionCommandPayload> STREAM_CODEC =
            class_9139.method_56905(
                    class_9135.field_48547, CompanionCommandPayload::entityTarget,
                    class_9135.field_48550, CompanionCommandPayload::entityId,
                    class_2338.field_48404, CompanionCommandPayload::pos,
                    class_9135.field_48547, CompanionCommandPayload::all,
                    CompanionCommandPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
