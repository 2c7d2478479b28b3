/*
 * Hands the companion to SkillRuntimeHandler.tickAutonomous once per method_6268 whenever its
 * autonomous state is not IDLE and method_5765 is false. It claims three control flags and stops
 * navigation both on start and on stop, so no leftover path carries across the handoff.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.runtime.AutonomousState;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;

import net.minecraft.class_1352;

public class CompanionAutonomousGoal extends class_1352 {

    private final CompanionEntity companion;

    public CompanionAutonomousGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.of(
                class_1352.class_4134.field_18405,
                class_1352.class_4134.field_18406,
                class_1352.class_4134.field_18407
        ));
    }

    @Override
    public boolean method_6264() {
        return companion.getAutonomousState() != AutonomousState.IDLE && !companion.method_5765();
    }

    @Override
    public boolean method_6266() {
        // Same condition as starting, so a switch back to IDLE ends the goal at the next check.
        return method_6264();
    }

    @Override
    public void method_6269() {
        companion.method_5942().method_6340();
    }

    @Override
    public void method_6268() {
        SkillRuntimeHandler.tickAutonomous(companion);
    }

    @Override
    public void method_6270() {
        companion.method_5942().method_6340();
    }
}
