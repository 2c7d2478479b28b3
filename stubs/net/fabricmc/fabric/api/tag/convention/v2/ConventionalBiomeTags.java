// Stand-in for Fabric API's ConventionalBiomeTags, only what CompanionAI calls.
package net.fabricmc.fabric.api.tag.convention.v2;

import net.minecraft.class_1959;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class ConventionalBiomeTags {
    private ConventionalBiomeTags() {
    }

    public static final class_6862<class_1959> IS_PLAINS = register("is_plains");
    public static final class_6862<class_1959> IS_SAVANNA = register("is_savanna");
    public static final class_6862<class_1959> IS_TAIGA = register("is_taiga");
    public static final class_6862<class_1959> IS_SNOWY = register("is_snowy");
    public static final class_6862<class_1959> IS_DESERT = register("is_desert");

    private static class_6862<class_1959> register(String path) {
        return class_6862.method_40092(class_7924.field_41236, class_2960.method_60655("c", path));
    }
}
