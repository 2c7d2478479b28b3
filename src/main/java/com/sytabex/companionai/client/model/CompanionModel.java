/*
 * Poses a companion's body each frame on the client. It first picks the two arm poses from held
 * items, class and shield state, then lets the inherited class_591 code compute the base pose,
 * then overrides angles for the downed, dancing, method_20232, by-fire and fake-eating states.
 * Every state branch runs after the super call, so its assignments win over the inherited ones.
 * Where later branches touch the same fields, they overwrite earlier ones. Each branch that
 * changes a field also passes it to method_17138 of a paired field, for example field_3398 to
 * field_3394.
 */
package com.sytabex.companionai.client.model;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.CompanionClass;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1306;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;

@Environment(EnvType.CLIENT)
public class CompanionModel extends class_591<CompanionEntity> {
    public CompanionModel(class_630 root, boolean slim) {
        super(root, slim);
    }

    @Override
    public void method_17087(CompanionEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                             float netHeadYaw, float headPitch) {
        // Set before the super call, so the value is already in place when the inherited code
        // runs.
        this.field_3449 = entity.method_6172();

        // SPELL_LANCER and MYSTIC count as holding a class weapon, so their main pose is
        // field_3410 even when method_6047() reports method_7960().
        boolean classWeapon = entity.getCompanionClass() == CompanionClass.SPELL_LANCER
                    || entity.getCompanionClass() == CompanionClass.MYSTIC;
        class_572.class_573 mainPose = (entity.method_6047().method_7960() && !classWeapon)
                ? class_572.class_573.field_3409
                : class_572.class_573.field_3410;
        // A SPELL_LANCER for which method_6510() is true gets field_3407, replacing the choice
        // made just above.
        if (entity.getCompanionClass() == CompanionClass.SPELL_LANCER && entity.method_6510()) {
            mainPose = class_572.class_573.field_3407;
        }
        // A raised shield takes precedence over the item check. Otherwise the pose is field_3409
        // when method_6079() reports method_7960(), else field_3410.
        class_572.class_573 offPose = entity.isShieldRaised()
                ? class_572.class_573.field_3406
                : entity.method_6079().method_7960()
                ? class_572.class_573.field_3409
                : class_572.class_573.field_3410;
        // When method_6068() is class_1306.field_6183, the main pose goes to field_3395 and the
        // off pose to field_3399; any other value swaps them.
        if (entity.method_6068() == class_1306.field_6183) {
            this.field_3395 = mainPose;
            this.field_3399 = offPose;
        } else {
            this.field_3399 = mainPose;
            this.field_3395 = offPose;
        }

        // The dancing branch writes field_3674 on these two fields, and zeroing them here before
        // super keeps a value from an earlier dancing frame from carrying in as the starting
        // point.
        this.field_3391.field_3674 = 0;
        this.field_3398.field_3674 = 0;
        super.method_17087(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // Downed uses fixed offsets, and every later branch checks !isDowned(), so none of them
        // runs while downed. The +0.4 on field_3401 and field_27433 is added to the super result
        // rather than replacing it.
        if (entity.isDowned()) {
            this.field_3391.field_3654 = 0.5f;
            this.field_3391.field_3656 = 3.2f;
            this.field_3398.field_3656 = 4.2f;

            this.field_3401.field_3654 += 0.4f;
            this.field_27433.field_3654 += 0.4f;

            this.field_3401.field_3656 = 5.2f;
            this.field_27433.field_3656 = 5.2f;

            this.field_3392.field_3656 = 12.2f;
            this.field_3397.field_3656 = 12.2f;

            this.field_3392.field_3655 = 4.0f;
            this.field_3397.field_3655 = 4.0f;

            this.field_3394.method_17138(this.field_3398);
            this.field_3483.method_17138(this.field_3391);
            this.field_3484.method_17138(this.field_27433);
            this.field_3486.method_17138(this.field_3401);
            this.field_3482.method_17138(this.field_3397);
            this.field_3479.method_17138(this.field_3392);
        }
        // At ageInTicks 0, t and sin are 0, so both field_3654 values are -2.6 and the two
        // field_3674 values are -0.3 and 0.3. Sway peaks at ±0.35, which shifts field_3674 by at
        // most ±0.0875 on the arms and field_3398, and ±0.035 on field_3391.
        if (entity.isDancing() && !entity.isDowned()) {
            float t = ageInTicks * 0.35f;
            float sway = (float) Math.sin(t) * 0.35f;
            this.field_3401.field_3654 = -2.6f + (float) Math.sin(t) * 0.25f;
            this.field_27433.field_3654 = -2.6f - (float) Math.sin(t) * 0.25f;
            this.field_3401.field_3674 = -0.3f + sway * 0.25f;
            this.field_27433.field_3674 = 0.3f + sway * 0.25f;
            this.field_3398.field_3674 = sway * 0.25f;
            this.field_3391.field_3674 = sway * 0.1f;
            this.field_3394.method_17138(this.field_3398);
            this.field_3483.method_17138(this.field_3391);
            this.field_3484.method_17138(this.field_27433);
            this.field_3486.method_17138(this.field_3401);
        }
        // This branch runs after dancing, so when both are true its field_3654 and field_3674
        // values on field_3401 and field_27433 replace the dancing ones. s swings the two fields
        // ±0.8 around -2.4 in opposite directions, and kick moves field_3392 and field_3397 ±0.35
        // in opposite directions.
        if (entity.method_20232() && !entity.isDowned()) {
            float s = (float) Math.sin(ageInTicks * 0.25f);
            this.field_3401.field_3654 = -2.4f + s * 0.8f;
            this.field_27433.field_3654 = -2.4f - s * 0.8f;
            this.field_3401.field_3675 = 0;
            this.field_27433.field_3675 = 0;
            this.field_3401.field_3674 = -0.15f;
            this.field_27433.field_3674 = 0.15f;
            float kick = (float) Math.cos(ageInTicks * 0.3f) * 0.35f;
            this.field_3392.field_3654 = kick;
            this.field_3397.field_3654 = -kick;
            this.field_3398.field_3654 = -0.4f;
            this.field_3394.method_17138(this.field_3398);
            this.field_3483.method_17138(this.field_3391);
            this.field_3484.method_17138(this.field_27433);
            this.field_3486.method_17138(this.field_3401);
            this.field_3482.method_17138(this.field_3397);
            this.field_3479.method_17138(this.field_3392);
        }
        // Offsetting by method_5628()*31 puts entities with different values out of step; for
        // example, 2 shifts t by 62. The values are added, not assigned: field_3675 moves by up to
        // ±0.5 and field_3654 by -0.45 to 0.15.
        if (entity.isByFire() && !entity.isDowned()) {
            float t = ageInTicks + entity.method_5628() * 31f;
            this.field_3398.field_3675 += (float) Math.sin(t * 0.06f) * 0.5f;
            this.field_3398.field_3654 += -0.15f + (float) Math.sin(t * 0.041f) * 0.3f;
            this.field_3394.method_17138(this.field_3398);
        }
        // Only the arm on the side chosen by method_6068() moves, with field_3675 and field_3674
        // mirrored in sign and a bob of ±0.12 around -2.0. This branch runs last, so it overrides
        // earlier branches on that arm and on field_3398.field_3654.
        if (entity.isFakeEating() && !entity.isDowned()) {
            float bob = (float) Math.sin(ageInTicks * 0.45f) * 0.12f;
            boolean rightMain = entity.method_6068() == class_1306.field_6183;
            class_630 arm = rightMain ? this.field_3401 : this.field_27433;
            arm.field_3654 = -2.0f + bob;
            arm.field_3675 = rightMain ? -0.25f : 0.25f;
            arm.field_3674 = rightMain ? -0.1f : 0.1f;
            this.field_3398.field_3654 = 0.25f;
            this.field_3394.method_17138(this.field_3398);
            if (rightMain) {
                this.field_3486.method_17138(this.field_3401);
            } else {
                this.field_3484.method_17138(this.field_27433);
            }
        }
    }

}
