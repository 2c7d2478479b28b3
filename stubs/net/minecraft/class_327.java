// Stand-in for Minecraft's client/font/TextRenderer, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** A font where every character is {@link #CHAR_WIDTH} pixels wide; formatting codes (§x) take no room. */
public class class_327 {
    public static final int CHAR_WIDTH = 6;
    public final int field_2000 = 9; // fontHeight

    public int method_1727(java.lang.String p0) { // getWidth
        int width = 0;
        for (int i = 0; i < p0.length(); i++) {
            if (p0.charAt(i) == '\u00a7') {
                i++;
            } else if (!Character.isLowSurrogate(p0.charAt(i))) {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    public int method_30880(class_5481 p0) { return method_1727(stringOf(p0)); } // getWidth

    /** Splits the text into lines no wider than {@code p1}, at spaces where it can and at line breaks. */
    public java.util.List<class_5481> method_1728(class_5348 p0, int p1) { // wrapLines
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : stringOf(p0).split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (method_1727(candidate) <= p1) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (!line.isEmpty()) lines.add(ordered(line.toString()));
                line.setLength(0);
                while (method_1727(word) > p1) {
                    String head = method_27523(word, p1);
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

    /** The longest start of {@code p0} that fits in {@code p1} pixels. */
    public java.lang.String method_27523(java.lang.String p0, int p1) { // trimToWidth
        int end = 0;
        while (end < p0.length() && method_1727(p0.substring(0, end + 1)) <= p1) end++;
        return p0.substring(0, end);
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
