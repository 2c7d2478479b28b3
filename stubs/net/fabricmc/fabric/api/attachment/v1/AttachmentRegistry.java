// Stand-in for Fabric API's AttachmentRegistry, only what CompanionAI calls.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.class_2960;

public final class AttachmentRegistry {
    private static final Map<class_2960, AttachmentType<?>> TYPES = new HashMap<>();

    private AttachmentRegistry() {
    }

    public static <A> AttachmentType<A> create(class_2960 id, Consumer<Builder<A>> init) {
        Builder<A> builder = new Builder<>();
        init.accept(builder);
        return builder.buildAndRegister(id);
    }

    public static <A> AttachmentType<A> createPersistent(class_2960 id, Codec<A> codec) {
        return new Builder<A>().persistent(codec).buildAndRegister(id);
    }

    /** The type registered under {@code id}, or null (used to read saved attachments back). */
    static AttachmentType<?> get(class_2960 id) {
        return TYPES.get(id);
    }

    public static final class Builder<A> {
        private Codec<A> codec;
        private boolean copyOnDeath;
        private Supplier<A> initializer;

        private Builder() {
        }

        /** Saves the data with {@code codec}. */
        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }

        /** Keeps the data on the new player entity when a player respawns after death. */
        public Builder<A> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        /** Gives {@code getAttachedOrCreate} the default to attach. */
        public Builder<A> initializer(Supplier<A> initializer) {
            this.initializer = initializer;
            return this;
        }

        private AttachmentType<A> buildAndRegister(class_2960 id) {
            AttachmentType<A> type = new AttachmentType<>(id, codec, initializer, copyOnDeath);
            // A repeated id silently replaces the earlier type here; Fabric API throws instead.
            TYPES.put(id, type);
            return type;
        }
    }
}
