// Stand-in for Minecraft's nbt/NbtOps, only what CompanionAI calls.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** NBT as a codec format: numbers keep their boxed kind (Integer → int, Byte → byte...), maps are compounds. */
public class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509(); // INSTANCE

    protected class_2509() {
    }

    @Override
    public class_2520 createNumeric(Number value) {
        // Keeps the boxed kind, so an Integer gives an int tag; vanilla NbtOps turns any number
        // passed here into a double tag and keeps the kind only through createInt, createByte and
        // the like.
        return class_2520.NbtNumber.of(value);
    }

    @Override
    public DataResult<Number> getNumberValue(class_2520 input) {
        return input instanceof class_2520.NbtNumber n ? DataResult.success(n.value())
                : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public class_2520 createString(String value) {
        return class_2519.method_23256(value);
    }

    @Override
    public DataResult<String> getStringValue(class_2520 input) {
        return input instanceof class_2519 s ? DataResult.success(s.method_10714())
                : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public class_2520 createList(List<class_2520> elements) {
        class_2499 list = new class_2499();
        list.addAll(elements);
        return list;
    }

    @Override
    public DataResult<List<class_2520>> getList(class_2520 input) {
        if (input instanceof class_2499 list) return DataResult.success(new ArrayList<>(list));
        if (input instanceof class_2495 array) {
            List<class_2520> out = new ArrayList<>();
            for (int i : array.method_10588()) out.add(class_2520.NbtNumber.of(i));
            return DataResult.success(out);
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public class_2520 createMap(Map<String, class_2520> entries) {
        class_2487 compound = new class_2487();
        entries.forEach(compound::method_10566);
        return compound;
    }

    @Override
    public DataResult<Map<String, class_2520>> getMap(class_2520 input) {
        if (!(input instanceof class_2487 compound)) return DataResult.error(() -> "Not a compound: " + input);
        Map<String, class_2520> out = new LinkedHashMap<>();
        for (String key : compound.method_10541()) out.put(key, compound.method_10580(key));
        return DataResult.success(out);
    }

    /** Rewrites a value of one format into another (maps, lists, strings and numbers); the same format keeps the value. */
    @SuppressWarnings("unchecked")
    static <A, B> B convert(DynamicOps<A> from, DynamicOps<B> to, A value) {
        if (from == to) return (B) value;
        DataResult<Map<String, A>> map = from.getMap(value);
        if (map.isSuccess()) {
            Map<String, B> out = new LinkedHashMap<>();
            map.getOrThrow().forEach((k, v) -> out.put(k, convert(from, to, v)));
            return to.createMap(out);
        }
        DataResult<List<A>> list = from.getList(value);
        if (list.isSuccess()) {
            List<B> out = new ArrayList<>();
            for (A element : list.getOrThrow()) out.add(convert(from, to, element));
            return to.createList(out);
        }
        DataResult<Number> number = from.getNumberValue(value);
        if (number.isSuccess()) return to.createNumeric(number.getOrThrow());
        return to.createString(from.getStringValue(value).getOrThrow());
    }
}
