// Stand-in for Minecraft's client/render/model/json/ModelTransformationMode, only what CompanionAI calls.
package net.minecraft;


public enum class_811 {
    field_4318, // an item lying on the ground or flying
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND;
}
