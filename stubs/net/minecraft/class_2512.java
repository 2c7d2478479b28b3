// Stand-in for Minecraft's nbt/NbtHelper, only what CompanionAI calls.
package net.minecraft;

/** UUIDs as int arrays of four ints, most significant first. */
public final class class_2512 {
    private class_2512() {
    }

    public static class_2495 method_25929(java.util.UUID uuid) { // fromUuid
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new class_2495(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** The UUID of a four-int array; throws IllegalArgumentException for anything else, as vanilla does. */
    public static java.util.UUID method_25930(class_2520 element) { // toUuid
        if (!(element instanceof class_2495 a) || a.method_10588().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + element);
        }
        int[] v = a.method_10588();
        return new java.util.UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }
}
