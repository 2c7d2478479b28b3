// Stand-in for Minecraft's util/Nameable, only what CompanionAI calls.
package net.minecraft;

public interface class_1275 {
    default boolean method_16914() { return method_5797() != null; } // hasCustomName
    default class_2561 method_5476() { return method_5477(); } // getDisplayName
    class_2561 method_5477(); // getName
    default class_2561 method_5797() { return null; } // getCustomName
}
