// Stand-in for Minecraft's server/ServerAdvancementLoader (inferred), only what CompanionAI calls.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;


/** The advancements the data files define (data/<namespace>/advancement/<path>.json), by id. */
public class class_2989 {
    private final class_3300 resourceManager;
    private final Map<class_2960, class_8779> loaded = new HashMap<>();

    public class_2989(class_3300 resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** The advancement with that id, or null when no data file defines it. */
    public class_8779 method_12896(class_2960 advancementId) { // get
        // Reads a file on first request here, unlike Minecraft, which loads every advancement at
        // reload and logs files it cannot parse.
        return loaded.computeIfAbsent(advancementId, id -> {
            class_2960 file = class_2960.method_60655(id.method_12836(), "advancement/" + id.method_12832() + ".json");
            Optional<class_3298> resource = resourceManager.method_14486(file);
            return resource.isPresent() ? read(id, resource.get()) : null;
        });
    }

    /** Its criteria, and the title and frame of its display when the display announces it in chat (the default). */
    private static class_8779 read(class_2960 id, class_3298 resource) {
        try (Reader reader = resource.method_43039()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            JsonObject display = json.getAsJsonObject("display");
            boolean announced = display != null && (!display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean());
            return new class_8779(id, json.getAsJsonObject("criteria").keySet(),
                    announced ? class_2561.class_2562.method_10877(display.get("title").toString(), null) : null,
                    announced && display.has("frame") ? display.get("frame").getAsString() : "task");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
