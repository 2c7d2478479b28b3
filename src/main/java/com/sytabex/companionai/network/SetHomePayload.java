/*
 * Defines a data-free message that asks for the companion's home to be set. Decoding always yields
 * the shared INSTANCE under the id companionai:set_companion_home.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Define a "casa" do companion. */
public record SetHomePayload() implements class_8710 {
    /**
     * There are no components, so one shared instance represents every message.
     */
    public static final SetHomePayload INSTANCE = new SetHomePayload();
    public static final class_8710.class_9154<SetHomePayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "set_companion_home"));
    public static final class_9139<class_2540, SetHomePayload> STREAM_CODEC =
            class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
