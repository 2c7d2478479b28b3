/*
 * A rune item that holds its family and tier and builds its name and tooltip from them. The
 * tooltip has a header styled by whether the tier is legendary. It adds the family's individual
 * stat for the tier when there is one, and ends with a set line whose wording depends on the tier.
 */
package com.sytabex.companionai.runes;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class RuneItem extends class_1792 {

    private final RuneFamily family;
    private final RuneTier tier;

    public RuneItem(RuneFamily family, RuneTier tier) {
        super(new class_1792.class_1793().method_7889(1));
        this.family = family;
        this.tier = tier;
    }

    public RuneFamily family() { return family; }
    public RuneTier tier() { return tier; }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        return class_2561.method_43469("companionai.rune.name",
                family.label(), tier.label());
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                            List<class_2561> tooltip, class_1836 flag) {
        boolean legendary = (tier == RuneTier.LEGENDARY);

        tooltip.add(class_2561.method_43469("companionai.rune.tooltip",
                family.label(), tier.label())
                .method_27692(legendary ? class_124.field_1076 : class_124.field_1065));

        class_5250 indiv = family.individualDescription(tier);
        // Families with no individual stat, or a zero value for this tier, return null, and no
        // line is added.
        if (indiv != null) {
            tooltip.add(indiv.method_27692(class_124.field_1078));
        }

        // The legendary set line leaves out the threshold. Other tiers pass the threshold as the
        // first argument, for example 2 for ENERGIA or 4 for VELOZ.
        if (legendary) {
            tooltip.add(class_2561.method_43469("companionai.rune.tooltip_legendary_set",
                    family.setDescription())
                    .method_27692(class_124.field_1075));
        } else {
            tooltip.add(class_2561.method_43469("companionai.rune.tooltip_set",
                    family.threshold(), family.setDescription())
                    .method_27692(class_124.field_1075));
        }
    }
}
