/*
 * Carries one client request on a saved Behavior profile: the companion's entity id, the profile
 * slot, an action word and a name, with all four fields sent for every action.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * C2S para ações nos perfis salvos do painel Behavior (request / save / apply / rename).
 */
public record BehaviorProfilePayload(int entityId, int slot, String action, String name) implements class_8710 {

    /**
     * The action field is a plain string, so any value decodes; these four constants are the
     * action words this payload names.
     */
    public static final String ACTION_REQUEST = "request";
    public static final String ACTION_SAVE = "save";
    public static final String ACTION_APPLY = "apply";
    public static final String ACTION_RENAME = "rename";

    public static final class_8710.class_9154<BehaviorProfilePayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("companionai", "behavior_profile"));

    /**
     * Four-field composite codec: entityId, slot, action and name are written and read in exactly
     * this order, so reordering the pairs breaks decoding on the other side.
     */
    public static final class_9139<class_2540, BehaviorProfilePayload> STREAM_CODEC =
            class_9139.method_56905(
                    class_9135.field_48550, BehaviorProfilePayload::entityId,
                    class_9135.field_48550, BehaviorProfilePayload::slot,
                    class_9135.field_48554, BehaviorProfilePayload::action,
                    class_9135.field_48554, BehaviorProfilePayload::name,
                    BehaviorProfilePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
