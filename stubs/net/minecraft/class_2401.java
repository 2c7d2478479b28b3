// Stand-in for Minecraft's block/LeverBlock, only what CompanionAI calls.
package net.minecraft;


/** A lever, flipped on and off. */
public class class_2401 extends class_2248 {
    static final class_2746 POWERED = class_2746.of("powered");

    class_2401(class_4970.class_2251 settings) {
        super(settings);
        setProperties(POWERED);
    }

    /**
     * Unlike Minecraft, neighbours aren't updated.
     */
    public void method_21846(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) { // togglePower
        world.method_8652(pos, state.method_11657(POWERED, !state.method_11654(POWERED)), 3);
    }
}
