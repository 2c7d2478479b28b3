// Stand-in for Minecraft's entity/data/TrackedDataHandlerRegistry, only what CompanionAI calls.
package net.minecraft;

public class class_2943 {
    public static final class_2941<Float> field_13320 = new class_2941<>("float"); // FLOAT
    public static final class_2941<Boolean> field_13323 = new class_2941<>("boolean"); // BOOLEAN
    public static final class_2941<String> field_13326 = new class_2941<>("string"); // STRING
    public static final class_2941<Integer> field_13327 = new class_2941<>("int"); // INTEGER
}
