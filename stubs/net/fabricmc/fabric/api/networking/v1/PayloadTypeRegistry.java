// Stand-in for Fabric API's PayloadTypeRegistry, only what CompanionAI calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.impl.networking.PlayLink;
import net.minecraft.class_2540;
import net.minecraft.class_5455;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** The codec of each payload type, one registry per direction, shared by both sides. */
public final class PayloadTypeRegistry<B extends class_2540> {
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("client-to-server");
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("server-to-client");

    private final String direction;
    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        // A second codec for one type replaces the first here, while Fabric API throws on a
        // duplicate registration.
        codecs.put(id, codec);
    }

    /**
     * Stand-in for the connection: encodes {@code payload} with the codec registered for its type and decodes it
     * as the other side would. A type without a codec in this direction fails.
     */
    @SuppressWarnings("unchecked")
    public class_8710 transmit(class_8710 payload, class_5455 registries) {
        class_9139<? super class_9129, class_8710> codec =
                (class_9139<? super class_9129, class_8710>) (class_9139<?, ?>) codecs.get(payload.method_56479());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + payload.method_56479() + " is not registered for "
                    + direction + " play");
        }
        return PlayLink.transmit(codec, payload, registries);
    }
}
