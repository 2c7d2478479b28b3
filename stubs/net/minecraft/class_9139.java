// Stand-in for Minecraft's network/codec/PacketCodec, only what CompanionAI calls.
package net.minecraft;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;

import java.util.function.BiFunction;
import java.util.function.Function;

/** Writes a V into a buffer B and reads it back; tuple codecs write their fields in order. */
public interface class_9139<B, V> {
    V method_56378(B buf); // decode

    void method_56379(B buf, V value); // encode

    /** Writes nothing and always reads {@code constant}. */
    static <B, V> class_9139<B, V> method_56431(V constant) { // unit
        // The value passed to encode is ignored here, while Minecraft's unit codec throws
        // IllegalStateException when asked to encode a value not equal to the constant.
        return new class_9139<>() {
            @Override
            public V method_56378(B buf) { return constant; }

            @Override
            public void method_56379(B buf, V value) { }
        };
    }

    default <O> class_9139<B, O> method_56433(class_9139.class_9140<B, V, O> function) { return function.apply(this); } // collect

    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec1, Function<C, T1> from1, Function<T1, C> to) { // tuple
        return new class_9139<>() {
            @Override
            public C method_56378(B buf) { return to.apply(codec1.method_56378(buf)); }

            @Override
            public void method_56379(B buf, C value) { codec1.method_56379(buf, from1.apply(value)); }
        };
    }

    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> codec1, Function<C, T1> from1, class_9139<? super B, T2> codec2, // tuple
                                                         Function<C, T2> from2, BiFunction<T1, T2, C> to) {
        return new class_9139<>() {
            @Override
            public C method_56378(B buf) {
                T1 a = codec1.method_56378(buf);
                return to.apply(a, codec2.method_56378(buf));
            }

            @Override
            public void method_56379(B buf, C value) {
                codec1.method_56379(buf, from1.apply(value));
                codec2.method_56379(buf, from2.apply(value));
            }
        };
    }

    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> codec1, Function<C, T1> from1, class_9139<? super B, T2> codec2, // tuple
                                                             Function<C, T2> from2, class_9139<? super B, T3> codec3, Function<C, T3> from3,
                                                             Function3<T1, T2, T3, C> to) {
        return new class_9139<>() {
            @Override
            public C method_56378(B buf) {
                T1 a = codec1.method_56378(buf);
                T2 b = codec2.method_56378(buf);
                return to.apply(a, b, codec3.method_56378(buf));
            }

            @Override
            public void method_56379(B buf, C value) {
                codec1.method_56379(buf, from1.apply(value));
                codec2.method_56379(buf, from2.apply(value));
                codec3.method_56379(buf, from3.apply(value));
            }
        };
    }

    static <B, C, T1, T2, T3, T4> class_9139<B, C> method_56905(class_9139<? super B, T1> codec1, Function<C, T1> from1, class_9139<? super B, T2> codec2, // tuple
                                                                 Function<C, T2> from2, class_9139<? super B, T3> codec3, Function<C, T3> from3,
                                                                 class_9139<? super B, T4> codec4, Function<C, T4> from4,
                                                                 Function4<T1, T2, T3, T4, C> to) {
        return new class_9139<>() {
            @Override
            public C method_56378(B buf) {
                T1 a = codec1.method_56378(buf);
                T2 b = codec2.method_56378(buf);
                T3 c = codec3.method_56378(buf);
                return to.apply(a, b, c, codec4.method_56378(buf));
            }

            @Override
            public void method_56379(B buf, C value) {
                codec1.method_56379(buf, from1.apply(value));
                codec2.method_56379(buf, from2.apply(value));
                codec3.method_56379(buf, from3.apply(value));
                codec4.method_56379(buf, from4.apply(value));
            }
        };
    }

    /** Turns a codec of S into a codec of T (e.g. a list of S). */
    @FunctionalInterface
    public static interface class_9140<B, S, T> {
        class_9139<B, T> apply(class_9139<B, S> codec);
    }
}
