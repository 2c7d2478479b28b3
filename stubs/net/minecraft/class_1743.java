// Stand-in for Minecraft's item/AxeItem, only what CompanionAI calls.
package net.minecraft;


public class class_1743 extends class_1831 {
    public class_1743(class_1834 material, class_1792.class_1793 settings) {
        super(material, "axe", settings);
    }
}
