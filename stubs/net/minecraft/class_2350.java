// Stand-in for Minecraft's util/math/Direction, only what CompanionAI calls.
package net.minecraft;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/** The six directions, in vanilla's order. North is -z, east +x. */
public enum class_2350 {
    field_11033("down", 0, -1, 0), // DOWN
    field_11036("up", 0, 1, 0), // UP
    field_11043("north", 0, 0, -1), // NORTH
    field_11035("south", 0, 0, 1), // SOUTH
    field_11039("west", -1, 0, 0), // WEST
    field_11034("east", 1, 0, 0); // EAST

    private final String name;
    private final int offsetX;
    private final int offsetY;
    private final int offsetZ;

    class_2350(String name, int offsetX, int offsetY, int offsetZ) {
        this.name = name;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }

    /** The horizontal direction a yaw (degrees) faces: 0 south, 90 west, 180 north, 270 east. */
    public static class_2350 method_10150(double rotation) { // fromRotation
        int index = class_3532.method_15357(rotation / 90.0 + 0.5) & 3;
        return new class_2350[]{field_11035, field_11039, field_11043, field_11034}[index];
    }

    public class_2350.class_2351 method_10166() { // getAxis
        return offsetX != 0 ? class_2351.field_11048 : offsetY != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    /** The direction with this lower-case name ("north"...), or null. */
    public static class_2350 method_10168(java.lang.String directionName) { // byName
        for (class_2350 d : values()) if (d.name.equals(directionName)) return d;
        return null;
    }

    public int method_10148() { return offsetX; } // getOffsetX
    public int method_10164() { return offsetY; } // getOffsetY
    public int method_10165() { return offsetZ; } // getOffsetZ

    @Override
    public String toString() {
        return name;
    }

    public static enum class_2351 {
        field_11048, // X
        field_11052, // Y
        field_11051; // Z

        public boolean method_10179() { return this != field_11052; } // isHorizontal
    }

    public static enum class_2353 implements Iterable<class_2350>, Predicate<class_2350> {
        field_11062(field_11043, field_11034, field_11035, field_11039); // HORIZONTAL

        private final List<class_2350> directions;

        class_2353(class_2350... directions) {
            this.directions = List.of(directions);
        }

        @Override
        public Iterator<class_2350> iterator() {
            return directions.iterator();
        }

        @Override
        public boolean test(class_2350 direction) {
            return directions.contains(direction);
        }
    }
}
