/*
 * Sends custom packet payloads from the client to the server through NeoForge, backing the
 * platform-neutral client services interface.
 */
package com.sytabex.companionai.client.platform.neoforge;

import com.sytabex.companionai.client.platform.ClientPlatformServices;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

/** NeoForge impl of {@link ClientPlatformServices}. */
public final class NeoForgeClientServices implements ClientPlatformServices {

    @Override
    public void sendToServer(CustomPacketPayload payload) {
        // NeoForge's distributor delivers the payload over the client's current server connection.
        PacketDistributor.sendToServer(payload);
    }
}
