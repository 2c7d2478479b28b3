package com.sytabex.companionai.client.renderer;

import com.sytabex.companionai.client.model.CompanionModel;
import com.sytabex.companionai.client.skin.CompanionSkinManager;
import com.sytabex.companionai.entity.CompanionEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_927;

/**
 * Renderer plain-MC do Companion com skins vanilla.
 *
 * <p>Usa {@link CompanionModel} (variante Wide, 64×64 standard) para humanoide
 * completo (braços + pernas) e aplica as texturas escolhidas por
 * {@link CompanionSkinManager} a partir da variante de skin da entidade.
 */
@Environment(EnvType.CLIENT)
public class CompanionRenderer extends class_927<CompanionEntity, CompanionModel> {

    public CompanionRenderer(class_5617.class_5618 context) {
        // The last argument, 0.5, is the shadow radius.
        super(context, new CompanionModel(context.method_32167(class_5602.field_27577), false), 0.5f);
        // Armor layer do jogador: passa 2 modelos de armadura (inner e outer)
        this.method_4046(new CompanionArmorLayer(this,
                new class_572<>(context.method_32167(class_5602.field_27579)),
                new class_572<>(context.method_32167(class_5602.field_27580)),
                context.method_48481()));
        // Item-in-hand layer
        this.method_4046(new CompanionItemInHandLayer(this, context.method_43338()));
        // Bond glow: overlay cuja intensidade cresce com as horas de vínculo
        this.method_4046(new CompanionBondGlowLayer(this));
    }

    @Override
    public class_2960 method_3931(CompanionEntity entity) {
        return CompanionSkinManager.getSkinFor(entity);
    }

    /**
     * Desenha "<nome> Lv: N" (com o timer de DOWNED quando aplicável). Havendo
     * epíteto, ele é desenhado na posição normal e a linha de nível logo acima.
     */
    @Override
    protected void method_3926(CompanionEntity entity, class_2561 displayName, class_4587 poseStack,
                                  class_4597 bufferSource, int packedLight, float partialTick) {
        // The name is copied with method_27661 before appending, so the original displayName is
        // never changed.
        class_2561 levelLine = displayName.method_27661()
                .method_10852(class_2561.method_43470(" ")
                        .method_10852(class_2561.method_43469("companionai.gui.lv", new Object[]{entity.getLevel()}))
                        .method_27692(class_124.field_1080));
        // DOWNED: segundos restantes, ao lado do nível.
        int dTicks = entity.getDownedSeconds();
        // The timer only appears while downed and with a positive remaining value; at 0 the level
        // line stays as it is.
        if (entity.isDowned() && dTicks > 0) {
            levelLine = levelLine.method_27661()
                    .method_10852(class_2561.method_43470(" ")
                            .method_10852(class_2561.method_43469("companionai.gui.downed_timer", new Object[]{dTicks}))
                            .method_27692(class_124.field_1061));
        }
        String epithet = entity.getEpithet();
        // Without an epithet there is a single label, the level line, in the normal position.
        if (epithet == null || epithet.isEmpty()) {
            super.method_3926(entity, levelLine, poseStack, bufferSource, packedLight, partialTick);
            return;
        }
        // Epíteto = texto colorido por tier + ITÁLICO, abaixo do "<nome> Lv: N".
        class_2561 title = class_2561.method_43471(epithet)
                .method_27695(epithetColor(epithet), class_124.field_1056);
        // The epithet takes the default label position; the level line is then drawn above it.
        super.method_3926(entity, title, poseStack, bufferSource, packedLight, partialTick);
        poseStack.method_22903();
        // Sobe a linha de nível ~0.26 blocos acima do epíteto.
        poseStack.method_22904(0.0, 0.25875F, 0.0);
        super.method_3926(entity, levelLine, poseStack, bufferSource, packedLight, partialTick);
        poseStack.method_22909();
    }

    /** Cor do epíteto conforme a chave de tradução. */
    public static class_124 epithetColor(String key) {
        return switch (key) {
            case "companionai.epithet.brave",
                 "companionai.epithet.faithful",
                 "companionai.epithet.explorer",
                 "companionai.epithet.prudent"
                    -> class_124.field_1080;
            case "companionai.epithet.eternal",
                 "companionai.epithet.immortal",
                 "companionai.epithet.void_gazer",
                 "companionai.epithet.boss_slayer"
                    -> class_124.field_1065;
            // Any key not listed, including unknown keys, gets the default color.
            default -> class_124.field_1076;
        };
    }
}
