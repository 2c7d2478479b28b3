// Stand-in for Minecraft's nbt/StringNbtReader, only what the launchers call.
package net.minecraft;

/**
 * Reads SNBT text, such as {@code {Level:200,Tags:["a"],Pos:[1.0d,2.0d,3.0d]}}: numbers take the suffixes b, s, L, f
 * and d (a plain integer is an int, a plain decimal a double), true/false are bytes, {@code [I;...]} is an int array.
 */
public class class_2522 {
    private final String text;
    private int at;

    private class_2522(String text) {
        this.text = text;
    }

    public static class_2487 method_10718(String string) { // parse
        class_2522 reader = new class_2522(string);
        // Any parse failure throws IllegalArgumentException here, where Minecraft's reader throws
        // CommandSyntaxException.
        if (!(reader.value() instanceof class_2487 compound)) throw reader.error("a compound");
        reader.skipSpace();
        if (reader.at < string.length()) throw reader.error("the end");
        return compound;
    }

    private class_2520 value() {
        skipSpace();
        if (peek() == '{') {
            at++;
            class_2487 compound = new class_2487();
            for (boolean first = true; !closes('}'); first = false) {
                if (!first) expect(',');
                String key = token();
                expect(':');
                compound.method_10566(key, value());
            }
            return compound;
        }
        if (peek() == '[') {
            at++;
            // Only int arrays are read as arrays. Minecraft's reader also takes [B; and [L;
            // arrays, which this stub rejects with an error expecting a comma.
            boolean ints = text.startsWith("I;", at);
            if (ints) at += 2;
            class_2499 list = new class_2499();
            for (boolean first = true; !closes(']'); first = false) {
                if (!first) expect(',');
                list.add(value());
            }
            return ints ? new class_2495(list.stream().mapToInt(n -> ((class_2520.NbtNumber) n).value().intValue()).toArray()) : list;
        }
        boolean quoted = peek() == '"' || peek() == '\'';
        String token = token();
        return quoted ? class_2519.method_23256(token) : scalar(token);
    }

    private static class_2520 scalar(String token) {
        if (token.equals("true") || token.equals("false")) return class_2520.NbtNumber.of((byte) (token.equals("true") ? 1 : 0));
        try {
            char suffix = Character.toLowerCase(token.charAt(token.length() - 1));
            String digits = token.substring(0, token.length() - 1);
            return switch (suffix) {
                case 'b' -> class_2520.NbtNumber.of(Byte.parseByte(digits));
                case 's' -> class_2520.NbtNumber.of(Short.parseShort(digits));
                case 'l' -> class_2520.NbtNumber.of(Long.parseLong(digits));
                case 'f' -> class_2520.NbtNumber.of(Float.parseFloat(digits));
                case 'd' -> class_2520.NbtNumber.of(Double.parseDouble(digits));
                default -> token.matches("[-+]?\\d+") ? class_2520.NbtNumber.of(Integer.parseInt(token))
                        : class_2520.NbtNumber.of(Double.parseDouble(token));
            };
        } catch (NumberFormatException e) {
            return class_2519.method_23256(token);
        }
    }

    /** A quoted string (with backslash escapes) or a run of the characters SNBT allows unquoted. */
    private String token() {
        skipSpace();
        char quote = peek();
        StringBuilder sb = new StringBuilder();
        if (quote == '"' || quote == '\'') {
            at++;
            while (at < text.length() && text.charAt(at) != quote) {
                if (text.charAt(at) == '\\') at++;
                if (at < text.length()) sb.append(text.charAt(at++));
            }
            expect(quote);
            return sb.toString();
        }
        while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || "._+-".indexOf(text.charAt(at)) >= 0)) {
            sb.append(text.charAt(at++));
        }
        if (sb.isEmpty()) throw error("a value");
        return sb.toString();
    }

    /** Reads {@code close} if it comes next. */
    private boolean closes(char close) {
        skipSpace();
        if (peek() != close) return false;
        at++;
        return true;
    }

    private void skipSpace() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
    }

    private char peek() {
        return at < text.length() ? text.charAt(at) : '\0';
    }

    private void expect(char c) {
        skipSpace();
        if (peek() != c) throw error("'" + c + "'");
        at++;
    }

    private IllegalArgumentException error(String expected) {
        return new IllegalArgumentException("Expected " + expected + " at position " + at + ": " + text);
    }
}
