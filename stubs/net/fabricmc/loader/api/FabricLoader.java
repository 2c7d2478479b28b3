// Stand-in for Fabric Loader's FabricLoader, only what CompanionAI calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /**
     * The launcher chooses the folder with the system property {@code fabric.configDir}, read once when this
     * class loads; without it, {@code config/} under the working directory.
     */
    private final Path configDir = Path.of(System.getProperty("fabric.configDir", "config")).toAbsolutePath();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return configDir;
    }
}
