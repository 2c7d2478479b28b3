/*
 * Keeps a client-side copy of four behavior profile slots, each with a name and a count, filled by
 * acceptSync and emptied by clear. It also sends profile requests to the server as
 * BehaviorProfilePayloads whose action is a plain string: "request", "save", "apply" or "rename".
 */
package com.sytabex.companionai.client.network;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.network.BehaviorProfilePayload;

import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class CompanionProfilesClient {
    /**
     * Both arrays hold exactly four entries, indexed by slot 0 to 3, and acceptSync's loop bound
     * of 4 matches them.
     */
    private static final String[] NAMES = new String[4];
    private static final int[] COUNTS = new int[4];

    static {
        Arrays.fill(NAMES, "");
    }

    private CompanionProfilesClient() {
    }

    /**
     * Copies at most the first four entries of each list; missing entries become "" or 0 and extra
     * entries are dropped. For example, names of size 2 leaves slots 2 and 3 as "".
     */
    public static void acceptSync(List<String> names, List<Integer> counts) {
        for (int i = 0; i < 4; i++) {
            NAMES[i] = i < names.size() ? names.get(i) : "";
            COUNTS[i] = i < counts.size() ? counts.get(i).intValue() : 0;
        }
    }

    public static void clear() {
        Arrays.fill(NAMES, "");
        Arrays.fill(COUNTS, 0);
    }

    /**
     * An out-of-range slot returns "" instead of throwing; count() does the same with 0.
     */
    public static String name(int slot) {
        return (slot >= 0 && slot < NAMES.length) ? NAMES[slot] : "";
    }

    public static int count(int slot) {
        return (slot >= 0 && slot < COUNTS.length) ? COUNTS[slot] : 0;
    }

    public static void request() {
        // This request and requestRename send 0 as the companion id because neither refers to a
        // companion; this one also sends slot 0.
        ClientPlayNetworking.send(new BehaviorProfilePayload(0, 0, "request", ""));
    }

    public static void requestSave(CompanionEntity companion, int slot) {
        ClientPlayNetworking.send(new BehaviorProfilePayload(companion.method_5628(), slot, "save", ""));
    }

    public static void requestApply(CompanionEntity companion, int slot) {
        ClientPlayNetworking.send(new BehaviorProfilePayload(companion.method_5628(), slot, "apply", ""));
    }

    public static void requestRename(int slot, String name) {
        ClientPlayNetworking.send(new BehaviorProfilePayload(0, slot, "rename", name));
    }
}
