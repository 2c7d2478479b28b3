// Stand-in for Minecraft's entity/passive/AbstractHorseEntity, only what CompanionAI calls.
package net.minecraft;

import java.util.UUID;

public abstract class class_1496 extends class_1429 implements class_6025 {
    protected class_1496(class_1299<? extends class_1496> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public UUID method_6139() { return null; } // getOwnerUuid: nothing in the stand-in tames a horse

    @Override
    public class_1924 method_48926() { return method_37908(); } // getWorld
}
