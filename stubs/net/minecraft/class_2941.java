// Stand-in for Minecraft's entity/data/TrackedDataHandler, only what CompanionAI calls.
package net.minecraft;

/** The kind of value a tracked data key holds (see {@code class_2943}). */
public final class class_2941<T> {
    private final String name;

    public class_2941(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
