// Stand-in for Minecraft's component/ComponentType, only what CompanionAI calls.
package net.minecraft;

/** The type of a data component of an item stack; the codec (may be null) saves the value in NBT. */
public interface class_9331<T> {
    com.mojang.serialization.Codec<T> method_57875(); // getCodec

    static <T> class_9331.class_9332<T> method_57873() { return new class_9332<>(); } // builder

    public static class class_9332<T> {
        private com.mojang.serialization.Codec<T> codec;
        private class_9139<? super class_9129, T> packetCodec;

        /**
         * The packet codec is dropped here; Minecraft's built type keeps it.
         */
        public class_9331<T> method_57880() { // build
            com.mojang.serialization.Codec<T> codec = this.codec;
            return new class_9331<>() {
                @Override
                public com.mojang.serialization.Codec<T> method_57875() { return codec; }

                @Override
                public String toString() {
                    return String.valueOf(class_7923.field_49658.method_10221(this));
                }
            };
        }

        public class_9331.class_9332<T> method_57881(com.mojang.serialization.Codec<T> newCodec) { codec = newCodec; return this; } // codec
        public class_9331.class_9332<T> method_57882(class_9139<? super class_9129, T> newPacketCodec) { packetCodec = newPacketCodec; return this; } // packetCodec
    }
}
