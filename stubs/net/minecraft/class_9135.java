// Stand-in for Minecraft's network/codec/PacketCodecs, only what CompanionAI calls.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Codecs of plain values: VAR_INT is 7 bits a byte, STRING a VAR_INT length and UTF-8 bytes. */
public interface class_9135 {
    class_9139<ByteBuf, Boolean> field_48547 = new class_9139<>() { // BOOL
        @Override
        public Boolean method_56378(ByteBuf buf) { return buf.readBoolean(); }

        @Override
        public void method_56379(ByteBuf buf, Boolean value) { buf.writeBoolean(value); }
    };

    class_9139<ByteBuf, Integer> field_48550 = new class_9139<>() { // VAR_INT
        @Override
        public Integer method_56378(ByteBuf buf) { return readVarInt(buf); }

        @Override
        public void method_56379(ByteBuf buf, Integer value) { writeVarInt(buf, value); }
    };

    /**
     * No length limit is checked here in either direction, unlike Minecraft's STRING codec, which
     * caps strings at 32767 characters and throws beyond that.
     */
    class_9139<ByteBuf, String> field_48554 = new class_9139<>() { // STRING
        @Override
        public String method_56378(ByteBuf buf) {
            int length = readVarInt(buf);
            // A bad length throws IllegalStateException here, where Minecraft's codec throws a
            // netty DecoderException.
            if (length < 0 || length > buf.readableBytes()) throw new IllegalStateException("Bad string length " + length);
            String s = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
            buf.skipBytes(length);
            return s;
        }

        @Override
        public void method_56379(ByteBuf buf, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            writeVarInt(buf, bytes.length);
            buf.writeBytes(bytes);
        }
    };

    class_9139<ByteBuf, Integer> field_49675 = new class_9139<>() { // INTEGER
        @Override
        public Integer method_56378(ByteBuf buf) { return buf.readInt(); }

        @Override
        public void method_56379(ByteBuf buf, Integer value) { buf.writeInt(value); }
    };

    /** A list: its size as a VAR_INT, then each element. */
    static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_56363() { // toList
        return element -> new class_9139<>() {
            @Override
            public List<V> method_56378(B buf) {
                int size = readVarInt(buf);
                List<V> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(element.method_56378(buf));
                return list;
            }

            @Override
            public void method_56379(B buf, List<V> value) {
                writeVarInt(buf, value.size());
                for (V v : value) element.method_56379(buf, v);
            }
        };
    }

    private static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    private static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }
}
