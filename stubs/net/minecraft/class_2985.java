// Stand-in for Minecraft's advancement/PlayerAdvancementTracker, only what CompanionAI calls.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The advancement criteria one player was granted, kept with its saved data. */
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
    public boolean method_12878(class_8779 advancement, java.lang.String criterionName) { // grantCriterion
        Set<String> done = granted.computeIfAbsent(advancement.id(), id -> new HashSet<>());
        if (!advancement.criteria().contains(criterionName) || !done.add(criterionName)) return false;
        // Announces without checking the announceAdvancements rule and grants no rewards, unlike
        // Minecraft, which does both on completion.
        if (advancement.title() != null && done.equals(advancement.criteria())) {
            class_2561 message = class_2561.method_43469("chat.type.advancement." + advancement.frame(), owner.method_5477(), advancement.title());
            for (class_3222 player : owner.field_13995.method_3760().getPlayerList()) player.method_7353(message, false);
        }
        return true;
    }

    /** The granted criteria as the player's saved data keeps them: each advancement's id with its criteria's names. */
    public class_2487 writeNbt() {
        class_2487 nbt = new class_2487();
        granted.forEach((id, criteria) -> {
            class_2499 list = new class_2499();
            for (String criterion : criteria) list.add(class_2519.method_23256(criterion));
            nbt.method_10566(id.toString(), list);
        });
        return nbt;
    }

    /** Holds just the criteria {@link #writeNbt} saved. */
    public void readNbt(class_2487 nbt) {
        granted.clear();
        for (String id : nbt.method_10541()) {
            class_2499 list = nbt.method_10554(id, 8);
            Set<String> criteria = new HashSet<>();
            for (int i = 0; i < list.size(); i++) criteria.add(list.method_10608(i));
            granted.put(class_2960.method_60654(id), criteria);
        }
    }
}
