// Stand-in for Minecraft's client/render/entity/model/EntityModelLayers, only what CompanionAI calls.
package net.minecraft;


/**
 * Unlike Minecraft, these layers are not added to a set of all model layers.
 */
public class class_5602 {
    public static final class_5601 field_27577 = new class_5601(class_2960.method_60656("player"), "main"); // PLAYER
    public static final class_5601 field_27579 = new class_5601(class_2960.method_60656("player"), "inner_armor"); // PLAYER_INNER_ARMOR
    public static final class_5601 field_27580 = new class_5601(class_2960.method_60656("player"), "outer_armor"); // PLAYER_OUTER_ARMOR
    public static final class_5601 field_27668 = new class_5601(class_2960.method_60656("trident"), "main"); // TRIDENT
}
