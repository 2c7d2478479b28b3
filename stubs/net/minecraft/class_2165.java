// Stand-in for Minecraft's server/command/CommandOutput (inferred), only what CompanionAI calls.
package net.minecraft;


/** Where command feedback goes. */
public interface class_2165 {
    void method_43496(class_2561 message); // sendMessage
}
