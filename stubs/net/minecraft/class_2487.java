// Stand-in for Minecraft's nbt/NbtCompound, only what CompanionAI calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Named NBT values. Getters of a missing or differently typed key return 0, "", false or an empty value. */
public class class_2487 implements class_2520 {
    /** Any compound, through any format's maps (see class_2509 for the conversion). */
    public static final com.mojang.serialization.Codec<class_2487> field_25128 = new com.mojang.serialization.Codec<>() { // CODEC
        @Override
        public <T> com.mojang.serialization.DataResult<T> encodeStart(com.mojang.serialization.DynamicOps<T> ops, class_2487 input) {
            return com.mojang.serialization.DataResult.success(class_2509.convert(class_2509.field_11560, ops, input));
        }

        @Override
        public <T> com.mojang.serialization.DataResult<class_2487> parse(com.mojang.serialization.DynamicOps<T> ops, T input) {
            class_2520 nbt = class_2509.convert(ops, class_2509.field_11560, input);
            return nbt instanceof class_2487 compound ? com.mojang.serialization.DataResult.success(compound)
                    : com.mojang.serialization.DataResult.error(() -> "Not a compound: " + input);
        }
    };

    /**
     * Keys keep insertion order here; Minecraft's compound uses a HashMap, so the order of getKeys
     * and toString can differ.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    private Number number(String key) {
        return entries.get(key) instanceof class_2520.NbtNumber n ? n.value() : 0;
    }

    public long method_10537(java.lang.String key) { return number(key).longValue(); } // getLong
    public void method_10539(java.lang.String key, int... value) { entries.put(key, new class_2495(value)); } // putIntArray
    public java.util.Set<String> method_10541() { return entries.keySet(); } // getKeys
    public void method_10544(java.lang.String key, long value) { entries.put(key, class_2520.NbtNumber.of(value)); } // putLong
    public boolean method_10545(java.lang.String key) { return entries.containsKey(key); } // contains
    public void method_10548(java.lang.String key, float value) { entries.put(key, class_2520.NbtNumber.of(value)); } // putFloat
    public void method_10549(java.lang.String key, double value) { entries.put(key, class_2520.NbtNumber.of(value)); } // putDouble
    public int method_10550(java.lang.String key) { return number(key).intValue(); } // getInt

    /** The list under the key if its elements have the type {@code type} (or it is empty); an empty list otherwise. */
    public class_2499 method_10554(java.lang.String key, int type) { // getList
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.method_10601() == type)) return list;
        return new class_2499();
    }

    public void method_10556(java.lang.String key, boolean value) { entries.put(key, class_2520.NbtNumber.of((byte) (value ? 1 : 0))); } // putBoolean
    public java.lang.String method_10558(java.lang.String key) { return entries.get(key) instanceof class_2519 s ? s.method_10714() : ""; } // getString
    public int[] method_10561(java.lang.String key) { return entries.get(key) instanceof class_2495 a ? a.method_10588() : new int[0]; } // getIntArray
    public class_2487 method_10562(java.lang.String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); } // getCompound
    public class_2520 method_10566(java.lang.String key, class_2520 element) { return entries.put(key, element); } // put
    public class_2520 method_10580(java.lang.String key) { return entries.get(key); } // get
    public void method_10567(java.lang.String key, byte value) { entries.put(key, class_2520.NbtNumber.of(value)); } // putByte
    public void method_10569(java.lang.String key, int value) { entries.put(key, class_2520.NbtNumber.of(value)); } // putInt
    public byte method_10571(java.lang.String key) { return number(key).byteValue(); } // getByte

    /** Whether the key holds a value of type {@code type}; 99 matches any number. */
    public boolean method_10573(java.lang.String key, int type) { // contains
        class_2520 e = entries.get(key);
        if (e == null) return false;
        return e.method_10711() == type || (type == NUMBER_TYPE && e instanceof class_2520.NbtNumber);
    }

    public double method_10574(java.lang.String key) { return number(key).doubleValue(); } // getDouble
    public boolean method_10577(java.lang.String key) { return method_10571(key) != 0; } // getBoolean
    public void method_10582(java.lang.String key, java.lang.String value) { entries.put(key, class_2519.method_23256(value)); } // putString
    public float method_10583(java.lang.String key) { return number(key).floatValue(); } // getFloat
    public java.util.UUID method_25926(java.lang.String key) { return class_2512.method_25930(entries.get(key)); } // getUuid
    public void method_25927(java.lang.String key, java.util.UUID value) { entries.put(key, class_2512.method_25929(value)); } // putUuid

    public boolean method_25928(java.lang.String key) { // containsUuid
        return entries.get(key) instanceof class_2495 a && a.method_10588().length == 4;
    }

    @Override
    public byte method_10711() { return COMPOUND_TYPE; }

    /** Puts the source's entries into this one; where both hold a compound under a key, the two are merged the same way. */
    public class_2487 method_10543(class_2487 source) { // copyFrom
        source.entries.forEach((k, v) -> {
            if (v instanceof class_2487 c && entries.get(k) instanceof class_2487 own) own.method_10543(c);
            else entries.put(k, v.method_10707());
        });
        return this;
    }

    @Override
    public class_2487 method_10707() { // copy
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && c.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        entries.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
