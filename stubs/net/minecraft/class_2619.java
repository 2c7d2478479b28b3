// Stand-in for Minecraft's block/entity/JukeboxBlockEntity, only what CompanionAI calls.
package net.minecraft;


/** A jukebox's record slot; nothing puts a record in. */
public class class_2619 extends class_2586 implements class_3829 {
    private final class_9794 manager = new class_9794(this);
    /**
     * Always the empty stack; a real jukebox holds the inserted record.
     */
    private final class_1799 record = class_1799.field_8037;

    class_2619(class_2338 pos, class_2680 state) {
        super(pos, state);
    }

    public class_1799 getStack() { return record; }

    public class_9794 method_60784() { return manager; } // getManager
}
