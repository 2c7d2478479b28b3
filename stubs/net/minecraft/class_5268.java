// Stand-in for Minecraft's world/level/ServerWorldProperties, only what CompanionAI calls.
package net.minecraft;


public interface class_5268 extends class_5217 {
    int method_155(); // getClearWeatherTime
    int method_190(); // getRainTime
}
