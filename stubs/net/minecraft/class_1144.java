// Stand-in for Minecraft's client/sound/SoundManager (inferred), only what CompanionAI calls.
package net.minecraft;


public class class_1144 {
    public void method_4873(class_1113 sound) { } // play: plays nothing
}
