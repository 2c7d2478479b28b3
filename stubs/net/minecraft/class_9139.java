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

    /** Writes nothing and always reads {@code p0}. */
    static <B, V> class_9139<B, V> method_56431(V p0) { // unit
        return new class_9139<>() {
            @Override
            public V method_56378(B buf) { return p0; }

            @Override
            public void method_56379(B buf, V value) { }
        };
    }

    default <O> class_9139<B, O> method_56433(class_9139.class_9140<B, V, O> p0) { return p0.apply(this); } // collect

    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> p0, Function<C, T1> p1, Function<T1, C> p2) { // tuple
        return new class_9139<>() {
            @Override
            public C method_56378(B buf) { return p2.apply(p0.method_56378(buf)); }

            @Override
            public void method_56379(B buf, C value) { p0.method_56379(buf, p1.apply(value)); }
        };
    }

    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> p0, Function<C, T1> p1, class_9139<? super B, T2> p2, // tuple
                                                         Function<C, T2> p3, BiFunction<T1, T2, C> p4) {
        return new class_9139<>() {
            @Override
            public C method_56378(B buf) {
                T1 a = p0.method_56378(buf);
                return p4.apply(a, p2.method_56378(buf));
            }

            @Override
            public void method_56379(B buf, C value) {
                p0.method_56379(buf, p1.apply(value));
                p2.method_56379(buf, p3.apply(value));
            }
        };
    }

    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> p0, Function<C, T1> p1, class_9139<? super B, T2> p2, // tuple
                                                             Function<C, T2> p3, class_9139<? super B, T3> p4, Function<C, T3> p5,
                                                             Function3<T1, T2, T3, C> p6) {
        return new class_9139<>() {
            @Override
            public C method_56378(B buf) {
                T1 a = p0.method_56378(buf);
                T2 b = p2.method_56378(buf);
                return p6.apply(a, b, p4.method_56378(buf));
            }

            @Override
            public void method_56379(B buf, C value) {
                p0.method_56379(buf, p1.apply(value));
                p2.method_56379(buf, p3.apply(value));
                p4.method_56379(buf, p5.apply(value));
            }
        };
    }

    static <B, C, T1, T2, T3, T4> class_9139<B, C> method_56905(class_9139<? super B, T1> p0, Function<C, T1> p1, class_9139<? super B, T2> p2, // tuple
                                                                 Function<C, T2> p3, class_9139<? super B, T3> p4, Function<C, T3> p5,
                                                                 class_9139<? super B, T4> p6, Function<C, T4> p7,
                                                                 Function4<T1, T2, T3, T4, C> p8) {
        return new class_9139<>() {
            @Override
            public C method_56378(B buf) {
                T1 a = p0.method_56378(buf);
                T2 b = p2.method_56378(buf);
                T3 c = p4.method_56378(buf);
                return p8.apply(a, b, c, p6.method_56378(buf));
            }

            @Override
            public void method_56379(B buf, C value) {
                p0.method_56379(buf, p1.apply(value));
                p2.method_56379(buf, p3.apply(value));
                p4.method_56379(buf, p5.apply(value));
                p6.method_56379(buf, p7.apply(value));
            }
        };
    }

    /** Turns a codec of S into a codec of T (e.g. a list of S). */
    @FunctionalInterface
    public static interface class_9140<B, S, T> {
        class_9139<B, T> apply(class_9139<B, S> codec);
    }
}
