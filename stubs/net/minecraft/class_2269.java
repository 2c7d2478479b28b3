// Stand-in for Minecraft's block/ButtonBlock, only what CompanionAI calls.
package net.minecraft;


/** A button: pressing powers it (it stays pressed; there are no scheduled ticks to release it). */
public class class_2269 extends class_2248 {
    static final class_2746 POWERED = class_2746.of("powered");

    class_2269(class_4970.class_2251 settings) {
        super(settings);
        setProperties(POWERED);
    }

    public void method_21845(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) { // powerOn
        world.method_8652(pos, state.method_11657(POWERED, true), 3);
    }
}
