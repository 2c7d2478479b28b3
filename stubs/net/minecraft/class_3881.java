// Stand-in for Minecraft's client/render/entity/model/ModelWithArms (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_3881 {
    void method_2803(class_1306 side, class_4587 matrices); // setArmAngle
}
