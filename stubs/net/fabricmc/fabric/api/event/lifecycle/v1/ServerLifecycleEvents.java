// Stand-in for Fabric API's ServerLifecycleEvents, only what CompanionAI calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    private ServerLifecycleEvents() {
    }

    /** Fired when the server starts, before its worlds tick. */
    public static final Event<ServerStarting> SERVER_STARTING = Event.create(listeners -> server -> {
        for (ServerStarting listener : listeners) listener.onServerStarting(server);
    });

    @FunctionalInterface
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }
}
