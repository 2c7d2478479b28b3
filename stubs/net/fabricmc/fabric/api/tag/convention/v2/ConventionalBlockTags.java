// Stand-in for Fabric API's ConventionalBlockTags, only what CompanionAI calls.
package net.fabricmc.fabric.api.tag.convention.v2;

import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class ConventionalBlockTags {
    private ConventionalBlockTags() {
    }

    public static final class_6862<class_2248> ORES = register("ores");
    public static final class_6862<class_2248> COAL_ORES = register("ores/coal");
    public static final class_6862<class_2248> COPPER_ORES = register("ores/copper");
    public static final class_6862<class_2248> IRON_ORES = register("ores/iron");
    public static final class_6862<class_2248> GOLD_ORES = register("ores/gold");
    public static final class_6862<class_2248> REDSTONE_ORES = register("ores/redstone");
    public static final class_6862<class_2248> LAPIS_ORES = register("ores/lapis");
    public static final class_6862<class_2248> DIAMOND_ORES = register("ores/diamond");
    public static final class_6862<class_2248> EMERALD_ORES = register("ores/emerald");
    public static final class_6862<class_2248> QUARTZ_ORES = register("ores/quartz");
    public static final class_6862<class_2248> NETHERITE_SCRAP_ORES = register("ores/netherite_scrap");

    private static class_6862<class_2248> register(String path) {
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60655("c", path));
    }
}
