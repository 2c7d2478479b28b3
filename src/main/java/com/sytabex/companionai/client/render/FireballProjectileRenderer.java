/*
 * Draws the fireball projectile as one item stack of class_1802.field_8814, scaled to 0.75 on
 * every axis, using the item renderer from the context, then calls the super render.
 */
package com.sytabex.companionai.client.render;

import com.sytabex.companionai.entity.FireballProjectileEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1723;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_918;

@Environment(EnvType.CLIENT)
public class FireballProjectileRenderer extends class_897<FireballProjectileEntity> {
    /**
     * The same value is used on all three axes, so the item keeps its proportions at three
     * quarters of its size.
     */
    private static final float SCALE = 0.75F;

    private final class_918 itemRenderer;
    /**
     * Built once in the constructor and reused every frame.
     */
    private final class_1799 fireChargeStack;

    public FireballProjectileRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.itemRenderer = ctx.method_32168();
        this.fireChargeStack = new class_1799(class_1802.field_8814);
    }

    @Override
    public void method_3936(FireballProjectileEntity entity, float entityYaw, float partialTicks, class_4587 poseStack, class_4597 buffer, int packedLight) {
        poseStack.method_22903();
        poseStack.method_22905(SCALE, SCALE, SCALE);
        // Display context class_811.field_4318; the world and method_5628() are passed last, so
        // each entity supplies its own id.
        this.itemRenderer.method_23178(
                this.fireChargeStack,
                class_811.field_4318,
                packedLight,
                class_4608.field_21444,
                poseStack,
                buffer,
                entity.method_37908(),
                entity.method_5628()
        );
        poseStack.method_22909();

        super.method_3936(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public class_2960 method_3931(FireballProjectileEntity entity) {
        // Returns a shared class_1723 constant; the drawing above goes through the item stack, not
        // through this value.
        return class_1723.field_21668;
    }
}
