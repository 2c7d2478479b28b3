// Stand-in for Minecraft's entity/passive/PassiveEntity, only what CompanionAI calls.
package net.minecraft;

/** A mob that grows up: a negative breeding age is a baby, a positive one an adult that cannot breed yet. */
public abstract class class_1296 extends class_1314 {
    private int breedingAge;

    protected class_1296(class_1299<? extends class_1296> type, class_1937 world) {
        super(type, world);
    }

    /** A new entity of this one's type, not yet added to the world. */
    public class_1296 method_5613(class_3218 world, class_1296 other) { // createChild
        // Minecraft's is abstract; here any subclass gets a new entity of its own type.
        return (class_1296) method_5864().method_5883(world);
    }

    public int method_5618() { return breedingAge; } // getBreedingAge

    @Override
    public boolean method_6109() { return breedingAge < 0; } // isBaby

    @Override
    public void method_5670() { // baseTick
        super.method_5670();
        if (breedingAge < 0) breedingAge++;
        else if (breedingAge > 0) breedingAge--;
    }

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        super.method_5652(nbt);
        nbt.method_10569("Age", breedingAge);
    }

    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        super.method_5749(nbt);
        breedingAge = nbt.method_10550("Age");
    }
}
