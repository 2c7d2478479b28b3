// Stand-in for Minecraft's fluid/FlowableFluid (inferred), only what CompanionAI calls.
package net.minecraft;


/** A fluid that flows (water, lava); the stand-in keeps only still sources, which do not spread. */
public class class_3609 extends class_3611 {
    class_3609(String name, java.util.function.Supplier<class_2248> block) {
        super(name, block);
    }
}
