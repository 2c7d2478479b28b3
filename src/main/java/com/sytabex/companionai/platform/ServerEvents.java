package com.sytabex.companionai.platform;

import com.sytabex.companionai.platform.services.Services;

import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

/**
 * Cross-loader server-tick hook. Delegates to {@link Services#PLATFORM}.
 */
public final class ServerEvents {
    private ServerEvents() {}

    /** Called each server tick with the running {@link MinecraftServer}. */
    public static void onServerTick(Consumer<MinecraftServer> handler) {
        // Runs after each tick completes, on the server thread, so handlers should stay cheap.
        Services.PLATFORM.onServerTick(handler);
    }
}
