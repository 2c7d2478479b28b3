// Stand-in for Minecraft's fluid/Fluid (inferred), only what CompanionAI calls.
package net.minecraft;


/** A kind of fluid, with the block that holds it as a source. */
public class class_3611 {
    private final String name;
    private final java.util.function.Supplier<class_2248> block;
    final class_3610 stillState;

    class_3611(String name, java.util.function.Supplier<class_2248> block) {
        this.name = name;
        this.block = block;
        this.stillState = new class_3610(this, true);
    }

    class_2680 getBlockState() { return block.get().method_9564(); }

    @Override
    public String toString() { return name; }
}
