// Stand-in for Minecraft's state/property/Property (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.List;


/** A named property of block states and the values it can take (the first is the default). */
public class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    static <T extends Comparable<T>> class_2769<T> of(String name, List<T> values) {
        return new class_2769<>(name, values);
    }

    public String getName() { return name; }

    public List<T> getValues() { return values; }

    @Override
    public String toString() { return name; }
}
