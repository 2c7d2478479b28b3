// Stand-in for Minecraft's fluid/FluidState (inferred), only what CompanionAI calls.
package net.minecraft;


/** The fluid in a block space: none, or a still source of water or lava. */
public final class class_3610 {
    static final class_3610 EMPTY = new class_3610(null, false);

    private final class_3611 fluid;
    private final boolean still;

    class_3610(class_3611 fluid, boolean still) {
        this.fluid = fluid;
        this.still = still;
    }

    /** Water is in the water tag; no other fluid tag is used. */
    public boolean method_15767(class_6862<class_3611> tag) { // isIn
        return fluid == class_3612.field_15910 && tag.equals(class_3486.field_15517);
    }

    public boolean method_15769() { return fluid == null; } // isEmpty
    public boolean method_15771() { return still; } // isStill
    public boolean method_39360(class_3611 otherFluid) { return fluid == otherFluid; } // isOf

    /** The block that holds this fluid (air for none). */
    class_2680 getBlockState() { return fluid == null ? class_2246.field_10124.method_9564() : fluid.getBlockState(); }
}
