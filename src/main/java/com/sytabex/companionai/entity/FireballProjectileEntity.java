/*
 * Defines a projectile that, on hitting an entity, deals 7 times damageMultiplier through one
 * damage source naming itself and its owner, and calls method_5639 with 3 on a living target when
 * that damage lands. It then splashes other living entities within 2.5 for 4 times the multiplier
 * and method_5639 with 2. Entity and block hits both end it with particles and a sound in a
 * class_3218 world. On the other side of method_8608 each update adds a velocity-based particle
 * trail.
 */
package com.sytabex.companionai.entity;

import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1668;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_8111;

public class FireballProjectileEntity extends class_1668 {

    private static final float FIREBALL_DAMAGE = 7.0f;
    private static final float IGNITE_SECONDS  = 3.0f;
    private static final float SPLASH_DAMAGE        = 4.0f;
    private static final float SPLASH_IGNITE_SECONDS = 2.0f;
    private static final double SPLASH_RADIUS     = 2.5;
    private static final double SPLASH_RADIUS_SQR = SPLASH_RADIUS * SPLASH_RADIUS;

    /**
     * Scales both direct and splash damage. The default of 1 gives 7 and 4.
     */
    private float damageMultiplier = 1.0f;
    
    public void setDamageMultiplier(float multiplier) {
        this.damageMultiplier = multiplier;
    }

    public FireballProjectileEntity(class_1299<? extends FireballProjectileEntity> type, class_1937 level) {
        super(type, level);
    }

    @Override
    protected class_2394 method_7467() {
        return class_2398.field_11240;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // The trail runs only when method_8608 is true and the entity is not removed.
        if (!this.method_37908().method_8608() || this.method_31481()) return;

        class_243 vel = this.method_18798();
        double x = this.method_23317();
        double y = this.method_23318() + 0.1;
        double z = this.method_23321();

        // Trail particles are offset backwards along the velocity: 0.4 of it here and 0.6 for the
        // second. For example, a velocity of (1, 0, 0) puts them 0.4 and 0.6 behind on x.
        this.method_37908().method_8406(
                class_2398.field_11240,
                x - vel.field_1352 * 0.4,
                y - vel.field_1351 * 0.4,
                z - vel.field_1350 * 0.4,
                0, 0, 0);

        // method_43048(2) == 0 holds about half the time and method_43048(4) == 0 about a quarter
        // of the time, which thins out the extra particles.
        if (this.field_5974.method_43048(2) == 0) {
            this.method_37908().method_8406(
                    class_2398.field_11251,
                    x - vel.field_1352 * 0.6,
                    y - vel.field_1351 * 0.6,
                    z - vel.field_1350 * 0.6,
                    0, 0.02, 0);
        }

        if (this.field_5974.method_43048(4) == 0) {
            this.method_37908().method_8406(
                    class_2398.field_11239,
                    x, y, z, 0, 0, 0);
        }
    }

    @Override
    protected boolean method_26958(class_1297 entity) {
        if (!super.method_26958(entity)) return false;
        // Elementalist allies are not valid collision targets, so the fireball passes through
        // them.
        if (SkillRuntimeHandler.isElementalistAlly(entity)) return false;
        return true;
    }

    @Override
    protected void method_7454(class_3966 result) {
        super.method_7454(result);
        if (!(this.method_37908() instanceof class_3218 sl)) return;

        class_1297 hit = result.method_17782();
        class_1297 ownerEntity = this.method_24921();

        // A single source is built here and reused by applySplash, so splash damage is attributed
        // the same way as the direct hit.
        class_1282 source = this.method_48923().method_48797(
                class_8111.field_42325, this, ownerEntity);

        if (hit.method_5643(source, FIREBALL_DAMAGE * this.damageMultiplier)) {
            if (hit instanceof class_1309 living) {
                living.method_5639(IGNITE_SECONDS);
            }
        }

        // The splash runs even when the direct damage was refused. It excludes the direct target
        // so that target is not hit twice.
        this.applySplash(sl, hit, source);
        this.spawnHitEffects(hit.method_19538());
        this.method_31472();
    }

    private void applySplash(class_3218 sl, class_1297 directTarget, class_1282 source) {
        class_243 center = this.method_19538();
        // caster is null when the owner is not a class_1309, and isAoeProtected then receives that
        // null.
        class_1309 caster = this.method_24921() instanceof class_1309 l ? l : null;

        // The centre is the fireball's position, not the target's. The box is a 5-block cube
        // trimmed to radius 2.5 by the squared-distance check.
        class_238 box = class_238.method_30048(center,
                SPLASH_RADIUS * 2, SPLASH_RADIUS * 2, SPLASH_RADIUS * 2);

        sl.method_8390(class_1309.class, box,
                        e -> e != directTarget
                                && e.method_5805()
                                && !SkillRuntimeHandler.isAoeProtected(e, caster)
                                && e.method_5707(center) <= SPLASH_RADIUS_SQR)
                .forEach(e -> {
                    if (e.method_5643(source, SPLASH_DAMAGE * this.damageMultiplier)) {
                        e.method_5639(SPLASH_IGNITE_SECONDS);
                    }
                });
    }

    @Override
    protected void method_24920(class_3965 result) {
        super.method_24920(result);
        if (!(this.method_37908() instanceof class_3218)) return;
        // A block hit produces only effects and removal, with no damage or splash.
        this.spawnHitEffects(result.method_17784());
        this.method_31472();
    }

    private void spawnHitEffects(class_243 pos) {
        if (!(this.method_37908() instanceof class_3218 sl)) return;

        sl.method_14199(class_2398.field_11236,
                pos.field_1352, pos.field_1351, pos.field_1350,
                1, 0, 0, 0, 0);

        sl.method_14199(class_2398.field_11240,
                pos.field_1352, pos.field_1351, pos.field_1350,
                20, 0.3, 0.3, 0.3, 0.05);

        // The sound plays at the fireball's block position even when pos is a separate hit point.
        sl.method_8396(null, this.method_24515(),
                class_3417.field_15152.comp_349(), class_3419.field_15254, 0.8f, 1.2f);
    }
}
