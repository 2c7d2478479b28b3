// Stand-in for Minecraft's item/SwordItem, only what CompanionAI calls.
package net.minecraft;


public class class_1829 extends class_1831 {
    public class_1829(class_1834 material, class_1792.class_1793 settings) {
        // With a null kind no block mines faster, unlike the game's sword on cobwebs.
        super(material, null, settings);
    }
}
