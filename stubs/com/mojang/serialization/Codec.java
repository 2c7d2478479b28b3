// Stand-in for DataFixerUpper's serialization/Codec, only what CompanionAI calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Turns an A into a value of any format T (through DynamicOps) and back. */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
            return DataResult.success(ops.createString(input));
        }

        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    };

    /** Any number; INT and LONG narrow it on reading and hand their own boxed type to the ops on writing. */
    private static Codec<Number> number() {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Number input) {
                return DataResult.success(ops.createNumeric(input));
            }

            @Override
            public <T> DataResult<Number> parse(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input);
            }
        };
    }

    /**
     * Writing hands the boxed Integer to ops.createNumeric, while DataFixerUpper's INT writes
     * through ops.createInt; reading narrows any number with intValue, so 2.9 reads as 2.
     */
    Codec<Integer> INT = number().xmap(Number::intValue, i -> i);

    Codec<Long> LONG = number().xmap(Number::longValue, l -> l);

    /** A byte, 1 or 0. */
    Codec<Boolean> BOOL = number().xmap(n -> n.byteValue() != 0, b -> (byte) (b ? 1 : 0));

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    /** Like xmap, but reading may fail with an error result. */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
                return self.encodeStart(ops, from.apply(input));
            }

            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(to);
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                List<T> out = new ArrayList<>();
                for (A element : input) {
                    DataResult<T> encoded = self.encodeStart(ops, element);
                    if (encoded.isError()) return encoded;
                    out.add(encoded.getOrThrow());
                }
                return DataResult.success(ops.createList(out));
            }

            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(elements -> {
                    List<A> out = new ArrayList<>();
                    for (T element : elements) {
                        DataResult<A> decoded = self.parse(ops, element);
                        // The first bad element ends the parse with that element's error and no
                        // partial list, while DataFixerUpper's list codec keeps decoding the other
                        // elements and returns the good ones as a partial result.
                        if (decoded.isError()) return decoded.map(a -> out);
                        out.add(decoded.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }
        };
    }

    /** A map whose keys are written as the format's map keys (so keyCodec must encode to a string). */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> entry : input.entrySet()) {
                    // Each key must come back through getStringValue, so a key codec that does not
                    // encode to a format string fails the whole map here.
                    DataResult<String> key = keyCodec.encodeStart(ops, entry.getKey()).flatMap(ops::getStringValue);
                    if (key.isError()) return key.map(k -> null);
                    DataResult<T> value = elementCodec.encodeStart(ops, entry.getValue());
                    if (value.isError()) return value;
                    out.put(key.getOrThrow(), value.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }

            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(entries -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<String, T> entry : entries.entrySet()) {
                        DataResult<K> key = keyCodec.parse(ops, ops.createString(entry.getKey()));
                        if (key.isError()) return key.map(k -> out);
                        DataResult<V> value = elementCodec.parse(ops, entry.getValue());
                        // The first bad key or value ends the parse with its error and no partial
                        // map, while DataFixerUpper's map codec keeps going and reports a partial
                        // result.
                        if (value.isError()) return value.map(v -> out);
                        out.put(key.getOrThrow(), value.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }
        };
    }

    /** A required field of a record. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
                return self.encodeStart(ops, input).map(value -> {
                    out.put(name, value);
                    return out;
                });
            }

            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> in) {
                T value = in.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + in.keySet());
                return self.parse(ops, value);
            }
        };
    }

    /** A field that may be absent (then empty); an empty value is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> out) {
                if (input.isEmpty()) return DataResult.success(out);
                return self.fieldOf(name).encode(input.get(), ops, out);
            }

            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> in) {
                if (!in.containsKey(name)) return DataResult.success(Optional.empty());
                return self.fieldOf(name).decode(ops, in).map(Optional::of);
            }
        };
    }

    /** A field that may be absent (then defaultValue); a value equal to defaultValue is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
                if (Objects.equals(input, defaultValue)) return DataResult.success(out);
                return self.fieldOf(name).encode(input, ops, out);
            }

            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> in) {
                if (!in.containsKey(name)) return DataResult.success(defaultValue);
                return self.fieldOf(name).decode(ops, in);
            }
        };
    }
}
