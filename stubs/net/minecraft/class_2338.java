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

    public class_2338 method_10059(class_2382 vec) { return method_10069(-vec.method_10263(), -vec.method_10264(), -vec.method_10260()); } // subtract
    public class_2338 method_10062() { return this; } // toImmutable

    public long method_10063() { // asLong
        return ((long) method_10263() & 0x3FFFFFFL) << 38 | ((long) method_10264() & 0xFFFL) | ((long) method_10260() & 0x3FFFFFFL) << 12;
    }

    public class_2338 method_10067() { return method_10069(-1, 0, 0); } // west
    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz); } // add
    public class_2338 method_10072() { return method_10069(0, 0, 1); } // south
    public class_2338 method_10074() { return method_10069(0, -1, 0); } // down
    public class_2338 method_10078() { return method_10069(1, 0, 0); } // east
    public class_2338 method_10084() { return method_10069(0, 1, 0); } // up

    public static class_2338 method_10092(long packedPos) { // fromLong
        return new class_2338((int) (packedPos >> 38), (int) (packedPos << 52 >> 52), (int) (packedPos << 26 >> 38));
    }

    public class_2338 method_10093(class_2350 direction) { return method_10069(direction.method_10148(), direction.method_10164(), direction.method_10165()); } // offset
    public class_2338 method_10095() { return method_10069(0, 0, -1); } // north

    /** Every position of the box between the two corners, x fastest, then y, then z. */
    public static java.lang.Iterable<class_2338> method_10097(class_2338 start, class_2338 end) { // iterate
        int minX = Math.min(start.method_10263(), end.method_10263()), maxX = Math.max(start.method_10263(), end.method_10263());
        int minY = Math.min(start.method_10264(), end.method_10264()), maxY = Math.max(start.method_10264(), end.method_10264());
        int minZ = Math.min(start.method_10260(), end.method_10260()), maxZ = Math.max(start.method_10260(), end.method_10260());
        long total = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        // Each call to next builds a new position here, unlike Minecraft, whose iterator hands
        // back one mutable position that is changed in place at every step, so code there must
        // call toImmutable on any position it keeps.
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

    public static class_2338 method_49637(double x, double y, double z) { // ofFloored
        return new class_2338(class_3532.method_15357(x), class_3532.method_15357(y), class_3532.method_15357(z));
    }

    public static class_2338 method_49638(class_2374 pos) { return method_49637(pos.method_10216(), pos.method_10214(), pos.method_10215()); } // ofFloored

    /** A position that can be moved in place. */
    public static class class_2339 extends class_2338 {
        public class_2339() {
            super(0, 0, 0);
        }

        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        public class_2338.class_2339 method_10103(int newX, int newY, int newZ) { // set
            x = newX;
            y = newY;
            z = newZ;
            return this;
        }

        public class_2338.class_2339 method_10100(int dx, int dy, int dz) { return method_10103(x + dx, y + dy, z + dz); } // move

        @Override
        public class_2338 method_10062() { return new class_2338(x, y, z); } // toImmutable
    }
}
