// Stand-in for Minecraft's advancement/PlayerAdvancementTracker, only what CompanionAI calls.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The advancement criteria one player was granted. */
public class class_2985 {
    private final class_3222 owner;
    private final Map<class_2960, Set<String>> granted = new HashMap<>();

    public class_2985(class_3222 owner) {
        this.owner = owner;
    }

    /**
     * Grants the criterion; false when the advancement has no such criterion or the player already had it. The grant
     * that completes an advancement with a title in chat tells every player, as chat.type.advancement.&lt;frame&gt;.
     */
    public boolean method_12878(class_8779 p0, java.lang.String p1) { // grantCriterion
        Set<String> done = granted.computeIfAbsent(p0.id(), id -> new HashSet<>());
        if (!p0.criteria().contains(p1) || !done.add(p1)) return false;
        if (p0.title() != null && done.equals(p0.criteria())) {
            class_2561 message = class_2561.method_43469("chat.type.advancement." + p0.frame(), owner.method_5477(), p0.title());
            for (class_3222 player : owner.field_13995.method_3760().getPlayerList()) player.method_7353(message, false);
        }
        return true;
    }
}
