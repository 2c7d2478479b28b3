// Stand-in for Minecraft's server/MinecraftServer, only what CompanionAI calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.*;


/**
 * A server with an overworld and an empty nether, its players, commands, recipes, advancements and the resources of
 * the class path. Nothing runs by itself: {@link #start} tells the mods the server is starting, then each
 * {@link #tick} ticks every world once.
 */
public class MinecraftServer {
    private final class_5455 registryManager;
    private final class_3300 resourceManager;
    private final class_31 saveProperties;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_1863 recipeManager = new class_1863();
    private final class_2989 advancementLoader;
    private final class_2170 commandManager;

    public MinecraftServer(String levelName, class_2338 spawnPos, class_2170.class_5364 environment) {
        this.registryManager = class_5455.INSTANCE;
        this.resourceManager = new class_3300();
        this.saveProperties = new class_31(levelName, spawnPos);
        this.advancementLoader = new class_2989(resourceManager);
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, saveProperties));
        worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, saveProperties));
        this.commandManager = new class_2170(environment, new class_7157());
    }

    /** Tells the mods the server is starting. */
    public void start() {
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
    }

    /** Ticks every world once. */
    public void tick() {
        // This stub only ticks each world, whereas Minecraft's server tick also handles network
        // connections, the player list and periodic autosaves.
        for (class_3218 world : worlds.values()) world.tick();
    }

    public class_5455 getRegistryManager() { return registryManager; }

    public class_1863 getRecipeManager() { return recipeManager; }

    public class_2170 getCommandManager() { return commandManager; }

    public class_5219 method_27728() { return saveProperties; } // getSaveProperties
    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); } // getOverworld
    public class_3300 method_34864() { return resourceManager; } // getResourceManager
    public class_3324 method_3760() { return playerManager; } // getPlayerManager
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); } // getWorld
    public class_2989 method_3851() { return advancementLoader; } // getAdvancementLoader
}
