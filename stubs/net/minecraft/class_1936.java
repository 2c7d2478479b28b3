// Stand-in for Minecraft's world/WorldAccess, only what CompanionAI calls.
package net.minecraft;


public interface class_1936 extends class_1924, class_4538, class_1945 {
    void method_8396(class_1657 p0, class_2338 p1, class_3414 p2, class_3419 p3, float p4, float p5); // playSound
    class_5217 method_8401(); // getLevelProperties
    class_1266 method_8404(class_2338 p0); // getLocalDifficulty
    void method_8406(class_2394 p0, double p1, double p2, double p3, double p4, double p5, double p6); // addParticle
    class_5819 method_8409(); // getRandom
    net.minecraft.server.MinecraftServer method_8503(); // getServer
}
