/*
 * Client-side senders for companion actions. Each method wraps the companion's method_5628() and
 * its own arguments in one payload and sends it to the server with ClientPlayNetworking.send.
 * Nothing is checked, cached or waited for here, and the string arguments go out unchanged.
 */
package com.sytabex.companionai.client.network;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.network.OpenCompanionBackpackPayload;
import com.sytabex.companionai.network.OpenCompanionRunesPayload;
import com.sytabex.companionai.network.OpenCompanionStoragePayload;
import com.sytabex.companionai.network.RecruitFriendPayload;
import com.sytabex.companionai.network.ResetCompanionPayload;
import com.sytabex.companionai.network.SetCompanionClassPayload;
import com.sytabex.companionai.network.SetCompanionNamePayload;
import com.sytabex.companionai.network.SetCompanionTogglePayload;
import com.sytabex.companionai.network.StationActionPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class CompanionStorageClient {
	private CompanionStorageClient() {
	}

	/**
	 * storage is sent as given, so the same method serves every storage name.
	 */
	public static void requestOpen(CompanionEntity companion, String storage) {
		ClientPlayNetworking.send(new OpenCompanionStoragePayload(companion.method_5628(), storage));
	}

	/**
	 * The toggle name and its new boolean value travel together in one payload.
	 */
	public static void requestToggle(CompanionEntity companion, String toggle, boolean value) {
		ClientPlayNetworking.send(new SetCompanionTogglePayload(companion.method_5628(), toggle, value));
	}

	public static void requestClass(CompanionEntity companion, String classId) {
		ClientPlayNetworking.send(new SetCompanionClassPayload(companion.method_5628(), classId));
	}

	/**
	 * Only the entity id is carried, and no confirmation is asked for on this side before sending.
	 */
	public static void requestReset(CompanionEntity companion) {
		ClientPlayNetworking.send(new ResetCompanionPayload(companion.method_5628()));
	}

	public static void requestOpenRunes(CompanionEntity companion) {
		ClientPlayNetworking.send(new OpenCompanionRunesPayload(companion.method_5628()));
	}

	public static void requestOpenBackpack(CompanionEntity companion) {
		ClientPlayNetworking.send(new OpenCompanionBackpackPayload(companion.method_5628()));
	}

	public static void requestRecruitFriend(CompanionEntity companion) {
		ClientPlayNetworking.send(new RecruitFriendPayload(companion.method_5628()));
	}

	/**
	 * The name is sent without any length or content check here.
	 */
	public static void requestRename(CompanionEntity companion, String name) {
		ClientPlayNetworking.send(new SetCompanionNamePayload(companion.method_5628(), name));
	}

	/**
	 * service and action are two separate strings, both sent as given.
	 */
	public static void requestStation(CompanionEntity companion, String service, String action) {
		ClientPlayNetworking.send(new StationActionPayload(companion.method_5628(), service, action));
	}
}
