// Stand-in for Fabric API's FabricClientCommandSource, only what CompanionAI calls.
package net.fabricmc.fabric.api.client.command.v2;

/** The source of a client command. The project reads nothing from it. */
public interface FabricClientCommandSource {
}
