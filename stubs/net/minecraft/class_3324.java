// Stand-in for Minecraft's server/PlayerManager (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;


/** The players on the server. */
public class class_3324 {
    private final net.minecraft.server.MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    /** What each player that left saved, as the world's player data files keep it. */
    private final Map<UUID, class_2487> savedPlayers = new HashMap<>();

    public class_3324(net.minecraft.server.MinecraftServer server) {
        this.server = server;
    }

    /** Loads what the player saved when it last left, puts it in its world and on the list, then tells the mods it joined. */
    public void onPlayerConnect(class_3222 player) {
        class_2487 saved = savedPlayers.get(player.method_5667());
        if (saved != null) player.readNbt(saved);
        players.add(player);
        player.method_51469().method_8649(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987,
                payload -> ServerPlayNetworking.send(player, payload), server);
    }

    /** The player leaves: its data is saved, and it leaves its world and the list. */
    public void remove(class_3222 player) {
        // Kept only in this map; Minecraft writes it to the world's player data files.
        savedPlayers.put(player.method_5667(), player.writeNbt(new class_2487()));
        player.method_51469().removeEntity(player);
        players.remove(player);
    }

    public List<class_3222> getPlayerList() { return players; }

    public class_3222 method_14602(UUID uuid) { // getPlayer
        for (class_3222 player : players) if (player.method_5667().equals(uuid)) return player;
        return null;
    }
}
