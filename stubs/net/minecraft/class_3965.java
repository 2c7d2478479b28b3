// Stand-in for Minecraft's util/hit/BlockHitResult, only what CompanionAI calls.
package net.minecraft;

/** A ray that hit a block face, or missed (then pos is the ray's end). */
public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;
    private final boolean missed;

    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        this(false, pos, side, blockPos);
    }

    private class_3965(boolean missed, class_243 pos, class_2350 side, class_2338 blockPos) {
        super(pos);
        this.missed = missed;
        this.side = side;
        this.blockPos = blockPos;
    }

    public static class_3965 method_17778(class_243 p0, class_2350 p1, class_2338 p2) { return new class_3965(true, p0, p1, p2); } // createMissed

    public class_2338 method_17777() { return blockPos; } // getBlockPos

    public class_2350 method_17780() { return side; } // getSide

    @Override
    public class_239.class_240 method_17783() { return missed ? class_240.field_1333 : class_240.field_1332; }
}
