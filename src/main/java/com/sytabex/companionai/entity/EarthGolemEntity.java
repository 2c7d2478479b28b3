/*
 * Defines a temporary golem entity whose lifetime counts down through lifespanTicks, one step per
 * update call. While alive it calls retaunt on a fixed interval, which points nearby hostile mobs
 * at itself, and it moves to its owner when too far away. Each successful melee hit triggers a
 * shockwave centred on the target. When the countdown runs out it fires a larger death pulse,
 * spawns particles and removes itself. setCapstoneEnabled raises health, attack and lifespan, and
 * the owner UUID, remaining lifespan and capstone flag are saved and reloaded with the entity.
 */
package com.sytabex.companionai.entity;

import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1439;
import net.minecraft.class_1569;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_6025;

import org.jetbrains.annotations.Nullable;

public class EarthGolemEntity extends class_1439 {

    /**
     * Lifespans are counted in update calls. The capstone value 20 * 25 = 500 replaces the base
     * 350 only through setCapstoneEnabled(true).
     */
    private static final int LIFESPAN_BASE_TICKS        = 350;
    private static final int LIFESPAN_CAPSTONE_TICKS    = 20 * 25;
    /**
     * Shockwave and death-pulse damage choose between the capstone and base value at the moment
     * each hit is applied, so changing capstoneEnabled affects later hits straight away.
     */
    private static final float SHOCKWAVE_DAMAGE_BASE        = 2.0f;
    private static final float SHOCKWAVE_DAMAGE_CAPSTONE    = 4.0f;
    private static final float DEATH_PULSE_DAMAGE_BASE      = 3.0f;
    private static final float DEATH_PULSE_DAMAGE_CAPSTONE  = 6.0f;
    /**
     * These replace the 80 and 10 set in createEarthGolemAttributes, and only when the capstone is
     * enabled.
     */
    private static final double MAX_HEALTH_CAPSTONE  = 150.0;
    private static final double ATTACK_DAMAGE_CAPSTONE = 15.0;
    /**
     * retaunt fires when lifespanTicks is a multiple of 100 after the decrement. From 350 that
     * happens at 300, 200 and 100; from 500 it happens at 400, 300, 200 and 100. It never happens
     * at 0, because that call returns first.
     */
    private static final int RETAUNT_INTERVAL  = 100;
    private static final double TAUNT_RADIUS        = 16.0;
    /**
     * The *_SQR constants are compared against method_5707 results, so each sphere check avoids a
     * square root. The query boxes only pre-filter candidates for that check.
     */
    private static final double TAUNT_RADIUS_SQR    = TAUNT_RADIUS * TAUNT_RADIUS;
    private static final double SHOCKWAVE_RADIUS     = 3.0;
    private static final double SHOCKWAVE_RADIUS_SQR = SHOCKWAVE_RADIUS * SHOCKWAVE_RADIUS;
    private static final double SHOCKWAVE_STRENGTH = 0.8;
    private static final double DEATH_PULSE_RADIUS     = 5.0;
    private static final double DEATH_PULSE_RADIUS_SQR = DEATH_PULSE_RADIUS * DEATH_PULSE_RADIUS;
    private static final double DEATH_PULSE_STRENGTH = 1.5;

    /**
     * Only the UUID is kept. resolveOwner looks the entity up on every use, so an unloaded or
     * missing owner simply resolves to null.
     */
    @Nullable
    private UUID ownerUuid;
    private int  lifespanTicks = LIFESPAN_BASE_TICKS;
    private boolean capstoneEnabled = false;

    /**
     * Enabling sets max health to 150 and fills current health to 150, sets attack to 15 and
     * restarts the lifespan at 500. Passing false only clears the flag.
     */
    public void setCapstoneEnabled(boolean enabled) {
        this.capstoneEnabled = enabled;
        if (enabled) {
            class_1324 hp = this.method_5996(class_5134.field_23716);
            if (hp != null) hp.method_6192(MAX_HEALTH_CAPSTONE);
            // Health is set after the maximum is raised so that the new value fits under it.
            this.method_6033((float) MAX_HEALTH_CAPSTONE);

            class_1324 atk = this.method_5996(class_5134.field_23721);
            if (atk != null) atk.method_6192(ATTACK_DAMAGE_CAPSTONE);

            this.lifespanTicks = LIFESPAN_CAPSTONE_TICKS;
        }
    }

    public boolean isCapstoneEnabled() {
        return this.capstoneEnabled;
    }

    public EarthGolemEntity(class_1299<? extends EarthGolemEntity> type, class_1937 level) {
        super(type, level);
    }

    /**
     * Starts from the class_1439 attribute builder and overrides the same two attributes that
     * setCapstoneEnabled raises. ModEntities.register installs this as the default for
     * EARTH_GOLEM.
     */
    public static class_5132.class_5133 createEarthGolemAttributes() {
        return class_1439.method_26886()
                .method_26868(class_5134.field_23716, 80.0)
                .method_26868(class_5134.field_23721, 10.0);
    }

    public void setOwnerUuid(@Nullable UUID uuid) {
        this.ownerUuid = uuid;
    }

    @Nullable
    public UUID getOwnerUuid() {
        return this.ownerUuid;
    }

    /**
     * Returns null when no UUID is set, when the world is not a class_3218, or when the entity
     * found is missing or is not a CompanionEntity.
     */
    @Nullable
    private CompanionEntity resolveOwner() {
        if (this.ownerUuid == null) return null;
        if (this.method_37908() instanceof class_3218 sl) {
            class_1297 entity = sl.method_14190(this.ownerUuid);
            return entity instanceof CompanionEntity c ? c : null;
        }
        return null;
    }

    @Override
    public void method_5773() {
        super.method_5773();

        // Everything below runs only when method_8608 on the world is false, so the countdown
        // advances in that world alone.
        if (this.method_37908().method_8608()) return;

        this.lifespanTicks--;

        // The pulse and particles run before method_31472 so that they still use the golem's
        // position and world. Returning here skips the retaunt and owner checks on the final call.
        if (this.lifespanTicks <= 0) {
            this.triggerDeathPulse();
            this.spawnDespawnParticles();
            this.method_31472();
            return;
        }

        if (this.lifespanTicks % RETAUNT_INTERVAL == 0) {
            this.retaunt();
        }

        // The owner is looked up once every 20 calls. If the squared distance exceeds 400, that is
        // more than 20 blocks, the golem is moved to the owner's coordinates.
        if (this.lifespanTicks % 20 == 0) {
            CompanionEntity owner = this.resolveOwner();
            if (owner != null && this.method_5858(owner) > 20.0 * 20.0) {
                this.method_5859(owner.method_23317(), owner.method_23318(), owner.method_23321());
            }
        }
    }

    /**
     * Filters class_1308 entities in a box 32 wide on each horizontal axis and 32 tall down to a
     * sphere of radius 16. It keeps living class_1569 mobs other than the golem that are not
     * allies, then calls method_5980 on each with the golem.
     */
    private void retaunt() {
        if (!(this.method_37908() instanceof class_3218 sl)) return;
        CompanionEntity owner = this.resolveOwner();
        class_243 center = this.method_19538();
        class_238 box = class_238.method_30048(center, TAUNT_RADIUS * 2, 32, TAUNT_RADIUS * 2);
        sl.method_8390(class_1308.class, box,
                        e -> e instanceof class_1569
                                && e.method_5805()
                                && e != this
                                && e.method_5707(center) <= TAUNT_RADIUS_SQR
                                && !this.isAlly(e, owner))
                .forEach(e -> e.method_5980(this));
    }


    /**
     * An entity is an ally if SkillRuntimeHandler says so, or if it is a class_6025 whose
     * method_6139 value equals the owner's non-null method_6139. With no owner, only the first
     * test applies.
     */
    private boolean isAlly(class_1297 entity, @Nullable CompanionEntity owner) {
        if (SkillRuntimeHandler.isElementalistAlly(entity)) return true;

        if (owner == null) return false;

        if (entity instanceof class_6025 tamable && owner.method_6139() != null
                && owner.method_6139().equals(tamable.method_6139())) {
            return true;
        }

        return false;
    }


    @Override
    public boolean method_6121(class_1297 target) {
        // The shockwave is centred on the target's position rather than the golem's, and runs only
        // when the parent call reported a hit in a class_3218 world.
        boolean hit = super.method_6121(target);
        if (hit && this.method_37908() instanceof class_3218 sl) {
            this.triggerShockwave(sl, target.method_19538());
        }
        return hit;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Damage from an ally is refused before super runs, so it has no effect and the call
        // returns false.
        if (this.isDamageFromAlly(source)) return false;
        return super.method_5643(source, amount);
    }


    /**
     * Checks the direct entity and the attacking entity. When the direct entity is a class_1676,
     * its method_24921 result is checked as well. Damage is blocked if any of them is an
     * elementalist ally, and null entries are skipped.
     */
    private boolean isDamageFromAlly(class_1282 source) {
        class_1297 direct   = source.method_5526();
        class_1297 attacker = source.method_5529();

        if (direct != null && SkillRuntimeHandler.isElementalistAlly(direct)) return true;
        if (attacker != null && SkillRuntimeHandler.isElementalistAlly(attacker)) return true;

        if (direct instanceof class_1676 proj) {
            class_1297 projOwner = proj.method_24921();
            if (projOwner != null && SkillRuntimeHandler.isElementalistAlly(projOwner)) return true;
        }

        return false;
    }

    private void triggerShockwave(class_3218 sl, class_243 center) {
        // Knockback is applied before damage. The struck target sits at distance 0 from the
        // centre, so it also takes shockwave damage unless isAoeProtected excludes it.
        SkillRuntimeHandler.applyRadialKnockback(center, SHOCKWAVE_RADIUS, SHOCKWAVE_STRENGTH, sl, this);

        class_238 damageBox = class_238.method_30048(center,
                SHOCKWAVE_RADIUS * 2, SHOCKWAVE_RADIUS * 2, SHOCKWAVE_RADIUS * 2);

        // Each living entity other than the golem within radius 3 takes 2 damage, or 4 with the
        // capstone, from a source built around the golem by method_48812.
        sl.method_8390(class_1309.class, damageBox,
                        e -> e.method_5805()
                                && e != this
                                && !SkillRuntimeHandler.isAoeProtected(e, this)
                                && e.method_5707(center) <= SHOCKWAVE_RADIUS_SQR)
                .forEach(e -> e.method_5643(sl.method_48963().method_48812(this),
                        capstoneEnabled ? SHOCKWAVE_DAMAGE_CAPSTONE : SHOCKWAVE_DAMAGE_BASE));

        spawnShockwaveParticles(sl, center);
    }

    /**
     * Follows the same pattern as the shockwave, but centred on the golem with radius 5, strength
     * 1.5 and damage 3 or 6. It ends with a single particle and a sound at the golem's block
     * position.
     */
    private void triggerDeathPulse() {
        if (!(this.method_37908() instanceof class_3218 sl)) return;

        class_243 center = this.method_19538();

        SkillRuntimeHandler.applyRadialKnockback(center, DEATH_PULSE_RADIUS, DEATH_PULSE_STRENGTH, sl, this);

        class_238 damageBox = class_238.method_30048(center,
                DEATH_PULSE_RADIUS * 2, DEATH_PULSE_RADIUS * 2, DEATH_PULSE_RADIUS * 2);

        sl.method_8390(class_1309.class, damageBox,
                        e -> e.method_5805()
                                && e != this
                                && !SkillRuntimeHandler.isAoeProtected(e, this)
                                && e.method_5707(center) <= DEATH_PULSE_RADIUS_SQR)
                .forEach(e -> e.method_5643(sl.method_48963().method_48812(this),
                        capstoneEnabled ? DEATH_PULSE_DAMAGE_CAPSTONE : DEATH_PULSE_DAMAGE_BASE));

        sl.method_14199(class_2398.field_11236,
                center.field_1352, center.field_1351 + 0.5, center.field_1350,
                1, 0, 0, 0, 0);

        sl.method_8396(null, class_2338.method_49638(center),
                class_3417.field_15055,
                class_3419.field_15254, 1f, 0.7f);
    }

    /**
     * Purely visual: 12 block-state particles of field_10566, spread 1.0/0.3/1.0 just above the
     * centre, plus 6 field_11204 particles.
     */
    private void spawnShockwaveParticles(class_3218 sl, class_243 center) {
        class_2388 groundDust = new class_2388(
                class_2398.field_11217,
                class_2246.field_10566.method_9564());

        sl.method_14199(groundDust,
                center.field_1352, center.field_1351 + 0.2, center.field_1350,
                12, 1.0, 0.3, 1.0, 0.1);

        sl.method_14199(class_2398.field_11204,
                center.field_1352, center.field_1351 + 0.5, center.field_1350,
                6, 0.5, 0.3, 0.5, 0.05);
    }

    private void spawnDespawnParticles() {
        // Has its own class_3218 guard because method_5773 calls it directly. The burst is 30 plus
        // 15 particles, one block above the golem.
        if (!(this.method_37908() instanceof class_3218 sl)) return;
        class_243 center = this.method_19538();
        class_2388 dust = new class_2388(
                class_2398.field_11217,
                class_2246.field_10566.method_9564());
        sl.method_14199(dust,
                center.field_1352, center.field_1351 + 1.0, center.field_1350,
                30, 0.8, 0.8, 0.8, 0.15);

        sl.method_14199(class_2398.field_11204,
                center.field_1352, center.field_1351 + 1.0, center.field_1350,
                15, 0.8, 0.5, 0.8, 0.1);
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // OwnerUuid is written only when set, while Lifespan and CapstoneEnabled are always
        // written.
        if (this.ownerUuid != null) tag.method_25927("OwnerUuid", this.ownerUuid);
        tag.method_10569("Lifespan", this.lifespanTicks);
        tag.method_10556("CapstoneEnabled", this.capstoneEnabled);
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // Each key is read only if present, so missing keys keep their defaults: no owner, 350
        // lifespan, capstone off.
        if (tag.method_25928("OwnerUuid"))   this.ownerUuid = tag.method_25926("OwnerUuid");
        if (tag.method_10545("Lifespan"))         this.lifespanTicks = tag.method_10550("Lifespan");
        // This runs after the Lifespan read. A saved true therefore sets lifespanTicks back to 500
        // and health to 150, replacing the values just loaded.
        if (tag.method_10545("CapstoneEnabled"))  this.setCapstoneEnabled(tag.method_10577("CapstoneEnabled"));
    }
}
