// Stand-in for Fabric Loader's ClientModInitializer, only what CompanionAI calls.
package net.fabricmc.api;

/** The "client" entrypoint: the client launcher calls it once, after the "main" ones. */
public interface ClientModInitializer {
    void onInitializeClient();
}
