// Stand-in for Minecraft's text/OrderedText, only what CompanionAI calls.
package net.minecraft;

/** A text prepared for drawing; the stand-in draws only its string. */
@FunctionalInterface
public interface class_5481 {
    String getString();
}
