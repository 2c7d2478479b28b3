// Stand-in for Minecraft's client/render/entity/model/BipedEntityModel, only what CompanionAI calls.
package net.minecraft;

import org.joml.Quaternionf;

/** A two-legged model: head, hat, body, two arms and two legs, taken from the root part by name. Draws nothing. */
public class class_572<T extends class_1309> extends class_583<T> implements class_3881 {
    private static final float DEGREES_TO_RADIANS = (float) (Math.PI / 180.0);
    public final class_630 field_3398; // head
    public final class_630 field_3394; // hat
    public final class_630 field_3391; // body
    public final class_630 field_3401; // rightArm
    public final class_630 field_27433; // leftArm
    public final class_630 field_3392; // rightLeg
    public final class_630 field_3397; // leftLeg
    public class_572.class_573 field_3399 = class_573.field_3409; // leftArmPose
    public class_572.class_573 field_3395 = class_573.field_3409; // rightArmPose

    public class_572(class_630 root) {
        this.field_3398 = root.getChild("head");
        this.field_3394 = root.getChild("hat");
        this.field_3391 = root.getChild("body");
        this.field_3401 = root.getChild("right_arm");
        this.field_27433 = root.getChild("left_arm");
        this.field_3392 = root.getChild("right_leg");
        this.field_3397 = root.getChild("left_leg");
    }

    @Override
    public void method_2819(T entity, float limbAngle, float limbDistance, float age, float headYaw, float headPitch) { // setAngles
        method_17087(entity, limbAngle, limbDistance, age, headYaw, headPitch);
    }

    /** Turns the head to the look angles (degrees) and swings arms and legs with the walk. */
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw,
                             float headPitch) { // setAngles
        // Ignores arm poses, sneaking, riding and swimming, which Minecraft's setAngles also
        // applies.
        field_3398.field_3675 = headYaw * DEGREES_TO_RADIANS;
        field_3398.field_3654 = headPitch * DEGREES_TO_RADIANS;
        float swing = (float) Math.cos(limbAngle * 0.6662F) * limbDistance;
        field_3401.field_3654 = -swing;
        field_27433.field_3654 = swing;
        field_3392.field_3654 = swing * 1.4F;
        field_3397.field_3654 = -swing * 1.4F;
        field_3394.method_17138(field_3398);
    }

    public void method_2805(boolean visible) { // setVisible
        for (class_630 part : parts()) part.visible = visible;
    }

    @Override
    public void method_2803(class_1306 side, class_4587 matrices) { // setArmAngle
        class_630 arm = side == class_1306.field_6182 ? field_27433 : field_3401;
        // Rotates only, while Minecraft first moves to the arm's pivot, in sixteenths of a block.
        matrices.method_22907(new Quaternionf().rotationZYX(arm.field_3674, arm.field_3675, arm.field_3654));
    }

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) { // render
        for (class_630 part : parts()) part.method_22699(matrices, vertices, light, overlay, color);
    }

    protected class_630[] parts() {
        return new class_630[] {field_3398, field_3394, field_3391, field_3401, field_27433, field_3392, field_3397};
    }

    public static enum class_573 {
        field_3409, // empty hand
        field_3410, // holding an item
        field_3406, // raising a shield
        field_3407; // aiming to throw
    }
}
