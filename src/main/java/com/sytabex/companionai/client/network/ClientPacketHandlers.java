/*
 * Client-side receivers that pass decoded server packet fields on to the HUD, a profile cache or a
 * screen.
 */
package com.sytabex.companionai.client.network;

import com.sytabex.companionai.client.gui.ExcursionBoardScreen;
import com.sytabex.companionai.client.gui.IdentityScreen;
import com.sytabex.companionai.client.hud.CompanionHud;

import net.minecraft.network.chat.Component;

public final class ClientPacketHandlers {
	private ClientPacketHandlers() {
	}

	public static void onSpeech(int companionId, Component message) {
		CompanionHud.push(companionId, message);
	}

	public static void onProfiles(java.util.List<String> names, java.util.List<Integer> counts) {
		CompanionProfilesClient.acceptSync(names, counts);
	}

	public static void onChronicle(int companionId, String data) {
		net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
		// Chronicle text is applied only while the identity screen is open; with any other screen,
		// or none, it is dropped.
		if (mc.screen instanceof IdentityScreen s) {
			s.acceptFullChronicle(companionId, data);
		}
	}

	public static void onExcursionBoard(java.util.List<String> grades, java.util.List<String> names,
			java.util.List<Integer> ids, java.util.List<Integer> levels, int supplies,
			boolean canReroll) {
		// Builds a new board screen on every call, replacing whatever screen is currently shown.
		net.minecraft.client.Minecraft.getInstance().setScreen(new ExcursionBoardScreen(
				grades, names, ids, levels, supplies, canReroll));
	}
}
