/*
 * Path node evaluator that defers to its parent and changes one case. A cell the parent rates as
 * the one node type checked, whose block is an instance of the checked block class, is reported as
 * another node type.
 */
package com.sytabex.companionai.entity.ai;

import net.minecraft.class_15;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_7;
import net.minecraft.class_9316;

public class CompanionNodeEvaluator extends class_15 {

    public CompanionNodeEvaluator() {
        super(false);
    }

    @Override
    public class_7 method_17(class_9316 ctx, int x, int y, int z) {
        class_7 base = super.method_17(ctx, x, y, z);
        if (base == class_7.field_10 && ctx.method_57623(new class_2338(x, y, z)).method_26204() instanceof class_2349) {
            return class_7.field_23;
        }
        return base;
    }
}
