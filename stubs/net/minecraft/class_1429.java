// Stand-in for Minecraft's entity/passive/AnimalEntity, only what CompanionAI calls.
package net.minecraft;

/** A passive mob that can be bred: fed its breeding item it is in love for 600 ticks. */
public abstract class class_1429 extends class_1296 {
    private int loveTicks;

    protected class_1429(class_1299<? extends class_1429> type, class_1937 world) {
        super(type, world);
    }

    /** Natural spawning of animals: on a solid block, in the light. */
    public static boolean method_20663(class_1299<? extends class_1429> type, class_1936 world, class_3730 reason, class_2338 pos, class_5819 random) { // isValidNaturalSpawn
        // Any non-air block below passes here; Minecraft requires a block in its
        // animals-spawnable-on tag.
        return !world.method_8320(pos.method_10074()).method_26215() && world.method_22339(pos) > 8;
    }

    public boolean method_6481(class_1799 stack) { return false; } // isBreedingItem

    public boolean method_6482() { return loveTicks <= 0; } // canEat

    public void method_6480(class_1657 player) { // lovePlayer
        // The player is ignored here; Minecraft also records the UUID of the player who fed it.
        loveTicks = 600;
    }

    @Override
    public void method_5670() { // baseTick
        super.method_5670();
        if (method_5618() != 0) loveTicks = 0;
        if (loveTicks > 0) loveTicks--;
    }

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        super.method_5652(nbt);
        nbt.method_10569("InLove", loveTicks);
    }

    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        super.method_5749(nbt);
        loveTicks = nbt.method_10550("InLove");
    }
}
