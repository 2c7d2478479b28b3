// Stand-in for Minecraft's item/ItemGroups, only what CompanionAI calls.
package net.minecraft;


public class class_7706 {
    public static final class_5321<class_1761> field_40205 = of("spawn_eggs"); // SPAWN_EGGS
    public static final class_5321<class_1761> field_41060 = of("tools_and_utilities"); // TOOLS

    private static class_5321<class_1761> of(String id) {
        return class_5321.method_29179(class_7924.field_44688, class_2960.method_60656(id));
    }
}
