// Stand-in for Minecraft's screen/NamedScreenHandlerFactory (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_3908 extends class_1270 {
    class_2561 method_5476(); // getDisplayName
}
