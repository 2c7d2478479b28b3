// Stand-in for Minecraft's entity/player/PlayerAbilities, only what CompanionAI calls.
package net.minecraft;

/** What a player may do; a creative player takes no damage. */
public class class_1656 {
    public boolean field_7477; // creativeMode
    public boolean invulnerable;
}
