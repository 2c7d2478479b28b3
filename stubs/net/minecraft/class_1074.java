// Stand-in for Minecraft's client/resource/language/I18n, only what CompanionAI calls.
package net.minecraft;

/** Translates keys with the current language (class_2477), as translatable text (class_2588) renders them. */
public class class_1074 {
    public static java.lang.String method_4662(java.lang.String key, java.lang.Object... args) { // translate
        return new class_2588(key, args).string();
    }

    public static boolean method_4663(java.lang.String key) { // hasTranslation
        return !class_2477.method_10517().method_48307(key).equals(key);
    }
}
