// Stand-in for Minecraft's util/math/BlockPos, only what CompanionAI calls.
package net.minecraft;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** A block position. North is -z, south +z, west -x, east +x. */
public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0); // ORIGIN

    /** Encoded as a list of three ints, as vanilla does. */
    public static final com.mojang.serialization.Codec<class_2338> field_25064 = com.mojang.serialization.Codec.INT.listOf() // CODEC
            .comapFlatMap(l -> l.size() == 3 ? com.mojang.serialization.DataResult.success(new class_2338(l.get(0), l.get(1), l.get(2)))
                            : com.mojang.serialization.DataResult.error(() -> "BlockPos needs 3 ints: " + l),
                    p -> java.util.List.of(p.method_10263(), p.method_10264(), p.method_10260()));

    public static final class_9139<io.netty.buffer.ByteBuf, class_2338> field_48404 = new class_9139<>() { // PACKET_CODEC
        @Override
        public class_2338 method_56378(io.netty.buffer.ByteBuf buf) { return method_10092(buf.readLong()); }

        @Override
        public void method_56379(io.netty.buffer.ByteBuf buf, class_2338 value) { buf.writeLong(value.method_10063()); }
    };

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public class_2338 method_10059(class_2382 p0) { return method_10069(-p0.method_10263(), -p0.method_10264(), -p0.method_10260()); } // subtract
    public class_2338 method_10062() { return this; } // toImmutable

    public long method_10063() { // asLong
        return ((long) method_10263() & 0x3FFFFFFL) << 38 | ((long) method_10264() & 0xFFFL) | ((long) method_10260() & 0x3FFFFFFL) << 12;
    }

    public class_2338 method_10067() { return method_10069(-1, 0, 0); } // west
    public class_2338 method_10069(int p0, int p1, int p2) { return new class_2338(method_10263() + p0, method_10264() + p1, method_10260() + p2); } // add
    public class_2338 method_10072() { return method_10069(0, 0, 1); } // south
    public class_2338 method_10074() { return method_10069(0, -1, 0); } // down
    public class_2338 method_10078() { return method_10069(1, 0, 0); } // east
    public class_2338 method_10084() { return method_10069(0, 1, 0); } // up

    public static class_2338 method_10092(long p0) { // fromLong
        return new class_2338((int) (p0 >> 38), (int) (p0 << 52 >> 52), (int) (p0 << 26 >> 38));
    }

    public class_2338 method_10093(class_2350 p0) { return method_10069(p0.method_10148(), p0.method_10164(), p0.method_10165()); } // offset
    public class_2338 method_10095() { return method_10069(0, 0, -1); } // north

    /** Every position of the box between the two corners, x fastest, then y, then z. */
    public static java.lang.Iterable<class_2338> method_10097(class_2338 p0, class_2338 p1) { // iterate
        int minX = Math.min(p0.method_10263(), p1.method_10263()), maxX = Math.max(p0.method_10263(), p1.method_10263());
        int minY = Math.min(p0.method_10264(), p1.method_10264()), maxY = Math.max(p0.method_10264(), p1.method_10264());
        int minZ = Math.min(p0.method_10260(), p1.method_10260()), maxZ = Math.max(p0.method_10260(), p1.method_10260());
        long total = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        return () -> new Iterator<>() {
            long index;

            @Override
            public boolean hasNext() { return index < total; }

            @Override
            public class_2338 next() {
                if (!hasNext()) throw new NoSuchElementException();
                int sx = maxX - minX + 1, sy = maxY - minY + 1;
                long i = index++;
                return new class_2338(minX + (int) (i % sx), minY + (int) (i / sx % sy), minZ + (int) (i / sx / sy));
            }
        };
    }

    public static class_2338 method_49637(double p0, double p1, double p2) { // ofFloored
        return new class_2338(class_3532.method_15357(p0), class_3532.method_15357(p1), class_3532.method_15357(p2));
    }

    public static class_2338 method_49638(class_2374 p0) { return method_49637(p0.method_10216(), p0.method_10214(), p0.method_10215()); } // ofFloored

    /** A position that can be moved in place. */
    public static class class_2339 extends class_2338 {
        public class_2339() {
            super(0, 0, 0);
        }

        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        public class_2338.class_2339 method_10103(int p0, int p1, int p2) { // set
            x = p0;
            y = p1;
            z = p2;
            return this;
        }

        public class_2338.class_2339 method_10100(int p0, int p1, int p2) { return method_10103(x + p0, y + p1, z + p2); } // move

        @Override
        public class_2338 method_10062() { return new class_2338(x, y, z); } // toImmutable
    }
}
