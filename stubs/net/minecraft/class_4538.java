// Stand-in for Minecraft's world/WorldView (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_4538 extends class_1920, class_1941 {
    int method_22339(class_2338 pos); // getLightLevel
    class_6880<class_1959> method_23753(class_2338 pos); // getBiome
    class_5455 method_30349(); // getRegistryManager
    boolean method_8608(); // isClient
    int method_8624(class_2902.class_2903 heightmap, int x, int z); // getTopY

    default boolean method_22347(class_2338 pos) { return method_8320(pos).method_26215(); } // isAir
}
