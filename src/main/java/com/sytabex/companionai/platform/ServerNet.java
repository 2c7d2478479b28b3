package com.sytabex.companionai.platform;

import com.sytabex.companionai.platform.services.Services;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Cross-loader server-to-client custom-payload send. Delegates to {@link Services#PLATFORM}.
 */
public final class ServerNet {
    private ServerNet() {}

    /** Sends {@code payload} to {@code player}. */
    public static void sendTo(ServerPlayer player, CustomPacketPayload payload) {
        // Only the payload's registered S2C codec can encode it, so the type must be registered
        // with registerToClient first.
        Services.PLATFORM.sendToPlayer(player, payload);
    }
}
