// Stand-in for Minecraft's entity/projectile/TridentEntity, only what CompanionAI calls.
package net.minecraft;

/** A thrown trident: it hits for 8 and bounces back off what it hit instead of vanishing. */
public class class_1685 extends class_1665 {
    public int field_7649; // returnTimer
    private boolean dealtDamage;

    public class_1685(class_1299<? extends class_1685> type, class_1937 world) {
        super(type, world);
        method_7438(8.0);
    }

    /**
     * This is always false here. Minecraft reports whether the trident shows an enchantment glint.
     */
    public boolean method_23751() { return false; } // isEnchanted
    public boolean hasDealtDamage() { return dealtDamage; }

    @Override
    protected class_5321<class_8110> damageType() { return class_8111.TRIDENT; }

    @Override
    protected void method_7454(class_3966 hit) { // onEntityHit
        dealtDamage = true;
        class_1282 source = method_48923().method_48797(damageType(), this, method_24921());
        if (hit.method_17782().method_5643(source, (float) getDamage()) && method_24921() instanceof class_1309 shooter) {
            shooter.onAttacking(hit.method_17782());
        }
        class_243 v = method_18798();
        method_18800(v.field_1352 * -0.01, v.field_1351 * -0.1, v.field_1350 * -0.01);
    }
}
