// Stand-in for Minecraft's item/BowItem, only what CompanionAI calls.
package net.minecraft;


public class class_1753 extends class_1811 {
    public class_1753(class_1792.class_1793 settings) {
        super(settings);
    }
}
