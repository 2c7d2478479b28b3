/*
 * A spectral trident model with no animation. method_2819 leaves every part as it is, and
 * method_2828 draws the single root part with the light, overlay and color it is given.
 */
package com.sytabex.companionai.client.render;

import com.sytabex.companionai.entity.SpectralTridentEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_583;
import net.minecraft.class_630;

@Environment(EnvType.CLIENT)
public class SpectralTridentModel extends class_583<SpectralTridentEntity> {
    /**
     * Supplied by the caller; SpectralTridentRenderer builds it from layer class_5602.field_27668.
     */
    private final class_630 root;

    public SpectralTridentModel(class_630 root) {
        this.root = root;
    }

    @Override
    public void method_2819(SpectralTridentEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

    public void method_2828(class_4587 poseStack, class_4588 vertexConsumer, int packedLight, int packedOverlay, int color) {
        this.root.method_22699(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
