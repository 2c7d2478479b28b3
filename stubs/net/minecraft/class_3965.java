// Stand-in for Minecraft's util/hit/BlockHitResult, only what CompanionAI calls.
package net.minecraft;

/** A ray that hit a block face, or missed (then pos is the ray's end). */
public class class_3965 extends class_239 {
    private final class_2338 blockPos;
    private final class_2350 side;
    private final boolean missed;

    class_3965(class_243 pos, class_2338 blockPos, class_2350 side, boolean missed) {
        super(pos);
        this.missed = missed;
        this.blockPos = blockPos;
        this.side = side;
    }

    public class_2338 method_17777() { return blockPos; } // getBlockPos

    public class_2350 method_17780() { return side; } // getSide

    @Override
    public class_239.class_240 method_17783() { return missed ? class_240.field_1333 : class_240.field_1332; }
}
