// Stand-in for Fabric Loader's EnvType, only what CompanionAI calls.
package net.fabricmc.api;

public enum EnvType {
    CLIENT
}
