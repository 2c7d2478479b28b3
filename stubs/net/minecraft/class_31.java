// Stand-in for Minecraft's world/level/LevelProperties, only what CompanionAI calls.
package net.minecraft;


/** The save's name, spawn point and weather counters (the stand-in has no weather, so they stay 0). */
public class class_31 implements class_5268, class_5219 {
    private final String levelName;
    private final class_2338 spawnPos;

    public class_31(String levelName, class_2338 spawnPos) {
        this.levelName = levelName;
        this.spawnPos = spawnPos;
    }

    @Override
    public String method_150() { return levelName; } // getLevelName

    @Override
    public class_2338 method_56126() { return spawnPos; } // getSpawnPos

    @Override
    public int method_155() { return 0; } // getClearWeatherTime

    @Override
    public int method_190() { return 0; } // getRainTime
}
