// Stand-in for Minecraft's state/property/IntProperty (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.List;
import java.util.stream.IntStream;


public class class_2758 extends class_2769<Integer> {
    final int min;
    final int max;

    /**
     * Unlike Minecraft, nothing checks that min is non-negative and below max.
     */
    private class_2758(String name, int min, int max) {
        super(name, IntStream.rangeClosed(min, max).boxed().toList());
        this.min = min;
        this.max = max;
    }

    static class_2758 of(String name, int min, int max) { return new class_2758(name, min, max); }
}
