// Stand-in for Minecraft's client/option/GameOptions (inferred), only what CompanionAI calls.
package net.minecraft;


public class class_315 {
    public boolean field_1842; // hudHidden
}
