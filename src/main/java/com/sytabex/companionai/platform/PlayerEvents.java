package com.sytabex.companionai.platform;

import com.sytabex.companionai.platform.services.Services;

import net.minecraft.server.level.ServerPlayer;

/**
 * Cross-loader player lifecycle hooks. Each delegates to {@link Services#PLATFORM}.
 */
public final class PlayerEvents {
    private PlayerEvents() {}

    /**
     * Only server-side players reach this hook; joins reported for other player types are filtered
     * out by the backend.
     */
    @FunctionalInterface
    public interface Join {
        /** Called when a server player joins. */
        void onJoin(ServerPlayer player);
    }

    public static void onJoin(Join handler) {
        // Listeners accumulate: every call registers one more join handler.
        Services.PLATFORM.onPlayerJoin(handler);
    }
}
