// Stand-in for Minecraft's util/Formatting, only what CompanionAI calls.
package net.minecraft;

/** Text colours and modifiers, with their vanilla names, § codes and RGB colours (null for modifiers). */
public enum class_124 {
    field_1063("dark_gray", '8', 0x555555), // DARK_GRAY
    field_1080("gray", '7', 0xAAAAAA), // GRAY
    field_1077("dark_green", '2', 0x00AA00), // DARK_GREEN
    field_1064("dark_purple", '5', 0xAA00AA), // DARK_PURPLE
    field_1065("gold", '6', 0xFFAA00), // GOLD
    field_1078("blue", '9', 0x5555FF), // BLUE
    field_1060("green", 'a', 0x55FF55), // GREEN
    field_1075("aqua", 'b', 0x55FFFF), // AQUA
    field_1061("red", 'c', 0xFF5555), // RED
    field_1076("light_purple", 'd', 0xFF55FF), // LIGHT_PURPLE
    field_1054("yellow", 'e', 0xFFFF55), // YELLOW
    field_1068("white", 'f', 0xFFFFFF), // WHITE
    field_1055("strikethrough", 'm', null), // STRIKETHROUGH
    field_1056("italic", 'o', null); // ITALIC

    final String name;
    private final char code;
    private final Integer color;

    class_124(String name, char code, Integer color) {
        this.name = name;
        this.code = code;
        this.color = color;
    }

    public java.lang.Integer method_532() { return color; } // getColorValue

    static class_124 byName(String name) {
        // Needs the exact lowercase name; Minecraft's ignores case and anything that is not a
        // letter.
        for (class_124 f : values()) if (f.name.equals(name)) return f;
        return null;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
