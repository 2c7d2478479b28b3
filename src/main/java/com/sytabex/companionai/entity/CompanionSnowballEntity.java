package com.sytabex.companionai.entity;

import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1680;
import net.minecraft.class_1937;

/**
 * Snowball idêntica à vanilla. Diferença única: {@code canHitEntity} recusa
 * aliados do Elementalist.
 */
public class CompanionSnowballEntity extends class_1680 {

    public CompanionSnowballEntity(class_1299<? extends CompanionSnowballEntity> type, class_1937 level) {
        super(type, level);
    }

    @Override
    protected boolean method_26958(class_1297 entity) {
        // Vanilla rules still apply first; this check only adds exclusions.
        if (!super.method_26958(entity)) return false;
        // Aliados do Elementalist nunca são atingidos.
        return !SkillRuntimeHandler.isElementalistAlly(entity);
    }
}
