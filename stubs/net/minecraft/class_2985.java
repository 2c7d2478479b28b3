// Stand-in for Minecraft's advancement/PlayerAdvancementTracker, only what CompanionAI calls.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The advancement criteria one player was granted. */
public class class_2985 {
    private final Map<class_2960, Set<String>> granted = new HashMap<>();

    /** Grants the criterion; false when the player already had it. */
    public boolean method_12878(class_8779 p0, java.lang.String p1) { // grantCriterion
        return granted.computeIfAbsent(p0.id(), id -> new HashSet<>()).add(p1);
    }
}
