/*
 * Renders the spectral trident through class_927 with a SpectralTridentModel from layer
 * class_5602.field_27668, its own texture and a 0.3 shadow size. It scales the model to 0.9 and
 * sets it in a spinning, bobbing hover pose each frame.
 */
package com.sytabex.companionai.client.render;

import com.sytabex.companionai.entity.SpectralTridentEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_927;

@Environment(EnvType.CLIENT)
public class SpectralTridentRenderer extends class_927<SpectralTridentEntity, SpectralTridentModel> {
	private static final class_2960 TEXTURE = class_2960.method_60655("companionai", "textures/entity/spectral_trident.png");
	private static final float SHADOW_SIZE = 0.3f;
	private static final float RENDER_SCALE = 0.9f;
	/**
	 * At 2 degrees per tick, one full turn takes 180 ticks.
	 */
	private static final float SPIN_DEGREES_PER_TICK = 2f;
	/**
	 * sin(ageInTicks * 0.1) repeats about every 62.8 ticks (2π / 0.1) and moves the model ±0.05.
	 */
	private static final float BOBBING_FREQUENCY = 0.1f;
	private static final float BOBBING_AMPLITUDE = 0.05f;
	private static final float HOVER_HEIGHT = 0.8f;
	private static final float CENTERING_OFFSET = -0.7f;

	public SpectralTridentRenderer(class_5617.class_5618 ctx) {
		super(ctx, new SpectralTridentModel(ctx.method_32167(class_5602.field_27668)), SHADOW_SIZE);
	}

	@Override
	public class_2960 method_3931(SpectralTridentEntity entity) {
		return TEXTURE;
	}

	@Override
	protected void method_4042(SpectralTridentEntity entity, class_4587 poseStack, float partialTickTime) {
		poseStack.method_22905(RENDER_SCALE, RENDER_SCALE, RENDER_SCALE);
	}

	@Override
	protected void method_4058(SpectralTridentEntity entity, class_4587 poseStack, float ageInTicks, float bodyRot, float partialTicks, float scale) {
		// super runs first, then the hover steps in order: raise by 0.8, turn -90° about
		// field_40714, shift by -0.7, spin about field_40716, and bob. Because the shift and the
		// bob come after the turn and the spin in call order, reordering these calls changes where
		// the model ends up.
		super.method_4058(entity, poseStack, ageInTicks, bodyRot, partialTicks, scale);
		poseStack.method_46416(0, HOVER_HEIGHT, 0);
		poseStack.method_22907(class_7833.field_40714.rotationDegrees(-90));
		poseStack.method_46416(0, CENTERING_OFFSET, 0);
		float spinAngle = ageInTicks * SPIN_DEGREES_PER_TICK;
		poseStack.method_22907(class_7833.field_40716.rotationDegrees(spinAngle));
		float bobbingOffset = (float) (Math.sin(ageInTicks * BOBBING_FREQUENCY) * BOBBING_AMPLITUDE);
		poseStack.method_46416(0, bobbingOffset, 0);
	}
}
