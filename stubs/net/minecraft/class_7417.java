// Stand-in for Minecraft's text/TextContent, only what CompanionAI calls.
package net.minecraft;

/** What a text says by itself, without its siblings: a literal string or a translation (class_2588). */
public interface class_7417 {
    /** The content rendered as plain text. */
    String string();

    /** Literal text. */
    record Literal(String string) implements class_7417 {
    }
}
