// Stand-in for Minecraft's component/type/PotionContentsComponent, only what CompanionAI calls.
package net.minecraft;

import java.util.Optional;

/** The potion a potion-like item holds. */
public record class_1844(Optional<class_6880<class_1842>> comp_2378) { // potion
    public static class_1799 method_57400(class_1792 item, class_6880<class_1842> potion) { // createStack
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49651, new class_1844(Optional.of(potion)));
        return stack;
    }
}
