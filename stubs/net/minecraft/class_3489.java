// Stand-in for Minecraft's registry/tag/ItemTags, only what CompanionAI calls.
package net.minecraft;

public final class class_3489 {
    public static final class_6862<class_1792> field_15528 = of("saplings"); // SAPLINGS
    public static final class_6862<class_1792> field_15537 = of("planks"); // PLANKS
    public static final class_6862<class_1792> field_15539 = of("logs"); // LOGS
    public static final class_6862<class_1792> field_18317 = of("arrows"); // ARROWS
    public static final class_6862<class_1792> field_20344 = of("flowers"); // FLOWERS
    public static final class_6862<class_1792> field_42611 = of("swords"); // SWORDS
    public static final class_6862<class_1792> field_42612 = of("axes"); // AXES

    private static class_6862<class_1792> of(String id) {
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60656(id));
    }
}
