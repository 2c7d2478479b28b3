// Stand-in for Minecraft's registry/tag/BlockTags, only what CompanionAI calls.
package net.minecraft;

public final class class_3481 {
    public static final class_6862<class_2248> field_15474 = of("logs"); // LOGS
    public static final class_6862<class_2248> field_25806 = of("base_stone_overworld"); // BASE_STONE_OVERWORLD
    public static final class_6862<class_2248> field_29822 = of("dirt"); // DIRT

    private static class_6862<class_2248> of(String id) {
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60656(id));
    }
}
