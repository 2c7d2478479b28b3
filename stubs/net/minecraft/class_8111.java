// Stand-in for Minecraft's entity/damage/DamageTypes, only what CompanionAI calls.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys of the vanilla damage types; {@link #bootstrap} registers what the damage type registry holds under them
 * (the world's damage sources do so before their first use).
 */
public interface class_8111 {
    class_5321<class_8110> field_42325 = key("fireball"); // FIREBALL
    class_5321<class_8110> field_42330 = key("thorns"); // THORNS
    class_5321<class_8110> field_42336 = key("in_wall"); // IN_WALL
    class_5321<class_8110> field_42337 = key("on_fire"); // ON_FIRE
    class_5321<class_8110> field_42342 = key("drown"); // DROWN
    class_5321<class_8110> field_42348 = key("generic"); // GENERIC
    class_5321<class_8110> MOB_ATTACK = key("mob_attack");
    class_5321<class_8110> PLAYER_ATTACK = key("player_attack");
    class_5321<class_8110> GENERIC_KILL = key("generic_kill");
    class_5321<class_8110> ARROW = key("arrow");
    class_5321<class_8110> TRIDENT = key("trident");
    class_5321<class_8110> THROWN = key("thrown");
    class_5321<class_8110> LIGHTNING_BOLT = key("lightning_bolt");

    private static class_5321<class_8110> key(String path) {
        return class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(path));
    }

    /**
     * Registers the vanilla damage types not yet in {@code registry}, and those of the data packs
     * ({@code data/<ns>/damage_type/<path>.json} resources).
     */
    static void bootstrap(class_2378<class_8110> registry) {
        vanillaTypes().forEach((key, type) -> {
            if (registry.method_10223(key.method_29177()) == null) class_2378.method_10230(registry, key.method_29177(), type);
        });
        class_6862.eachDataFile((name, in) -> {
            String[] parts = name.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("damage_type") || !name.endsWith(".json")) return;
            class_2960 id = class_2960.method_60655(parts[1], parts[3].substring(0, parts[3].length() - ".json".length()));
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // A registered id keeps its first value and the file is skipped, so vanilla types
            // cannot be overridden; in Minecraft a data pack's damage type file replaces the
            // built-in one.
            if (registry.method_10223(id) == null) {
                // Only message_id and exhaustion are read here; Minecraft also reads scaling,
                // effects and death message type from these files.
                class_2378.method_10230(registry, id, new class_8110(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
            }
        });
    }

    private static Map<class_5321<class_8110>, class_8110> vanillaTypes() {
        Map<class_5321<class_8110>, class_8110> types = new LinkedHashMap<>();
        types.put(field_42325, new class_8110("fireball", 0.1f));
        types.put(field_42330, new class_8110("thorns", 0.1f));
        types.put(field_42336, new class_8110("inWall", 0.0f));
        types.put(field_42337, new class_8110("onFire", 0.0f));
        types.put(field_42342, new class_8110("drown", 0.0f));
        types.put(field_42348, new class_8110("generic", 0.0f));
        types.put(MOB_ATTACK, new class_8110("mob", 0.1f));
        types.put(PLAYER_ATTACK, new class_8110("player", 0.1f));
        types.put(GENERIC_KILL, new class_8110("genericKill", 0.0f));
        types.put(ARROW, new class_8110("arrow", 0.1f));
        types.put(TRIDENT, new class_8110("trident", 0.1f));
        types.put(THROWN, new class_8110("thrown", 0.1f));
        types.put(LIGHTNING_BOLT, new class_8110("lightningBolt", 0.1f));
        return types;
    }
}
