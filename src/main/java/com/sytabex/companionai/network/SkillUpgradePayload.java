package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Libera uma perk de skill, identificada pelos ordinais da skill e do caminho.
 * <p>
 * Use {@code skillOrdinal == RESPEC} para um respec.
 */
public record SkillUpgradePayload(int entityId, int skillOrdinal, int pathOrdinal) implements class_8710 {
    /** Sentinela para respec em vez de unlock. */
    public static final int RESPEC = -1;

    public static final class_8710.class_9154<SkillUpgradePayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "skill_upgrade"));
    /**
     * skillOrdinal uses a different int codec from the other two fields so that the RESPEC value
     * of -1 is carried.
     */
    public static final class_9139<class_2540, SkillUpgradePayload> STREAM_CODEC =
            class_9139.method_56436(class_9135.field_48550, SkillUpgradePayload::entityId,
                    class_9135.field_49675, SkillUpgradePayload::skillOrdinal,
                    class_9135.field_48550, SkillUpgradePayload::pathOrdinal,
                    SkillUpgradePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
