// Stand-in for Fabric API's ClientPlayNetworking, only what CompanionAI calls.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.PlayLink;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    /** Returns false (and keeps the first) if a receiver is already registered for the type. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Sends to the server the client plays on (see {@link PlayLink}); fails when the client is in no world. */
    public static void send(class_8710 payload) {
        class_3222 player = PlayLink.playerOf.apply(class_310.method_1551());
        if (player == null) throw new IllegalStateException("Cannot send a payload while not in a world");
        class_8710 received = PayloadTypeRegistry.playC2S().transmit(payload, player.method_56673());
        PlayLink.serverThread.execute(() -> ServerPlayNetworking.receive(player, received));
    }

    /**
     * Stand-in for the client's side of the connection: hands a payload the server sent to the receiver
     * registered for its type. A payload without a receiver is dropped.
     */
    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler != null) handler.receive(payload, new Context(client));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** The client that received the payload. */
    public record Context(class_310 client) {
    }
}
