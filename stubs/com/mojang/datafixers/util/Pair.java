// Stand-in for DataFixerUpper's util/Pair, only what CompanionAI calls.
package com.mojang.datafixers.util;

/** Two values. */
public record Pair<F, S>(F first, S second) {
    /**
     * DFU's Pair exposes getFirst() and getSecond(), not first() and second().
     */
    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }
}
