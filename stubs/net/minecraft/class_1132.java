// Stand-in for Minecraft's server/integrated/IntegratedServer (inferred), only what CompanionAI calls.
package net.minecraft;


/** The server a client runs for its own world. */
public class class_1132 extends net.minecraft.server.MinecraftServer {
    public class_1132(String levelName, class_2338 spawnPos) {
        super(levelName, spawnPos, class_2170.class_5364.field_25421);
    }
}
