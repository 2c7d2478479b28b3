// Stand-in for Minecraft's client/resource/language/I18n, only what CompanionAI calls.
package net.minecraft;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Translates keys with the current language (class_2477); arguments fill the translation's format specifiers. A key
 * without a translation shows its arguments after it, as translatable text does.
 */
public class class_1074 {
    public static java.lang.String method_4662(java.lang.String p0, java.lang.Object... p1) { // translate
        String pattern = class_2477.method_10517().method_48307(p0);
        if (pattern.equals(p0) && p1.length > 0) {
            return p0 + Arrays.stream(p1).map(a -> a instanceof class_2561 t ? t.getString() : String.valueOf(a)).toList();
        }
        try {
            return String.format(pattern, p1);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }

    public static boolean method_4663(java.lang.String p0) { // hasTranslation
        return !class_2477.method_10517().method_48307(p0).equals(p0);
    }
}
