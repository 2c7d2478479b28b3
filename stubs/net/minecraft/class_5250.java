// Stand-in for Minecraft's text/MutableText, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** A text that can be appended to and formatted; the formatting is kept as a colour and a set of modifiers. */
public class class_5250 implements class_2561 {
    private final class_7417 content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_124 color;
    private final Set<class_124> modifiers = EnumSet.noneOf(class_124.class);

    class_5250(class_7417 content) {
        this.content = content;
    }

    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; } // append

    /** A colour replaces the current one; a modifier is added. */
    public class_5250 method_27692(class_124 formatting) { // formatted
        // Formatting.RESET goes into the modifier set here, while Minecraft resets the style to
        // empty.
        if (formatting.method_532() != null) color = formatting;
        else modifiers.add(formatting);
        return this;
    }

    public class_5250 method_27693(java.lang.String text) { return method_10852(class_2561.method_43470(text)); } // append

    public class_5250 method_27695(class_124... formattings) { // formatted
        for (class_124 f : formattings) method_27692(f);
        return this;
    }

    List<class_2561> siblings() {
        return siblings;
    }

    /** The colour, or null. */
    class_124 color() {
        return color;
    }

    Set<class_124> modifiers() {
        return modifiers;
    }

    @Override
    public class_7417 method_10851() { return content; }

    @Override
    public class_5250 method_27661() { // copy
        class_5250 copy = new class_5250(content);
        copy.siblings.addAll(siblings);
        copy.color = color;
        copy.modifiers.addAll(modifiers);
        return copy;
    }

    @Override
    public class_5481 method_30937() { return this::getString; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(content.string());
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && t.content.equals(content) && t.siblings.equals(siblings)
                && t.color == color && t.modifiers.equals(modifiers);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(content, siblings, color, modifiers);
    }

    @Override
    public String toString() {
        return getString();
    }
}
