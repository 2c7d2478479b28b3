/*
 * Asks the server to change a companion's mode, naming the companion by method_5628() and the mode
 * by its enum constant name.
 */
package com.sytabex.companionai.client.network;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.network.SetCompanionModePayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class CompanionModeClient {
    private CompanionModeClient() {
    }

    public static void requestModeChange(CompanionEntity companion, CompanionMode mode) {
        // The mode is sent as name(), so renaming a CompanionMode constant changes the string that
        // is sent.
        ClientPlayNetworking.send(new SetCompanionModePayload(companion.method_5628(), mode.name()));
    }
}
