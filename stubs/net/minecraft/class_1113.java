// Stand-in for Minecraft's client/sound/SoundInstance (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_1113 {
}
