// Stand-in for Minecraft's screen/ScreenHandlerType, only what CompanionAI calls.
package net.minecraft;


/** The kind of a screen handler, registered in the screen handler registry. */
public class class_3917<T extends class_1703> {
    public static final class_3917<class_1703> field_17326 = register("generic_9x3"); // GENERIC_9X3
    public static final class_3917<class_1703> field_17327 = register("generic_9x6"); // GENERIC_9X6

    public class_3917() {
    }

    private static class_3917<class_1703> register(String id) {
        return class_2378.method_10230(class_7923.field_41187, class_2960.method_60656(id), new class_3917<>());
    }
}
