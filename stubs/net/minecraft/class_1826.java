// Stand-in for Minecraft's item/SpawnEggItem, only what CompanionAI calls.
package net.minecraft;


/** The egg of an entity type (the colors tint its icon, which the stand-in does not draw). */
public class class_1826 extends class_1792 {
    private final class_1299<? extends class_1308> type;

    public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor, class_1792.class_1793 settings) {
        super(settings);
        this.type = type;
    }

    public class_1299<?> getEntityType() { return type; }
}
