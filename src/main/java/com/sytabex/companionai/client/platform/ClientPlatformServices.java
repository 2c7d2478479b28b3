/*
 * Client hook for sending packets to the server; its implementation is discovered through
 * ServiceLoader.
 */
package com.sytabex.companionai.client.platform;

import java.util.ServiceLoader;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface ClientPlatformServices {
	/**
	 * Takes the first provider found, once, at interface initialization; if none exists, that
	 * initialization fails.
	 */
	ClientPlatformServices INSTANCE = ServiceLoader.load(ClientPlatformServices.class)
			.findFirst()
			.orElseThrow(() -> new IllegalStateException(
					"Nenhuma implementação de ClientPlatformServices no classpath."));

	void sendToServer(CustomPacketPayload payload);
}
