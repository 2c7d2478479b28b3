/*
 * Draws the cataclysmic trident with a class_613 model built from layer class_5602.field_27668 and
 * its own texture. Each frame it turns the model to match the entity's previous and current
 * angles, then calls the super render.
 */
package com.sytabex.companionai.client.render;

import com.sytabex.companionai.entity.CataclysmicTridentEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_613;
import net.minecraft.class_7833;
import net.minecraft.class_897;
import net.minecraft.class_918;

@Environment(EnvType.CLIENT)
public class CataclysmicTridentRenderer extends class_897<CataclysmicTridentEntity> {
    public static final class_2960 TEXTURE = class_2960.method_60655("companionai", "textures/entity/cataclysmic_trident.png");

    private final class_613 model;

    public CataclysmicTridentRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.model = new class_613(ctx.method_32167(class_5602.field_27668));
    }

    @Override
    public void method_3936(CataclysmicTridentEntity entity, float entityYaw, float partialTicks, class_4587 poseStack, class_4597 buffer, int packedLight) {
        poseStack.method_22903();

        // Blends the previous angles (field_5982, field_6004) with the current ones by
        // partialTicks through method_16439. For example, a blended yaw of 90 gives a 0° turn
        // about field_40716, and a pitch of 0 gives a 90° turn about field_40718.
        float yaw = class_3532.method_16439(partialTicks, entity.field_5982, entity.method_36454()) - 90.0F;
        float pitch = class_3532.method_16439(partialTicks, entity.field_6004, entity.method_36455());

        poseStack.method_22907(class_7833.field_40716.rotationDegrees(yaw));
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(pitch + 90.0F));

        // Takes the render type from the model for method_3931's texture and passes
        // entity.method_23751() as the last flag.
        class_4588 vc = class_918.method_23181(buffer, this.model.method_23500(this.method_3931(entity)), false, entity.method_23751());
        this.model.method_60879(poseStack, vc, packedLight, class_4608.field_21444);

        // Closes the method_22903 call at the top before super runs, so the rotations end here.
        poseStack.method_22909();
        super.method_3936(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public class_2960 method_3931(CataclysmicTridentEntity entity) {
        return TEXTURE;
    }
}
