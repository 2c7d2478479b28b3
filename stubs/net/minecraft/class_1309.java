// Stand-in for Minecraft's entity/LivingEntity, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

/**
 * An entity with health, attributes, status effects and equipment.
 * <p>{@link #method_5643} (damage) takes armor and Resistance off the amount (not for damage that bypasses
 * invulnerability), lowers the health, remembers the attacker, knocks back from it, and at 0 health asks Fabric's
 * ALLOW_DEATH and then dies ({@link #method_6078}: AFTER_KILLED_OTHER_ENTITY, equipment drops, AFTER_DEATH); Fabric's
 * AFTER_DAMAGE follows. A dead entity is removed 20 ticks later.
 * <p>Attributes come from the type's default attributes (Fabric's registry, or the stand-in's defaults for the kind
 * of entity). Equipped items' attribute modifiers are put on and taken off when the equipment changes.
 */
public abstract class class_1309 extends class_1297 {
    private final Map<class_6880<class_1320>, class_1324> attributes = new LinkedHashMap<>();
    private final Map<class_6880<class_1291>, class_1293> activeEffects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_1304, class_1799> appliedEquipment = new EnumMap<>(class_1304.class);
    private float health;
    private boolean dead;
    private int deathTime;
    private int hurtTime;
    private class_1309 attacker;
    private int lastAttackedTime;
    private class_1309 attacking;
    private int lastAttackTime;
    private class_1268 activeHand = class_1268.field_5808;
    private float movementSpeed;
    protected float sidewaysSpeed;
    protected float forwardSpeed;

    public class_1799 field_6277 = class_1799.field_8037; // activeItemStack
    public float field_6283; // bodyYaw

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        class_5132.class_5133 defaults = FabricDefaultAttributeRegistry.get(type);
        if (defaults == null) defaults = defaultAttributes();
        defaults.build().baseValues().forEach((attribute, base) -> attributes.put(attribute, new class_1324(attribute, base)));
        this.health = method_6063();
        this.field_6283 = method_36454();
    }

    /** The attributes of a kind of entity whose type has none registered. */
    protected class_5132.class_5133 defaultAttributes() {
        return createLivingAttributes();
    }

    public static class_5132.class_5133 createLivingAttributes() {
        return new class_5132.class_5133()
                .add(class_5134.field_23716)
                .add(class_5134.field_23718)
                .add(class_5134.field_23719)
                .add(class_5134.field_23724)
                .add(class_5134.field_23725);
    }

    // ---- attributes ----

    public class_1324 method_5996(class_6880<class_1320> attribute) { return attributes.get(attribute); } // getAttributeInstance

    /** The attribute's value, or its default if this entity does not have it. */
    public double method_45325(class_6880<class_1320> attribute) { // getAttributeValue
        class_1324 instance = attributes.get(attribute);
        return instance != null ? instance.method_6194() : attribute.comp_349().getDefaultValue();
    }

    public int method_6096() { return class_3532.method_15357(method_45325(class_5134.field_23724)); } // getArmor

    public float method_6029() { return movementSpeed; } // getMovementSpeed
    public void method_6125(float speed) { this.movementSpeed = speed; } // setMovementSpeed
    protected float method_49484() { return 0.02f; } // getOffGroundSpeed

    // ---- health and death ----

    public float method_6032() { return health; } // getHealth
    public void method_6033(float health) { this.health = class_3532.method_15363(health, 0.0f, method_6063()); } // setHealth
    public float method_6063() { return (float) method_45325(class_5134.field_23716); } // getMaxHealth
    public void method_6025(float amount) { if (health > 0.0f) method_6033(health + amount); } // heal
    public boolean method_29504() { return health <= 0.0f; } // isDead

    @Override
    public boolean method_5805() { return !method_31481() && health > 0.0f; } // isAlive

    @Override
    public boolean method_5863() { return !method_31481(); } // canHit

    public boolean method_33190() { return true; } // canTakeDamage
    public boolean method_5973(class_1299<?> type) { return true; } // canTarget

    @Override
    public boolean method_5643(class_1282 source, float amount) { // damage
        // Unlike Minecraft, this stub has no invulnerability window after a hit and no shield
        // blocking, so every call that passes these checks lowers the health again.
        if (method_37908().field_9236 || method_31481() || method_29504()) return false;
        if (source.method_49708(class_8111.field_42337) && hasStatusEffect(class_1294.field_5918)) return false;
        float dealt = amount;
        if (!source.method_48789(class_8103.field_42242)) {
            float armor = (float) method_45325(class_5134.field_23724);
            float toughness = (float) method_45325(class_5134.field_23725);
            float reduction = class_3532.method_15363(armor - dealt / (2.0f + toughness / 4.0f), armor * 0.2f, 20.0f);
            dealt = dealt * (1.0f - reduction / 25.0f);
            class_1293 resistance = method_6112(class_1294.field_5907);
            if (resistance != null) dealt = Math.max(0.0f, dealt * (1.0f - (resistance.method_5578() + 1) * 0.2f));
        }
        class_1297 by = source.method_5529();
        if (by instanceof class_1309 livingAttacker) setAttacker(livingAttacker);
        hurtTime = 10;
        method_6033(health - dealt);
        if (by != null && by != this) method_6005(0.4, by.method_23317() - method_23317(), by.method_23321() - method_23321());
        // No totem is tried before dying here, unlike Minecraft, where a held totem of undying can
        // stop the death.
        if (method_29504() && ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
            method_6078(source);
        }
        // The blocked argument is always false in this stub, since nothing here blocks with a
        // shield.
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, dealt, false);
        return true;
    }

    /** Dies once: tells Fabric who killed it, drops the equipment, then fires AFTER_DEATH. */
    public void method_6078(class_1282 source) { // onDeath
        if (method_31481() || dead) return;
        dead = true;
        if (method_37908() instanceof class_3218 world) {
            class_1297 killer = source.method_5529();
            if (killer != null) ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(world, killer, this);
            // Only equipment drops here; unlike Minecraft, the stub drops no loot-table items and
            // no experience.
            method_6099(world, source, killer instanceof class_1657);
            world.method_8421(this, (byte) 3);
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
    }

    protected void method_6099(class_3218 world, class_1282 source, boolean causedByPlayer) { } // dropEquipment

    /** Counts the ticks since death; removes the entity after 20. */
    protected void updatePostDeath() {
        deathTime++;
        if (deathTime >= 20 && !method_37908().field_9236) method_5650(class_5529.KILLED);
    }

    public int getDeathTime() { return deathTime; }

    /** Brings a dead entity back to life with full health (for a respawning player). */
    protected void revive() {
        dead = false;
        deathTime = 0;
        method_6033(method_6063());
    }

    /**
     * Both sounds are null in this stub, unlike Minecraft, which gives the generic hurt and death
     * sounds.
     */
    protected class_3414 method_6011(class_1282 source) { return null; } // getHurtSound
    protected class_3414 method_6002() { return null; } // getDeathSound
    /**
     * Fixed at 1.0 in this stub, unlike Minecraft, which picks a random pitch and a higher one for
     * babies.
     */
    public float method_6017() { return 1.0f; } // getSoundPitch

    public void method_6056(float amount) { } // damageShield

    /** Wears each damageable piece in {@code slots} by a quarter of the damage (at least 1). */
    public void method_57292(class_1282 source, float amount, class_1304... slots) { // damageEquipment
        if (amount <= 0.0f) return;
        int wear = (int) Math.max(1.0f, amount / 4.0f);
        for (class_1304 slot : slots) {
            class_1799 stack = method_6118(slot);
            if (stack.method_7963()) stack.method_7970(wear, this, slot);
        }
    }

    /** Pushed away from (x, z) by {@code strength}, less the knockback resistance. */
    public void method_6005(double strength, double x, double z) { // takeKnockback
        strength *= 1.0 - method_45325(class_5134.field_23718);
        if (strength <= 0.0) return;
        field_6007 = true;
        class_243 v = method_18798();
        class_243 push = new class_243(x, 0.0, z).method_1029().method_1021(strength);
        // Vertical velocity is kept as it is here, unlike Minecraft, which also lifts an entity
        // that is on the ground.
        method_18800(v.field_1352 / 2.0 - push.field_1352, v.field_1351, v.field_1350 / 2.0 - push.field_1350);
    }

    // ---- attacker and attacking ----

    public class_1309 method_6065() { return attacker; } // getAttacker
    public void setAttacker(class_1309 attacker) {
        this.attacker = attacker;
        this.lastAttackedTime = field_6012;
    }
    public int method_6117() { return lastAttackedTime; } // getLastAttackedTime
    public class_1309 method_6052() { return attacking; } // getAttacking
    public int method_6083() { return lastAttackTime; } // getLastAttackTime

    /** Remembers {@code target} as the entity this one attacked last. */
    public void onAttacking(class_1297 target) {
        if (target instanceof class_1309 living) attacking = living;
        lastAttackTime = field_6012;
    }

    public boolean method_6121(class_1297 target) { // tryAttack
        onAttacking(target);
        return false;
    }

    /** Whether nothing but air lies between this entity's eyes and the other's. */
    public boolean method_6057(class_1297 other) { // canSee
        if (other.method_37908() != method_37908()) return false;
        class_243 from = method_33571();
        class_243 to = other.method_33571();
        if (from.method_1025(to) > 128.0 * 128.0) return false;
        return method_37908().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, this)).method_17783() == class_239.class_240.field_1333;
    }

    // ---- status effects ----

    public boolean method_6092(class_1293 effect) { return method_37222(effect, null); } // addStatusEffect

    /** Adds the effect, or upgrades the one of its kind already active; true if anything changed. */
    public boolean method_37222(class_1293 effect, class_1297 source) { // addStatusEffect
        class_6880<class_1291> type = effect.getEffectType();
        class_1293 current = activeEffects.get(type);
        if (current == null) {
            class_1293 added = new class_1293(type, effect.getDuration(), effect.method_5578(), effect.isAmbient(),
                    effect.shouldShowParticles(), effect.shouldShowIcon());
            activeEffects.put(type, added);
            type.comp_349().onApplied(this, added.method_5578());
            return true;
        }
        if (!current.upgrade(effect)) return false;
        type.comp_349().onRemoved(this);
        type.comp_349().onApplied(this, current.method_5578());
        return true;
    }

    public class_1293 method_6112(class_6880<class_1291> type) { return activeEffects.get(type); } // getStatusEffect
    public boolean hasStatusEffect(class_6880<class_1291> type) { return activeEffects.containsKey(type); }

    public boolean removeStatusEffect(class_6880<class_1291> type) {
        class_1293 removed = activeEffects.remove(type);
        if (removed != null) type.comp_349().onRemoved(this);
        return removed != null;
    }

    public boolean method_6012() { // clearStatusEffects
        if (activeEffects.isEmpty()) return false;
        for (class_6880<class_1291> type : new ArrayList<>(activeEffects.keySet())) removeStatusEffect(type);
        return true;
    }

    private void tickStatusEffects() {
        for (class_6880<class_1291> type : new ArrayList<>(activeEffects.keySet())) {
            class_1293 effect = activeEffects.get(type);
            if (effect != null && !effect.tick()) removeStatusEffect(type);
        }
    }

    // ---- equipment and hands ----

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); } // getEquippedStack
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); } // equipStack
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); } // getMainHandStack
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); } // getOffHandStack
    public class_1304 method_56079(class_1268 hand) { return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171; } // getSlotForHand
    public class_1799 method_5998(class_1268 hand) { return method_6118(method_56079(hand)); } // getStackInHand
    public void method_6122(class_1268 hand, class_1799 stack) { method_5673(method_56079(hand), stack); } // setStackInHand
    /**
     * Always the right arm in this stub, unlike Minecraft, where a mob can be left-handed.
     */
    public class_1306 method_6068() { return class_1306.field_6183; } // getMainArm

    /** Armor goes to its slot, a shield to the off hand, anything else to the main hand. */
    public class_1304 method_32326(class_1799 stack) { // getPreferredEquipmentSlot
        class_1792 item = stack.method_7909();
        if (item instanceof class_1738 armor) {
            return switch (armor.method_48398()) {
                case field_41934 -> class_1304.field_6169;
                case field_41935 -> class_1304.field_6174;
                case field_41936 -> class_1304.field_6172;
                case field_41937 -> class_1304.field_6166;
            };
        }
        return item instanceof class_1819 ? class_1304.field_6171 : class_1304.field_6173;
    }

    /** Moves the attribute modifiers of changed equipment: off for what was worn, on for what is worn now. */
    private void updateEquipmentModifiers() {
        for (class_1304 slot : class_1304.values()) {
            class_1799 before = appliedEquipment.getOrDefault(slot, class_1799.field_8037);
            class_1799 now = method_6118(slot);
            if (class_1799.method_7973(before, now)) continue;
            if (!before.method_7960()) before.method_57354(slot, (attribute, modifier) -> {
                class_1324 instance = method_5996(attribute);
                if (instance != null) instance.method_6200(modifier.id());
            });
            if (!now.method_7960()) now.method_57354(slot, (attribute, modifier) -> {
                class_1324 instance = method_5996(attribute);
                if (instance != null) instance.method_55696(modifier);
            });
            appliedEquipment.put(slot, now.method_7972());
        }
    }

    /**
     * Nothing happens here, unlike Minecraft, which starts the swing animation and tells clients
     * about it.
     */
    public void method_6104(class_1268 hand) { } // swingHand: nothing is drawn
    public void method_6119() { } // tickHandSwing

    /**
     * No use time is counted in this stub, unlike Minecraft, which starts the item's use timer and
     * ticks it down.
     */
    public void method_6019(class_1268 hand) { // setCurrentHand
        if (field_6277.method_7960() || activeHand != hand) {
            field_6277 = method_5998(hand);
            activeHand = hand;
        }
    }

    public void method_6021() { field_6277 = class_1799.field_8037; } // clearActiveItem
    public class_1268 method_6058() { return activeHand; } // getActiveHand
    public boolean method_6115() { return !field_6277.method_7960(); } // isUsingItem

    /**
     * Does nothing in this stub, unlike Minecraft, which sends the pickup animation to clients.
     */
    public void method_6103(class_1297 item, int count) { } // sendPickup

    public boolean method_6109() { return false; } // isBaby

    // ---- ticking ----

    @Override
    public void method_5773() { // tick
        super.method_5773();
        if (!method_37908().field_9236) updateEquipmentModifiers();
        tickMovement();
    }

    @Override
    public void method_5670() { // baseTick
        super.method_5670();
        if (method_5805() && !method_37908().field_9236) {
            if (method_5777(class_3486.field_15517)) {
                setAir(method_5669() - 1);
                if (method_5669() <= -20) {
                    setAir(0);
                    method_5643(method_48923().method_48797(class_8111.field_42342, null, null), 2.0f);
                }
            } else if (method_5669() < method_5748()) {
                setAir(Math.min(method_5669() + 4, method_5748()));
            }
        }
        if (hurtTime > 0) hurtTime--;
        if (attacker != null && (!attacker.method_5805() || field_6012 - lastAttackedTime > 100)) attacker = null;
        if (attacking != null && !attacking.method_5805()) attacking = null;
        if (!method_37908().field_9236) tickStatusEffects();
        if (method_29504()) updatePostDeath();
    }

    /** Runs the AI, if any, then moves by the velocity. */
    public void tickMovement() {
        if (!method_29504()) tickNewAi();
        method_6091(new class_243(sidewaysSpeed, 0.0, forwardSpeed));
    }

    protected void tickNewAi() { }

    /**
     * Moves by the velocity and slows it down; without gravity only sideways (nothing falls here). The walking
     * itself is done by the move control.
     */
    public void method_6091(class_243 movementInput) { // travel
        // The movementInput argument is ignored in this stub, unlike Minecraft, which turns it and
        // the movement speed into velocity.
        class_243 v = method_18798();
        if (method_5740()) {
            method_5784(class_1313.field_6308, v);
            method_18799(v.method_1021(0.91));
        } else {
            method_5784(class_1313.field_6308, new class_243(v.field_1352, 0.0, v.field_1350));
            method_18800(v.field_1352 * 0.546, 0.0, v.field_1350 * 0.546);
        }
    }

    // ---- NBT ----

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        super.method_5652(nbt);
        nbt.method_10548("Health", health);
        class_2499 list = new class_2499();
        for (class_1324 instance : attributes.values()) {
            String id = class_5134.idOf(instance.getAttribute());
            if (id == null) continue;
            class_2487 a = new class_2487();
            a.method_10582("id", id);
            a.method_10549("base", instance.getBaseValue());
            class_2499 modifiers = new class_2499();
            for (class_1322 m : instance.getModifiers()) {
                if (!instance.isPersistent(m.id())) continue;
                class_2487 mn = new class_2487();
                mn.method_10582("id", m.id().toString());
                mn.method_10549("amount", m.comp_2449());
                mn.method_10582("operation", m.comp_2450().asString());
                modifiers.add(mn);
            }
            a.method_10566("modifiers", modifiers);
            list.add(a);
        }
        nbt.method_10566("attributes", list);
        class_2499 effects = new class_2499();
        for (class_1293 effect : activeEffects.values()) {
            class_2487 e = new class_2487();
            e.method_10582("id", class_7923.field_41174.method_10221(effect.getEffectType().comp_349()).toString());
            e.method_10569("duration", effect.getDuration());
            e.method_10569("amplifier", effect.method_5578());
            e.method_10556("ambient", effect.isAmbient());
            e.method_10556("show_particles", effect.shouldShowParticles());
            e.method_10556("show_icon", effect.shouldShowIcon());
            effects.add(e);
        }
        nbt.method_10566("active_effects", effects);
    }

    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        super.method_5749(nbt);
        class_2499 list = nbt.method_10554("attributes", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 a = list.method_10602(i);
            class_1324 instance = attributes.get(class_5134.byId(a.method_10558("id")));
            if (instance == null) continue;
            instance.method_6192(a.method_10574("base"));
            class_2499 modifiers = a.method_10554("modifiers", 10);
            for (int j = 0; j < modifiers.size(); j++) {
                class_2487 mn = modifiers.method_10602(j);
                class_2960 id = class_2960.method_60654(mn.method_10558("id"));
                instance.method_6200(id);
                for (class_1322.class_1323 op : class_1322.class_1323.values()) {
                    if (op.asString().equals(mn.method_10558("operation"))) {
                        instance.method_26837(new class_1322(id, mn.method_10574("amount"), op));
                    }
                }
            }
        }
        class_2499 effects = nbt.method_10554("active_effects", 10);
        for (int i = 0; i < effects.size(); i++) {
            class_2487 e = effects.method_10602(i);
            class_2960 id = class_2960.method_60654(e.method_10558("id"));
            if (class_7923.field_41174.method_10223(id) == null) continue;
            class_6880<class_1291> type = class_7923.field_41174.method_40290(class_5321.method_29179(class_7923.field_41174.method_30517(), id));
            method_6092(new class_1293(type, e.method_10550("duration"), e.method_10550("amplifier"), e.method_10577("ambient"),
                    e.method_10577("show_particles"), e.method_10577("show_icon")));
        }
        if (nbt.method_10545("Health")) method_6033(nbt.method_10583("Health"));
    }
}
