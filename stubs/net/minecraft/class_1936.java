// Stand-in for Minecraft's world/WorldAccess, only what CompanionAI calls.
package net.minecraft;


public interface class_1936 extends class_1924, class_4538, class_1945 {
    void method_8396(class_1657 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch); // playSound
    class_5217 method_8401(); // getLevelProperties
    class_1266 method_8404(class_2338 pos); // getLocalDifficulty
    void method_8406(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ); // addParticle
    class_5819 method_8409(); // getRandom
    net.minecraft.server.MinecraftServer method_8503(); // getServer
}
