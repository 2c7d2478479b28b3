// Stand-in for Minecraft's entity/damage/DamageType, only what CompanionAI calls.
package net.minecraft;

/** A kind of damage: the name its death message uses and the exhaustion it causes. */
public record class_8110(String msgId, float exhaustion) {
}
