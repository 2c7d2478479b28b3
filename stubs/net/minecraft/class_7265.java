// Stand-in for Minecraft's entity/vehicle/VehicleInventory, only what CompanionAI calls.
package net.minecraft;

/** The inventory of a vehicle; the code only names its members through Entity. */
public interface class_7265 extends class_1263, class_3908 {
}
