// Stand-in for Minecraft's block/AbstractBlock, only what CompanionAI calls.
package net.minecraft;

import java.util.List;
import java.util.Map;


/** What every block has: its settings, and the state class its states share. */
public abstract class class_4970 {
    final float hardness;
    final boolean collidable;
    final boolean opaque;
    final boolean replaceable;
    final boolean air;
    final int luminance;
    /**
     * Not in Minecraft, where the tool that mines a block fast comes from the mineable block tags.
     */
    final String toolKind;

    protected class_4970(class_4970.class_2251 settings) {
        this.hardness = settings.hardness;
        this.collidable = settings.collidable;
        this.opaque = settings.collidable && settings.opaque;
        this.replaceable = settings.replaceable;
        this.air = settings.air;
        this.luminance = settings.luminance;
        this.toolKind = settings.toolKind;
    }

    /** How a block behaves; starts as a solid, opaque, breakable cube. */
    public static class class_2251 {
        float hardness;
        boolean collidable = true;
        boolean opaque = true;
        boolean replaceable;
        boolean air;
        int luminance;
        String toolKind;

        public static class_4970.class_2251 method_9637() { return new class_4970.class_2251(); } // create

        /** Map colors are not drawn by the stand-in. */
        public class_4970.class_2251 method_31710(class_3620 color) { return this; } // mapColor

        /**
         * Keeps only the hardness, while Minecraft's strength also sets blast resistance to the
         * same value.
         */
        public class_4970.class_2251 method_9632(float strength) { this.hardness = strength; return this; } // strength

        /** Sounds are not played by the stand-in. */
        public class_4970.class_2251 method_9626(class_2498 soundGroup) { return this; } // sounds

        /** There is no fire spread in the stand-in. */
        public class_4970.class_2251 method_50013() { return this; } // burnable

        /** Walked through: no collision shape, not opaque. */
        class_4970.class_2251 noCollision() { this.collidable = false; this.opaque = false; return this; }

        /** Collides but lets light and sight through. */
        class_4970.class_2251 nonOpaque() { this.opaque = false; return this; }

        /** Replaced by whatever is placed there (air, fluids, fire). */
        class_4970.class_2251 replaceable() { this.replaceable = true; return this; }

        class_4970.class_2251 air() { this.air = true; return noCollision().replaceable(); }

        class_4970.class_2251 luminance(int light) { this.luminance = light; return this; }

        /** The kind of tool ("pickaxe", "axe", "shovel", "hoe") that mines it fast. */
        class_4970.class_2251 tool(String kind) { this.toolKind = kind; return this; }
    }

    /** A block state: the block and its property values. */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        private static final class_265 FULL_CUBE = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));
        private static final class_265 EMPTY = new class_265(List.of());

        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
            super(block, entries);
        }

        /** Whether the block is in the block tag. */
        public boolean method_26164(class_6862<class_2248> tag) { // isIn
            return class_6862.contains(tag, class_7923.field_41175.method_10221(owner));
        }

        public boolean method_26184(class_4538 world, class_2338 pos) { return owner.canPlaceAt(asBlockState(), world, pos); } // canPlaceAt
        public class_2248 method_26204() { return owner; } // getBlock
        public float method_26214(class_1922 world, class_2338 pos) { return owner.hardness; } // getHardness
        public boolean method_26215() { return owner.air; } // isAir
        /**
         * Only a full cube or nothing, while Minecraft gives each block its own shape, such as a
         * slab's half cube.
         */
        public class_265 method_26220(class_1922 world, class_2338 pos) { return owner.collidable ? FULL_CUBE : EMPTY; } // getCollisionShape
        public boolean method_26225() { return owner.opaque; } // isOpaque
        public class_3610 method_26227() { return owner.getFluidState(asBlockState()); } // getFluidState
        public boolean method_27852(class_2248 block) { return owner == block; } // isOf
        public boolean method_45474() { return owner.replaceable; } // isReplaceable

        protected abstract class_2680 asBlockState();
    }
}
