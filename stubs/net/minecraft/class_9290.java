// Stand-in for Minecraft's component/type/LoreComponent, only what CompanionAI calls.
package net.minecraft;

/** Tooltip lines under an item's name. */
public record class_9290(java.util.List<class_2561> lines) {
    public class_9290 {
        lines = java.util.List.copyOf(lines);
    }
}
