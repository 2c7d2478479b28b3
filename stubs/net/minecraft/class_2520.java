// Stand-in for Minecraft's nbt/NbtElement, only what CompanionAI calls.
package net.minecraft;

/**
 * An NBT value. Type ids are vanilla's: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string,
 * 9 list, 10 compound, 11 int array; contains(key, 99) accepts any number.
 */
public interface class_2520 {
    byte BYTE_TYPE = 1;
    byte SHORT_TYPE = 2;
    byte INT_TYPE = 3;
    byte LONG_TYPE = 4;
    byte FLOAT_TYPE = 5;
    byte DOUBLE_TYPE = 6;
    byte STRING_TYPE = 8;
    byte LIST_TYPE = 9;
    byte COMPOUND_TYPE = 10;
    byte INT_ARRAY_TYPE = 11;
    int NUMBER_TYPE = 99;

    byte method_10711(); // getType

    class_2520 method_10707(); // copy

    /** The value as text: a string's own text, a number's digits, SNBT-like for the others. */
    default java.lang.String method_10714() { return toString(); } // asString

    /** A byte, short, int, long, float or double. */
    final class NbtNumber implements class_2520 {
        private final byte type;
        private final Number value;

        NbtNumber(byte type, Number value) {
            this.type = type;
            this.value = value;
        }

        static NbtNumber of(Number n) {
            if (n instanceof Byte) return new NbtNumber(BYTE_TYPE, n);
            if (n instanceof Short) return new NbtNumber(SHORT_TYPE, n);
            if (n instanceof Integer) return new NbtNumber(INT_TYPE, n);
            if (n instanceof Long) return new NbtNumber(LONG_TYPE, n);
            if (n instanceof Float) return new NbtNumber(FLOAT_TYPE, n);
            return new NbtNumber(DOUBLE_TYPE, n.doubleValue());
        }

        public Number value() {
            return value;
        }

        @Override
        public byte method_10711() { return type; }

        @Override
        public class_2520 method_10707() { return this; }

        @Override
        public boolean equals(Object o) {
            return o instanceof NbtNumber n && n.type == type && n.value.equals(value);
        }

        @Override
        public int hashCode() {
            return value.hashCode() * 31 + type;
        }

        @Override
        public String toString() {
            return switch (type) {
                case BYTE_TYPE -> value + "b";
                case SHORT_TYPE -> value + "s";
                case LONG_TYPE -> value + "L";
                case FLOAT_TYPE -> value + "f";
                case DOUBLE_TYPE -> value + "d";
                default -> String.valueOf(value);
            };
        }

        @Override
        public java.lang.String method_10714() { return String.valueOf(value); }
    }
}
