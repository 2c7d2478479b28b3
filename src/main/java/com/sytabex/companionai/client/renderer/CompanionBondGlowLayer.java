package com.sytabex.companionai.client.renderer;

import com.sytabex.companionai.client.model.CompanionModel;
import com.sytabex.companionai.entity.CompanionEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

/**
 * Bond-glow overlay — renderiza a textura {@code textures/entity/bond_eyes.png}
 * em brilho máximo por cima do modelo, com opacidade que cresce com as horas de
 * vínculo e pulsa ligeiramente. NÃO muda a skin do personagem; ela continua por baixo.
 */
@Environment(EnvType.CLIENT)
public class CompanionBondGlowLayer extends class_3887<CompanionEntity, CompanionModel> {

    private static final class_2960 TEXTURE =
            class_2960.method_60655("companionai", "textures/entity/bond_eyes.png");

    public CompanionBondGlowLayer(class_3883<CompanionEntity, CompanionModel> parent) {
        super(parent);
    }

    @Override
    public void method_4199(class_4587 poseStack, class_4597 buffer, int packedLight,
                       CompanionEntity entity, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (entity.method_5767() || entity.isDowned()) return;
        double hours = bondHours(entity);
        // Overlay thresholds by bond hours: below 1 there is no glow, from 1 up to 50 the base is
        // 0.35, from 50 up to 200 it is 0.60, and from 200 on it is 0.90.
        if (hours < 1.0) return; // menos de 1 hora de vínculo: sem overlay

        float base = hours >= 200.0 ? 0.90f : hours >= 50.0 ? 0.60f : 0.35f;
        // Sine swings the base between 70% and 100%; for example, a base of 0.60 gives alpha
        // between 0.42 and 0.60, or about 107 to 153 out of 255.
        float flicker = base * (0.85f + 0.15f * (float) Math.sin(ageInTicks * 0.06f));
        // Alpha goes in the top byte and RGB is kept white, so only opacity varies; the 0xFF mask
        // keeps the alpha to a single byte.
        int color = ((int) (flicker * 255) & 0xFF) << 24 | 0x00FFFFFF; // alpha pulsante, cor branca

        class_4588 vc = buffer.getBuffer(class_1921.method_42600(TEXTURE));
        // Drawn at full brightness instead of packedLight, so the glow reads the same in the dark.
        method_17165().method_2828(poseStack, vc,
                15728880, class_4608.field_21444, color);
    }

    /** Primeiro campo da memória sincronizada (ticks de vínculo) convertido em horas. */
    private static double bondHours(CompanionEntity c) {
        String csv = c.getSyncedMemory();
        // Only the text before the first ';' is read; memory with no ';' is parsed whole.
        int cut = csv.indexOf(';');
        try {
            // 72000 ticks make one hour (20 ticks/s × 3600); for example, "144000;..." gives 2.0
            // hours.
            return Long.parseLong(cut < 0 ? csv : csv.substring(0, cut)) / 72000.0;
        } catch (NumberFormatException e) {
            // An empty or non-numeric field counts as 0 hours, so there is no overlay.
            return 0.0;
        }
    }
}
