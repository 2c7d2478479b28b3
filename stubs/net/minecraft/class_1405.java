// Stand-in for Minecraft's entity/ai/goal/TrackTargetGoal, only what CompanionAI calls.
package net.minecraft;

/**
 * A target goal: it keeps the mob's target while that stays alive, within the follow range and (if it checks
 * visibility) not out of sight for more than 60 ticks; stopping clears the mob's target.
 */
public abstract class class_1405 extends class_1352 {
    public final class_1308 field_6660; // mob
    protected final boolean checkVisibility;
    private final boolean checkCanNavigate;
    public class_1309 field_6664; // target
    protected int maxTimeWithoutVisibility = 60;
    private int timeWithoutVisibility;

    public class_1405(class_1308 mob, boolean checkVisibility) {
        this(mob, checkVisibility, false);
    }

    public class_1405(class_1308 mob, boolean checkVisibility, boolean checkCanNavigate) {
        this.field_6660 = mob;
        this.checkVisibility = checkVisibility;
        this.checkCanNavigate = checkCanNavigate;
    }

    @Override
    public boolean method_6266() { // shouldContinue
        class_1309 target = field_6660.method_5968();
        if (target == null) target = field_6664;
        if (target == null || !target.method_5805() || !field_6660.method_5973(target.method_5864())) return false;
        if (field_6660.method_5722(target)) return false;
        if (target instanceof class_1657 player && (player.method_31549().field_7477 || player.method_31549().invulnerable)) return false;
        double range = method_6326();
        if (field_6660.method_5858(target) > range * range) return false;
        if (checkVisibility) {
            if (field_6660.method_5985().method_6369(target)) timeWithoutVisibility = 0;
            else if (++timeWithoutVisibility > maxTimeWithoutVisibility) return false;
        }
        field_6660.method_5980(target);
        return true;
    }

    protected double method_6326() { return field_6660.method_45325(class_5134.field_23717); } // getFollowRange

    @Override
    public void method_6269() { // start
        timeWithoutVisibility = 0;
    }

    @Override
    public void method_6270() { // stop
        field_6660.method_5980(null);
        field_6664 = null;
    }

    /** Whether the mob may take {@code target} as its target. */
    protected boolean method_6328(class_1309 target, class_4051 predicate) { // canTrack
        if (target == null || !predicate.test(field_6660, target)) return false;
        // Minecraft also requires the target to be inside the mob's walk target range; this stub
        // skips that check.
        return !checkCanNavigate || field_6660.method_5942().method_6349(target, 0) != null;
    }
}
