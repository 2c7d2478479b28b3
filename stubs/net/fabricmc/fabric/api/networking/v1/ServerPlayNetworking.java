// Stand-in for Fabric API's ServerPlayNetworking, only what CompanionAI calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.PlayLink;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    /** Returns false (and keeps the first) if a receiver is already registered for the type. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Sends to the player's client, if one plays as it (see {@link PlayLink}); the payload is encoded either way. */
    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playS2C().transmit(payload, player.method_56673());
        PlayLink.toClient(player, client -> ClientPlayNetworking.receive(client, received));
    }

    /**
     * Stand-in for the server's side of the connection: hands a payload that {@code player}'s client sent to the
     * receiver registered for its type. A payload without a receiver is dropped.
     */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        // The handler runs at once on the caller's thread here, while Fabric API runs it on the
        // server thread.
        if (handler != null) handler.receive(payload, new Context(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** The player whose client sent the payload. */
    public record Context(class_3222 player) {
    }
}
