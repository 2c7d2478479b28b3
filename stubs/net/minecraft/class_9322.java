// Stand-in for Minecraft's component/ComponentHolder, only what CompanionAI calls.
package net.minecraft;

/** Something holding data components (item stacks). */
public interface class_9322 {
    <T> T method_57824(class_9331<? extends T> type); // get

    <T> T method_57825(class_9331<? extends T> type, T fallback); // getOrDefault

    boolean method_57826(class_9331<?> type); // contains
}
