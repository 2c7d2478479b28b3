// Stand-in for Minecraft's block/BlockState, only what CompanionAI calls.
package net.minecraft;

import java.util.Map;


public class class_2680 extends class_4970.class_4971 {
    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
        super(block, entries);
    }

    @Override
    protected class_2680 withEntries(Map<class_2769<?>, Comparable<?>> entries) { return owner.stateFor(entries); }

    @Override
    protected class_2680 asBlockState() { return this; }
}
