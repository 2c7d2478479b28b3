// Stand-in for Minecraft's nbt/NbtString, only what CompanionAI calls.
package net.minecraft;

public class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) {
        this.value = value;
    }

    public static class_2519 method_23256(java.lang.String value) { return new class_2519(value); } // of

    @Override
    public byte method_10711() { return STRING_TYPE; }

    @Override
    public class_2520 method_10707() { return this; }

    @Override
    public java.lang.String method_10714() { return value; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2519 s && s.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Always double quotes; vanilla picks single quotes when a double quote appears first.
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
