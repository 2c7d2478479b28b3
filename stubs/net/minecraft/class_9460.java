// Stand-in for Minecraft's entity/EquipmentHolder, only what CompanionAI calls.
package net.minecraft;

public interface class_9460 {
    void method_5673(class_1304 slot, class_1799 stack); // equipStack

    void method_5946(class_1304 slot, float chance); // setEquipmentDropChance

    class_1799 method_6118(class_1304 slot); // getEquippedStack
}
