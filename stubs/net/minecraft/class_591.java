// Stand-in for Minecraft's client/render/entity/model/PlayerEntityModel, only what CompanionAI calls.
package net.minecraft;


/** The player model: the biped parts plus the outer layer (jacket, sleeves, pants), which follows them. */
public class class_591<T extends class_1309> extends class_572<T> {
    public final class_630 field_3483; // jacket
    public final class_630 field_3484; // leftSleeve
    public final class_630 field_3486; // rightSleeve
    public final class_630 field_3482; // leftPants
    public final class_630 field_3479; // rightPants

    /**
     * thinArms is ignored here, whereas Minecraft's player model keeps it and uses it when placing
     * an arm for a held item.
     */
    public class_591(class_630 root, boolean thinArms) {
        super(root);
        this.field_3483 = root.getChild("jacket");
        this.field_3484 = root.getChild("left_sleeve");
        this.field_3486 = root.getChild("right_sleeve");
        this.field_3482 = root.getChild("left_pants");
        this.field_3479 = root.getChild("right_pants");
    }

    @Override
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw,
                             float headPitch) { // setAngles
        super.method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
        field_3483.method_17138(field_3391);
        field_3484.method_17138(field_27433);
        field_3486.method_17138(field_3401);
        field_3482.method_17138(field_3397);
        field_3479.method_17138(field_3392);
    }

    @Override
    protected class_630[] parts() {
        return new class_630[] {field_3398, field_3394, field_3391, field_3401, field_27433, field_3392, field_3397,
                field_3483, field_3484, field_3486, field_3482, field_3479};
    }
}
