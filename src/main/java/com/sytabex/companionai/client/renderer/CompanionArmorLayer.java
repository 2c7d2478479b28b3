package com.sytabex.companionai.client.renderer;

import com.sytabex.companionai.client.model.CompanionModel;
import com.sytabex.companionai.entity.CompanionEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1092;
import net.minecraft.class_1304;
import net.minecraft.class_3883;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_970;

/**
 * Camada de armadura que SÓ desenha a armadura de um slot quando o Companion
 * está a exibir essa peça.
 * <p>
 * Caso contrário, esconde o slot — independentemente do que está no inventário.
 * O estado por slot vem de {@link CompanionEntity#isEquipVisible}.
 */
@Environment(EnvType.CLIENT)
public class CompanionArmorLayer
        extends class_970<CompanionEntity, CompanionModel, class_572<CompanionEntity>> {

    /**
     * Holds the entity only during one render call, so that the per-slot hook can see which
     * companion it is drawing; outside that call it is null.
     */
    private CompanionEntity current;

    public CompanionArmorLayer(class_3883<CompanionEntity, CompanionModel> parent, class_572<CompanionEntity> inner,
            class_572<CompanionEntity> outer, class_1092 models) {
        super(parent, inner, outer, models);
    }

    @Override
    public void method_17157(class_4587 poseStack, class_4597 buffer, int packedLight, CompanionEntity entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        this.current = entity;
        // The try/finally clears the field even when the parent render throws, so a stale entity
        // never decides the visibility of a later render.
        try {
            super.method_17157(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch);
        } finally {
            this.current = null;
        }
    }

    /**
     * Hook chamado uma vez por slot de equipamento durante o render. Se o companion
     * não exibe o slot, esconde o modelo inteiro; senão segue o caminho vanilla.
     */
    @Override
    protected void method_4170(class_572<CompanionEntity> model, class_1304 slot) {
        // When no render is in progress, current is null and the hook falls back to the parent
        // behaviour instead of hiding anything.
        if (current != null && !current.isEquipVisible(slot)) {
            // Hides every part of the armor model, so nothing from this slot is drawn whatever the
            // inventory holds.
            model.method_2805(false);
            return;
        }
        super.method_4170(model, slot);
    }
}
