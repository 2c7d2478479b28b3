// Stand-in for Minecraft's entity/ai/MobVisibilityCache, only what CompanionAI calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** What a mob can see, asked once a tick per entity. */
public class class_1413 {
    private final class_1308 owner;
    private final Map<class_1297, Boolean> seen = new HashMap<>();

    public class_1413(class_1308 owner) {
        this.owner = owner;
    }

    public void clear() { seen.clear(); }

    public boolean method_6369(class_1297 entity) { // canSee
        return seen.computeIfAbsent(entity, owner::method_6057);
    }
}
