// Stand-in for Minecraft's registry/tag/DamageTypeTags, only what CompanionAI calls.
package net.minecraft;

public interface class_8103 {
    class_6862<class_8110> field_42242 = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("bypasses_invulnerability")); // BYPASSES_INVULNERABILITY
    class_6862<class_8110> field_42249 = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("is_explosion")); // IS_EXPLOSION
}
