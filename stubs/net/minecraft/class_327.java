// Stand-in for Minecraft's client/font/TextRenderer, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** A font where every character is {@link #CHAR_WIDTH} pixels wide; formatting codes (§x) take no room. */
public class class_327 {
    /**
     * Every glyph is 6 wide here, unlike Minecraft's default font, whose widths vary by character.
     */
    public static final int CHAR_WIDTH = 6;
    public final int field_2000 = 9; // fontHeight

    public int method_1727(java.lang.String text) { // getWidth
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
            } else if (!Character.isLowSurrogate(text.charAt(i))) {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    public int method_30880(class_5481 text) { return method_1727(stringOf(text)); } // getWidth

    /** Splits the text into lines no wider than {@code width}, at spaces where it can and at line breaks. */
    public java.util.List<class_5481> method_1728(class_5348 text, int width) { // wrapLines
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : stringOf(text).split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (method_1727(candidate) <= width) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (!line.isEmpty()) lines.add(ordered(line.toString()));
                line.setLength(0);
                while (method_1727(word) > width) {
                    String head = method_27523(word, width);
                    if (head.isEmpty()) head = word.substring(0, 1);
                    lines.add(ordered(head));
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            lines.add(ordered(line.toString()));
        }
        return lines;
    }

    /** The longest start of {@code text} that fits in {@code width} pixels. */
    public java.lang.String method_27523(java.lang.String text, int width) { // trimToWidth
        int end = 0;
        while (end < text.length() && method_1727(text.substring(0, end + 1)) <= width) end++;
        return text.substring(0, end);
    }

    private static class_5481 ordered(String line) {
        return class_2561.method_43470(line).method_30937();
    }

    static String stringOf(class_5348 text) {
        return ((class_2561) text).getString();
    }

    static String stringOf(class_5481 text) {
        return text.getString();
    }
}
