// Stand-in for Minecraft's text/TextCodecs, only what CompanionAI calls.
package net.minecraft;

public class class_8824 {
    /** A text as its JSON string (see class_2561.class_2562). */
    public static final class_9139<class_9129, class_2561> field_48540 = new class_9139<>() { // REGISTRY_PACKET_CODEC
        @Override
        public class_2561 method_56378(class_9129 buf) {
            return class_2561.class_2562.method_10877(class_9135.field_48554.method_56378(buf), buf.method_56349());
        }

        @Override
        public void method_56379(class_9129 buf, class_2561 value) {
            class_9135.field_48554.method_56379(buf, class_2561.class_2562.method_10867(value, buf.method_56349()));
        }
    };
}
