// Stand-in for Minecraft's entity/Ownable, only what CompanionAI calls.
package net.minecraft;

public interface class_8046 {
    class_1297 method_24921(); // getOwner
}
