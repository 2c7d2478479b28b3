// Stand-in for Minecraft's state/property/BooleanProperty (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.List;


public class class_2746 extends class_2769<Boolean> {
    private class_2746(String name) {
        super(name, List.of(false, true));
    }

    static class_2746 of(String name) { return new class_2746(name); }
}
