// Stand-in for Minecraft's entity/Shearable, only what CompanionAI calls.
package net.minecraft;

public interface class_5147 {
    boolean method_27072(); // isShearable
}
