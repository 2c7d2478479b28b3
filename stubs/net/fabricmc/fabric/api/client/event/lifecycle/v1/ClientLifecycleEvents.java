// Stand-in for Fabric API's ClientLifecycleEvents, only what CompanionAI calls.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientLifecycleEvents {
    private ClientLifecycleEvents() {
    }

    /** Fired once the client has started, before it ticks. */
    public static final Event<ClientStarted> CLIENT_STARTED = Event.create(listeners -> client -> {
        for (ClientStarted listener : listeners) listener.onClientStarted(client);
    });

    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(class_310 client);
    }
}
