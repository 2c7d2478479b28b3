/*
 * Draws the ice shard as a class_1802.field_8081 item stretched along one axis and rotated so that
 * axis follows the entity's velocity, then calls the super render.
 */
package com.sytabex.companionai.client.render;

import com.sytabex.companionai.entity.IceShardProjectileEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1723;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_918;

@Environment(EnvType.CLIENT)
public class IceShardRenderer extends class_897<IceShardProjectileEntity> {
	private final class_918 itemRenderer;
	private final class_1799 packedIceStack;

	public IceShardRenderer(class_5617.class_5618 ctx) {
		super(ctx);
		this.itemRenderer = ctx.method_32168();
		this.packedIceStack = new class_1799(class_1802.field_8081);
	}

	@Override
	public void method_3936(IceShardProjectileEntity entity, float entityYaw, float partialTicks, class_4587 poseStack, class_4597 buffer, int packedLight) {
		poseStack.method_22903();
		class_243 velocity = entity.method_18798();
		double len = velocity.method_1033();
		// At a length of 1.0E-4 or less no rotation is applied, which avoids dividing by a
		// near-zero length; the shard then draws unturned.
		if (len > 1.0E-4) {
			// yaw is atan2(field_1352, field_1350) and pitch is acos(field_1351/len), with the
			// ratio clamped to [-1, 1] because rounding can push it just past that range, where
			// acos gives NaN. For example, field_1352 = 1 with the others 0 gives yaw 90° and
			// pitch 90°, and field_1351 = -1 gives yaw 0° and pitch 180°.
			float yaw = (float) Math.toDegrees(Math.atan2(velocity.field_1352, velocity.field_1350));
			float pitch = (float) Math.toDegrees(Math.acos(class_3532.method_15350(velocity.field_1351 / len, -1.0, 1.0)));
			poseStack.method_22907(class_7833.field_40716.rotationDegrees(yaw));
			poseStack.method_22907(class_7833.field_40714.rotationDegrees(pitch));
		}
		// Scaling by 0.4, 1.2, 0.4 makes the shard three times longer along the second axis than
		// across it, and this follows the rotations in call order.
		poseStack.method_22905(0.4F, 1.2F, 0.4F);
		this.itemRenderer.method_23178(
			this.packedIceStack, class_811.field_4318, packedLight, class_4608.field_21444,
			poseStack, buffer, entity.method_37908(), entity.method_5628()
		);
		poseStack.method_22909();
		super.method_3936(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	@Override
	public class_2960 method_3931(IceShardProjectileEntity entity) {
		return class_1723.field_21668;
	}
}
