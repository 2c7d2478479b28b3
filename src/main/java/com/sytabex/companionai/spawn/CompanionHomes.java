package com.sytabex.companionai.spawn;

import com.sytabex.companionai.entity.CompanionEntity;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * O "lar de base" do dono, salvo como attachment persistente no próprio
 * jogador: uma posição dentro de uma dimensão.
 */
public final class CompanionHomes {

    /** Posição conhecida dentro de uma dimensão. */
    public record HomePos(class_5321<class_1937> dimension, class_2338 pos) {
        public static final Codec<HomePos> CODEC = RecordCodecBuilder.create(i -> i.group(
                class_5321.method_39154(class_7924.field_41223).fieldOf("dimension").forGetter(HomePos::dimension),
                class_2338.field_25064.fieldOf("pos").forGetter(HomePos::pos)
        ).apply(i, HomePos::new));
    }

    /** Lar de base do jogador (persistente, sobrevive a morte). */
    public static final AttachmentType<HomePos> HOME = AttachmentRegistry.create(
            class_2960.method_60655("companionai", "companion_home"),
            b -> b.persistent(HomePos.CODEC).copyOnDeath()
    );

    /** Raio da "zona da base" em blocos. */
    public static final double BASE_RADIUS = 64.0;
    /**
     * Squared so isWithinBase can compare against squared block distance without a square root; 64
     * blocks gives 4096.
     */
    public static final double BASE_RADIUS_SQ = BASE_RADIUS * BASE_RADIUS;

    private CompanionHomes() {}

    /** Força o registro estático (idempotente). */
    public static void register() {
        // HOME is assigned during static initialization, so this check exists only to force the
        // class to load; calling it again has no further effect.
        if (HOME == null) {
            throw new IllegalStateException("CompanionHomes.HOME não registrado");
        }
    }

    /**
     * Posição do lar do companion na dimensão atual, ou null quando o dono não
     * tem lar, o companion está sem dono jogador, ou o lar é de outra dimensão.
     */
    public static class_2338 basePosInDimension(CompanionEntity companion) {
        // Only a player owner can hold the HOME attachment, so an unowned companion or one owned
        // by a non-player entity has no base.
        if (!(companion.method_35057() instanceof class_1657 owner)) {
            return null;
        }
        HomePos home = owner.getAttached(HOME);
        if (home == null) {
            return null;
        }
        // A home saved in another dimension would give coordinates that mean nothing here, so it
        // is treated the same as having no home.
        if (!home.dimension().equals(companion.method_37908().method_27983())) {
            return null;
        }
        return home.pos();
    }

    /** O companion está dentro da zona da base do dono (mesma dimensão)? */
    public static boolean isWithinBase(CompanionEntity companion) {
        class_2338 base = basePosInDimension(companion);
        // Uses the companion's block position, so the boundary is measured in whole blocks from
        // the home block.
        return base != null && companion.method_24515().method_10262(base) <= BASE_RADIUS_SQ;
    }
}
