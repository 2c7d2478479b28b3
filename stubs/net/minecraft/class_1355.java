// Stand-in for Minecraft's entity/ai/goal/GoalSelector, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a mob's goals by priority and controls. Each tick ({@link #tick}): running goals that should not continue
 * are stopped; then each goal not running, in the order added, starts if it can and every control it needs is
 * free or held by a stoppable goal of lower priority (a higher number), which is stopped; then the running goals
 * tick.
 */
public class class_1355 {
    private final Set<class_4135> goals = new LinkedHashSet<>();
    private final Map<class_1352.class_4134, class_4135> goalsByControl = new EnumMap<>(class_1352.class_4134.class);

    public void method_6277(int priority, class_1352 goal) { goals.add(new class_4135(priority, goal)); } // add

    public Set<class_4135> method_35115() { return goals; } // getGoals

    /**
     * Minecraft's GoalSelector also skips and stops goals that use a disabled control; this one
     * has no disabled controls.
     */
    public void tick() {
        List<class_4135> snapshot = List.copyOf(goals);
        for (class_4135 g : snapshot) {
            if (g.method_19056() && !g.method_6266()) g.method_6270();
        }
        goalsByControl.entrySet().removeIf(e -> !e.getValue().method_19056());
        for (class_4135 g : snapshot) {
            if (g.method_19056() || !controlsFree(g) || !g.method_6264()) continue;
            for (class_1352.class_4134 control : g.getControls()) {
                class_4135 holder = goalsByControl.get(control);
                if (holder != null) holder.method_6270();
                goalsByControl.put(control, g);
            }
            g.method_6269();
        }
        for (class_4135 g : snapshot) {
            if (g.method_19056()) g.method_6268();
        }
    }

    private boolean controlsFree(class_4135 goal) {
        for (class_1352.class_4134 control : goal.getControls()) {
            class_4135 holder = goalsByControl.get(control);
            if (holder != null && holder.method_19056() && !holder.canBeReplacedBy(goal)) return false;
        }
        return true;
    }
}
