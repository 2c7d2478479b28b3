// Stand-in for Minecraft's text/TranslatableTextContent, only what CompanionAI calls.
package net.minecraft;

import java.util.Arrays;

/**
 * A translation key with its arguments. Without a translation it renders as the key followed by its
 * arguments, "key[a, b]" (just "key" when there are none); texts among the arguments render as their string.
 */
public class class_2588 implements class_7417 {
    private final String key;
    private final Object[] args;

    public class_2588(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public java.lang.String method_11022() { return key; } // getKey
    public java.lang.Object[] method_11023() { return args; } // getArgs

    @Override
    public String string() {
        String translated = class_2477.method_10517().method_48307(key);
        Object[] rendered = Arrays.stream(args).map(a -> a instanceof class_2561 t ? t.getString() : String.valueOf(a)).toArray();
        if (rendered.length == 0) return translated;
        // Minecraft shows only the key here; the bracketed arguments are this stub's own.
        if (translated.equals(key)) return key + Arrays.toString(rendered);
        try {
            return String.format(translated, rendered);
        } catch (java.util.IllegalFormatException e) {
            return translated;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2588 t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
