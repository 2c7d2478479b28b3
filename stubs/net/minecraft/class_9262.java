// Stand-in for Minecraft's text/RawFilteredPair, only what CompanionAI calls.
package net.minecraft;

/** A text and its chat-filtered version, if any. */
public record class_9262<T>(T raw, java.util.Optional<T> filtered) {
    public static <T> class_9262<T> method_57137(T raw) { return new class_9262<>(raw, java.util.Optional.empty()); } // of
}
