// Stand-in for Minecraft's entity/mob/MobEntity, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/**
 * A living entity with AI: a goal selector and a target selector (its goals are added by {@link #method_5959} when
 * the mob is made on the server), a target, a navigation and move/look/jump controls. Each tick the AI runs in
 * this order: target goals, goals, navigation, move, look and jump controls.
 */
public abstract class class_1308 extends class_1309 implements class_9460, class_9817, class_8152 {
    public final class_1355 field_6185; // targetSelector
    public final class_1355 field_6201; // goalSelector
    public class_1335 field_6207; // moveControl
    protected class_1333 lookControl;
    protected class_1334 jumpControl;
    protected class_1408 navigation;
    private final class_1413 visibilityCache;
    private class_1309 target;
    private boolean persistent;
    private boolean attacking;
    private final Map<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.field_6201 = new class_1355();
        this.field_6185 = new class_1355();
        this.field_6207 = new class_1335(this);
        this.lookControl = new class_1333(this);
        this.jumpControl = new class_1334(this);
        this.navigation = method_5965(world);
        this.visibilityCache = new class_1413(this);
        if (world != null && !world.field_9236) method_5959();
    }

    @Override
    protected class_5132.class_5133 defaultAttributes() {
        return method_26828();
    }

    public static class_5132.class_5133 method_26828() { // createMobAttributes
        return class_1309.createLivingAttributes().method_26868(class_5134.field_23717, 16.0).add(class_5134.field_23722);
    }

    protected void method_5959() { } // initGoals

    protected class_1408 method_5965(class_1937 world) { return new class_1409(this, world); } // createNavigation

    public class_1408 method_5942() { return navigation; } // getNavigation
    public class_1335 method_5962() { return field_6207; } // getMoveControl
    public class_1333 method_5988() { return lookControl; } // getLookControl
    public class_1334 method_5993() { return jumpControl; } // getJumpControl
    public class_1413 method_5985() { return visibilityCache; } // getVisibilityCache

    /**
     * This returns data unchanged. Minecraft's version also rolls a follow range bonus and whether
     * the mob is left-handed.
     */
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 data) { // initialize
        return data;
    }

    // ---- target ----

    @Override
    public class_1309 method_5968() { return target; } // getTarget

    public void method_5980(class_1309 target) { this.target = target; } // setTarget

    public boolean method_6510() { return attacking; } // isAttacking
    public void setAttacking(boolean attacking) { this.attacking = attacking; }

    /** The box this mob reaches with a melee attack: its own, widened sideways. */
    protected class_238 method_53511() { // getAttackBox
        return method_5829().method_1009(0.83, 0.0, 0.83);
    }

    /** Whether {@code target} is inside the attack box. */
    public boolean isInAttackRange(class_1309 target) {
        return method_53511().method_994(target.method_5829());
    }

    /** Hits the target with the attack damage attribute as a mob attack, then knocks it back by the attack knockback. */
    @Override
    public boolean method_6121(class_1297 target) { // tryAttack
        float damage = (float) method_45325(class_5134.field_23721);
        boolean hit = target.method_5643(method_48923().method_48812(this), damage);
        // Unlike Minecraft, the attacker keeps its own speed after a hit that knocks back.
        if (hit) {
            double knockback = method_45325(class_5134.field_23722);
            if (knockback > 0.0 && target instanceof class_1309 living) {
                double yaw = Math.toRadians(method_36454());
                living.method_6005(knockback * 0.5, Math.sin(yaw), -Math.cos(yaw));
            }
            onAttacking(target);
        }
        return hit;
    }

    public void method_5951(class_1297 entity, float maxYawChange, float maxPitchChange) { // lookAtEntity
        double dx = entity.method_23317() - method_23317();
        double dz = entity.method_23321() - method_23321();
        double dy = entity.method_23320() - method_23320();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        float pitch = (float) -(Math.atan2(dy, horizontal) * 180.0 / Math.PI);
        method_36456(field_6207.method_6238(method_36454(), yaw, maxYawChange));
        method_36457(field_6207.method_6238(method_36455(), pitch, maxPitchChange));
    }

    public int method_5978() { return 40; } // getMaxLookPitchChange

    // ---- movement input ----

    public void method_5930(float forwardSpeed) { this.forwardSpeed = forwardSpeed; } // setForwardSpeed
    public void method_5938(float sidewaysSpeed) { this.sidewaysSpeed = sidewaysSpeed; } // setSidewaysSpeed

    /** The stand-in's paths are straight lines, so a penalty changes nothing. */
    public void method_5941(class_7 nodeType, float penalty) { } // setPathfindingPenalty

    // ---- persistence, interaction, sounds ----

    public void method_5971() { persistent = true; } // setPersistent

    /** What a player's right click on this mob does (see {@link #method_5688}). */
    protected class_1269 method_5992(class_1657 player, class_1268 hand) { return class_1269.field_5811; } // interactMob

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) { // interact
        return method_5992(player, hand);
    }

    protected class_3414 method_5994() { return null; } // getAmbientSound
    public int method_5970() { return 80; } // getMinAmbientSoundDelay

    // ---- equipment drops ----

    @Override
    public void method_5946(class_1304 slot, float chance) { dropChances.put(slot, chance); } // setEquipmentDropChance

    /** Drops each equipped item with its slot's drop chance. */
    @Override
    protected void method_6099(class_3218 world, class_1282 source, boolean causedByPlayer) { // dropEquipment
        super.method_6099(world, source, causedByPlayer);
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = method_6118(slot);
            // causedByPlayer is ignored here. In Minecraft, a chance of 1 or less drops the item
            // only when a player caused the death.
            if (!stack.method_7960() && field_5974.method_43057() < dropChances.getOrDefault(slot, 0.085f)) {
                method_5775(stack);
                method_5673(slot, class_1799.field_8037);
            }
        }
    }

    // ---- ticking ----

    @Override
    protected void tickNewAi() {
        if (method_37908().field_9236) return;
        visibilityCache.clear();
        // Both selectors run fully every tick here. Minecraft runs them fully only every other
        // tick.
        field_6185.tick();
        field_6201.tick();
        navigation.tick();
        field_6207.method_6240();
        lookControl.tick();
        jumpControl.tick();
    }

    // ---- NBT ----

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        super.method_5652(nbt);
        nbt.method_10556("PersistenceRequired", persistent);
        class_2487 equipment = new class_2487();
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = method_6118(slot);
            if (!stack.method_7960()) equipment.method_10566(slot.name(), stack.encode(method_56673()));
        }
        nbt.method_10566("Equipment", equipment);
        class_2487 chances = new class_2487();
        dropChances.forEach((slot, chance) -> chances.method_10548(slot.name(), chance));
        nbt.method_10566("DropChances", chances);
    }

    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        super.method_5749(nbt);
        persistent = nbt.method_10577("PersistenceRequired");
        class_2487 equipment = nbt.method_10562("Equipment");
        class_2487 chances = nbt.method_10562("DropChances");
        for (class_1304 slot : class_1304.values()) {
            if (equipment.method_10545(slot.name())) {
                method_5673(slot, class_1799.method_57360(method_56673(), equipment.method_10562(slot.name())).orElse(class_1799.field_8037));
            }
            if (chances.method_10545(slot.name())) dropChances.put(slot, chances.method_10583(slot.name()));
        }
    }
}
