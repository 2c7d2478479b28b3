// Stand-in for Minecraft's component/DataComponentTypes, only what CompanionAI calls.
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.List;

/** The vanilla component types the mod reads or writes; names and lore are saved as text JSON, enchantments as id → level. */
public class class_9334 {
    private static final Codec<class_2561> TEXT = Codec.STRING.xmap(s -> class_2561.class_2562.method_10877(s, class_5455.INSTANCE),
            t -> class_2561.class_2562.method_10867(t, class_5455.INSTANCE));

    public static final class_9331<class_2561> field_49631 = register("custom_name", TEXT); // CUSTOM_NAME
    public static final class_9331<class_9290> field_49632 = register("lore", TEXT.listOf().xmap(class_9290::new, class_9290::lines)); // LORE
    public static final class_9331<class_9304> field_49633 = register("enchantments", class_9304.CODEC); // ENCHANTMENTS
    /**
     * No codec here, so these four are not saved; Minecraft gives each one a codec.
     */
    public static final class_9331<class_9285> field_49636 = register("attribute_modifiers", null); // ATTRIBUTE_MODIFIERS
    public static final class_9331<class_4174> field_50075 = register("food", null); // FOOD
    public static final class_9331<class_1844> field_49651 = register("potion_contents", null); // POTION_CONTENTS
    public static final class_9331<class_9302> field_49606 = register("written_book_content", null); // WRITTEN_BOOK_CONTENT
    public static final class_9331<class_9288> field_49622 = register("container", class_9288.CODEC); // CONTAINER

    private static <T> class_9331<T> register(String id, Codec<T> codec) {
        class_9331.class_9332<T> builder = class_9331.method_57873();
        if (codec != null) builder.method_57881(codec);
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60656(id), builder.method_57880());
    }
}
