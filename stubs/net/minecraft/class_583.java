// Stand-in for Minecraft's client/render/entity/model/EntityModel, only what CompanionAI calls.
package net.minecraft;


public abstract class class_583<T extends class_1297> extends class_3879 {
    public boolean field_3449; // riding

    protected class_583() {
    }

    public abstract void method_2819(T entity, float limbAngle, float limbDistance, float age, float headYaw, float headPitch); // setAngles
}
