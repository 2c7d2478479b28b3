// Stand-in for Minecraft's item/FishingRodItem, only what CompanionAI calls.
package net.minecraft;


/**
 * Casts nothing here, unlike Minecraft.
 */
public class class_1787 extends class_1792 {
    public class_1787(class_1792.class_1793 settings) {
        super(settings);
    }
}
