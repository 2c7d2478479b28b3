// Stand-in for Fabric Loader's ModInitializer, only what CompanionAI calls.
package net.fabricmc.api;

/** The "main" entrypoint: the launcher calls it once, before the server starts. */
public interface ModInitializer {
    void onInitialize();
}
