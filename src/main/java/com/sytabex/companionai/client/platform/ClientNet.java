/*
 * Single entry point for client-to-server packets, delegating to the platform implementation found
 * at runtime.
 */
package com.sytabex.companionai.client.platform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientNet {
	private ClientNet() {
	}

	public static void send(CustomPacketPayload payload) {
		ClientPlatformServices.INSTANCE.sendToServer(payload);
	}
}
