/*
 * Defines the message that switches one companion option on or off. It carries an entity id, an
 * option name and a boolean. The option names it declares are plain ids, ids that begin with
 * VISIBILITY_PREFIX, and FOLLOW_RANGE. All three fields are encoded in declaration order under the
 * type id companionai:set_companion_toggle.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Liga/desliga uma opção do companion. */
public record SetCompanionTogglePayload(int entityId, String toggle, boolean value) implements class_8710 {
    /** IDs das opções aceitas no campo {@code toggle}. */
    public static final String CHOP = "chop";
    public static final String KILL_HOSTILE = "kill_hostile";
    public static final String KILL_ANIMAL = "kill_animal";
    public static final String CRAFT = "craft";
    public static final String CRAFT_ARMOR = "craft_armor";
    public static final String PLACE_TORCH = "place_torch";
    public static final String SMELT_ORE = "smelt_ore";
    public static final String AUTO_COLLECT = "auto_collect";
    public static final String STORE_IN_CHESTS = "store_in_chests";
    public static final String MINE = "mine";
    public static final String FISH = "fish";
    public static final String ANIMAL_CARE = "animal_care";
    public static final String SELF_ENCHANT = "self_enchant";
    public static final String AUTONOMOUS = "autonomous";
    public static final String DIG_TO_ORE = "dig_to_ore";
    public static final String RECYCLE_AUTO = "recycle_auto";

    /** Prefixo dos toggles de visibilidade. */
    public static final String VISIBILITY_PREFIX = "vis:";

    /** Toggle da distância de seguir. */
    public static final String FOLLOW_RANGE = "follow_range";

    /**
     * The id companionai:set_companion_toggle ties this payload type to STREAM_CODEC.
     */
    public static final class_8710.class_9154<SetCompanionTogglePayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "set_companion_toggle"));
    /**
     * Encodes entityId, then toggle, then value, and decodes them in that same order. The toggle
     * string is not compared against the constants above, so an unknown or "vis:"-prefixed name
     * arrives exactly as sent.
     */
    public static final class_9139<class_2540, SetCompanionTogglePayload> STREAM_CODEC =
            class_9139.method_56436(class_9135.field_48550, SetCompanionTogglePayload::entityId,
                    class_9135.field_48554, SetCompanionTogglePayload::toggle,
                    class_9135.field_48547, SetCompanionTogglePayload::value,
                    SetCompanionTogglePayload::new);

    /**
     * Returns the shared TYPE, so every instance reports the set_companion_toggle id.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
