// Stand-in for Minecraft's server/ServerAdvancementLoader (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;


/** The advancements the data files define (data/<namespace>/advancement/<path>.json), by id. */
public class class_2989 {
    private final class_3300 resourceManager;
    private final Map<class_2960, class_8779> loaded = new HashMap<>();

    public class_2989(class_3300 resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** The advancement with that id, or null when no data file defines it. */
    public class_8779 method_12896(class_2960 p0) { // get
        return loaded.computeIfAbsent(p0, id -> {
            class_2960 file = class_2960.method_60655(id.method_12836(), "advancement/" + id.method_12832() + ".json");
            return resourceManager.method_14486(file).isPresent() ? new class_8779(id) : null;
        });
    }
}
