/*
 * Defines a projectile that, on hitting a class_1309, deals 2.5 damage through a source naming
 * itself and its owner, then passes the target to SkillRuntimeHandler.freezeTarget for 300 ticks.
 * Hits on non-living entities and on blocks only end the shard. Elementalist allies are excluded
 * from collision, and method_5862 always returns false.
 */
package com.sytabex.companionai.entity;

import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1668;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_8111;

public class IceShardProjectileEntity extends class_1668 {

    /**
     * Damage is fixed, with no multiplier as the fireball has.
     */
    private static final float SHARD_DAMAGE = 2.5f;
    private static final int FREEZE_DURATION_TICKS = 300;

    public IceShardProjectileEntity(class_1299<? extends IceShardProjectileEntity> type, class_1937 level) {
        super(type, level);
    }

    @Override
    protected boolean method_26958(class_1297 entity) {
        if (!super.method_26958(entity)) return false;
        if (SkillRuntimeHandler.isElementalistAlly(entity)) return false;
        return true;
    }

    @Override
    protected void method_7454(class_3966 result) {
        super.method_7454(result);
        if (!(this.method_37908() instanceof class_3218 sl)) return;

        // A non-living hit ends the shard without damage or particles.
        if (!(result.method_17782() instanceof class_1309 target)) {
            this.method_31472();
            return;
        }

        class_1282 source = sl.method_48963().method_48797(
                class_8111.field_42348, this, this.method_24921());

        // The freeze is applied whether or not method_5643 accepted the damage.
        target.method_5643(source, SHARD_DAMAGE);
        SkillRuntimeHandler.freezeTarget(target, FREEZE_DURATION_TICKS);
        this.spawnImpactParticles(sl);
        this.method_31472();
    }

    @Override
    protected void method_24920(class_3965 result) {
        super.method_24920(result);
        if (!(this.method_37908() instanceof class_3218 sl)) return;
        this.spawnImpactParticles(sl);
        this.method_31472();
    }

    @Override
    public boolean method_5862() {
        return false;
    }

    private void spawnImpactParticles(class_3218 sl) {
        // Both bursts are centred on the shard's own position, for entity hits and block hits
        // alike.
        sl.method_14199(class_2398.field_11230,
                this.method_23317(), this.method_23318(), this.method_23321(),
                4, 0.2, 0.2, 0.2, 0.05);

        sl.method_14199(class_2398.field_28013,
                this.method_23317(), this.method_23318(), this.method_23321(),
                2, 0.1, 0.1, 0.1, 0.01);
    }
}
