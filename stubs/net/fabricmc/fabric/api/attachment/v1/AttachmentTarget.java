// Stand-in for Fabric API's AttachmentTarget, only what CompanionAI calls.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Map;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2960;

/**
 * Something that holds attachments. The Minecraft stand-in's Entity and ServerWorld implement it by keeping a
 * map; they save and load it with {@link #writeNbt} / {@link #readNbt}, and a respawned player gets
 * {@link #copyOnDeath}.
 */
public interface AttachmentTarget {
    /** Where the attachments live: one mutable map per target. */
    Map<AttachmentType<?>, Object> fabric_getAttachments();

    @SuppressWarnings("unchecked")
    default <A> A getAttached(AttachmentType<A> type) {
        return (A) fabric_getAttachments().get(type);
    }

    default <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
        A value = getAttached(type);
        return value != null ? value : defaultValue;
    }

    /** Attaches the type's initial value first if nothing is attached. */
    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        A value = getAttached(type);
        if (value == null) {
            value = type.initializer().get();
            setAttached(type, value);
        }
        return value;
    }

    /** Returns the value attached before; a null value removes the attachment. */
    @SuppressWarnings("unchecked")
    default <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? fabric_getAttachments().remove(type) : fabric_getAttachments().put(type, value));
    }

    /** Saves the persistent attachments of {@code target} into {@code nbt}, under "fabric:attachments". */
    static void writeNbt(AttachmentTarget target, class_2487 nbt) {
        class_2487 saved = new class_2487();
        target.fabric_getAttachments().forEach((type, value) -> {
            if (type.persistenceCodec() != null) {
                saved.method_10566(type.identifier().toString(), encode(type, value));
            }
        });
        if (!saved.method_10541().isEmpty()) nbt.method_10566("fabric:attachments", saved);
    }

    /** Attaches to {@code target} what {@link #writeNbt} saved in {@code nbt}; unknown ids are skipped. */
    static void readNbt(AttachmentTarget target, class_2487 nbt) {
        if (!nbt.method_10545("fabric:attachments")) return;
        class_2487 saved = nbt.method_10562("fabric:attachments");
        for (String key : saved.method_10541()) {
            AttachmentType<?> type = AttachmentRegistry.get(class_2960.method_60654(key));
            if (type == null || type.persistenceCodec() == null) continue;
            target.fabric_getAttachments().put(type,
                    type.persistenceCodec().parse(class_2509.field_11560, saved.method_10580(key)).getOrThrow());
        }
    }

    /** Gives the player entity made on respawn the copy-on-death attachments of the one that died. */
    static void copyOnDeath(AttachmentTarget original, AttachmentTarget respawned) {
        original.fabric_getAttachments().forEach((type, value) -> {
            if (type.copyOnDeath()) respawned.fabric_getAttachments().put(type, value);
        });
    }

    @SuppressWarnings("unchecked")
    private static <A> class_2520 encode(AttachmentType<A> type, Object value) {
        return type.persistenceCodec().encodeStart(class_2509.field_11560, (A) value).getOrThrow();
    }
}
