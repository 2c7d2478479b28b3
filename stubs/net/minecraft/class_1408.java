// Stand-in for Minecraft's entity/ai/pathing/EntityNavigation, only what CompanionAI calls.
package net.minecraft;

/**
 * Takes a mob to a position. There is no path finding: a path is the straight line to the target (lifted or
 * lowered by up to 4 blocks to a spot where the mob can stand, if there is one), and each tick ({@link #tick}) the
 * navigation asks the mob's move control to go straight there, until the mob is close enough; then the navigation
 * is idle.
 */
public abstract class class_1408 {
    public class_1308 field_6684; // entity
    public class_1937 field_6677; // world
    public class_8 field_6678; // nodeMaker
    protected class_11 currentPath;
    protected double speed;

    public class_1408(class_1308 entity, class_1937 world) {
        this.field_6684 = entity;
        this.field_6677 = world;
        method_6336(class_3532.method_15357(entity.method_45325(class_5134.field_23717) * 16.0)); // sets the node maker
    }

    protected abstract class_13 method_6336(int range); // createPathNodeNavigator

    public void method_6354(boolean canSwim) { field_6678.method_14(canSwim); } // setCanSwim

    /** A straight path to (x, y, z), moved up or down to the nearest spot within 4 blocks where the mob can stand. */
    public class_11 findPathTo(double x, double y, double z) {
        class_2338 target = class_2338.method_49637(x, y, z);
        for (int d = 0; d <= 4; d++) {
            for (int dy : d == 0 ? new int[]{0} : new int[]{-d, d}) {
                class_2338 p = target.method_10069(0, dy, 0);
                if (field_6677.method_8320(p).method_26215() && method_6333(p)) {
                    return new class_11(new class_243(x, dy == 0 ? y : p.method_10264(), z), true);
                }
            }
        }
        return new class_11(new class_243(x, y, z), true);
    }

    public class_11 method_6349(class_1297 entity, int distance) { // findPathTo
        return findPathTo(entity.method_23317(), entity.method_23318(), entity.method_23321());
    }

    public boolean method_6337(double x, double y, double z, double speed) { // startMovingTo
        return startMovingAlong(findPathTo(x, y, z), speed);
    }

    public boolean method_6335(class_1297 entity, double speed) { // startMovingTo
        return startMovingAlong(method_6349(entity, 1), speed);
    }

    public boolean startMovingAlong(class_11 path, double speed) {
        if (path == null) {
            currentPath = null;
            return false;
        }
        currentPath = path;
        this.speed = speed;
        return true;
    }

    /**
     * Minecraft's recalculatePath finds a new path to the current target; this one does nothing.
     */
    public void method_6356() { } // recalculatePath

    public void method_6340() { currentPath = null; } // stop

    public boolean method_6357() { return currentPath == null; } // isIdle

    public void tick() {
        if (method_6357()) return;
        class_243 target = currentPath.getTarget();
        class_243 here = method_6347();
        double dx = target.field_1352 - here.field_1352;
        double dz = target.field_1350 - here.field_1350;
        float width = field_6684.getWidth();
        double reach = width > 0.75f ? width / 2.0f : 0.75f - width / 2.0f;
        if (dx * dx + dz * dz < reach * reach && Math.abs(target.field_1351 - field_6684.method_23318()) < 1.0) {
            currentPath = null;
            return;
        }
        field_6684.method_5962().method_6239(target.field_1352, method_38065(target), target.field_1350, speed);
    }

    protected class_243 method_6347() { return field_6684.method_19538(); } // getPos

    protected double method_38065(class_243 pos) { return pos.field_1351; } // adjustTargetY

    protected boolean method_6358() { return field_6684.method_24828(); } // isAtValidPosition

    protected boolean method_6341(class_243 from, class_243 to) { return false; } // canPathDirectlyThrough

    /** Whether nothing solid lies on the line from {@code from} to {@code to}. */
    protected boolean method_43394(class_1308 entity, class_243 from, class_243 to, boolean allowSwimming) { // doesNotCollide
        // allowSwimming is ignored here; Minecraft uses it to decide whether fluids stop the ray.
        return field_6677.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, entity)).method_17783() == class_239.class_240.field_1333;
    }

    /** Whether the mob could stand at {@code pos}: something solid is below it. */
    public boolean method_6333(class_2338 pos) { // isValidPosition
        // Minecraft needs an opaque full cube below; here any non-air block counts.
        return !field_6677.method_8320(pos.method_10074()).method_26215();
    }
}
