// Stand-in for Fabric API's AttachmentType, only what CompanionAI calls.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.class_2960;

/**
 * A kind of data kept on an {@link AttachmentTarget}. {@code persistenceCodec} is null for data that is not
 * saved, {@code initializer} null for data without a default.
 */
public record AttachmentType<A>(class_2960 identifier, Codec<A> persistenceCodec, Supplier<A> initializer,
                                boolean copyOnDeath) {
}
