// Stand-in for Minecraft's recipe/RecipeManager (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;


/**
 * The server's recipes by type: the vanilla crafting recipes of tools and armor, their netherite smithing
 * upgrades, and the furnace recipes of ores and food.
 */
public class class_1863 {
    private final Map<class_3956<?>, List<class_8786<?>>> byType = new LinkedHashMap<>();

    /**
     * The recipes are a fixed list built here rather than loaded from data packs, so any recipe or
     * type not added below is absent.
     */
    public class_1863() {
        class_1792[][] tools = {
                {class_1802.field_8118, class_1802.field_8091, class_1802.field_8647, class_1802.field_8406, class_1802.field_8876, class_1802.field_8167},
                {class_1802.field_20412, class_1802.field_8528, class_1802.field_8387, class_1802.field_8062, class_1802.field_8776, class_1802.field_8431},
                {class_1802.field_8620, class_1802.field_8371, class_1802.field_8403, class_1802.field_8475, class_1802.field_8699, class_1802.field_8609},
                {class_1802.field_8695, null, class_1802.field_8335, null, null, null},
                {class_1802.field_8477, class_1802.field_8802, class_1802.field_8377, class_1802.field_8556, class_1802.field_8250, class_1802.field_8527}};
        int[] toolMaterial = {2, 3, 3, 1, 2};
        int[] toolSticks = {1, 2, 2, 2, 2};
        for (class_1792[] tier : tools) {
            for (int i = 1; i < tier.length; i++) {
                if (tier[i] != null) crafting(tier[i], tier[0], toolMaterial[i - 1], toolSticks[i - 1]);
            }
        }
        class_1792[][] armor = {
                {class_1802.field_8745, class_1802.field_8267, class_1802.field_8577, class_1802.field_8570, class_1802.field_8370},
                {class_1802.field_8620, class_1802.field_8743, class_1802.field_8523, class_1802.field_8396, class_1802.field_8660},
                {class_1802.field_8695, class_1802.field_8862, class_1802.field_8678, class_1802.field_8416, class_1802.field_8753},
                {class_1802.field_8477, class_1802.field_8805, class_1802.field_8058, class_1802.field_8348, class_1802.field_8285}};
        int[] armorMaterial = {5, 8, 7, 4};
        for (class_1792[] tier : armor) {
            for (int i = 1; i < tier.length; i++) crafting(tier[i], tier[0], armorMaterial[i - 1], 0);
        }
        class_1792[][] netherite = {
                {class_1802.field_8802, class_1802.field_22022}, {class_1802.field_8250, class_1802.field_22023},
                {class_1802.field_8377, class_1802.field_22024}, {class_1802.field_8556, class_1802.field_22025},
                {class_1802.field_8527, class_1802.field_22026}, {class_1802.field_8805, class_1802.field_22027},
                {class_1802.field_8058, class_1802.field_22028}, {class_1802.field_8348, class_1802.field_22029},
                {class_1802.field_8285, class_1802.field_22030}};
        for (class_1792[] pair : netherite) {
            add(class_3956.field_25388, pair[1], new class_8060(class_1856.ofItems(class_1802.field_41946), class_1856.ofItems(pair[0]),
                    class_1856.ofItems(class_1802.field_22020), new class_1799(pair[1])));
        }
        class_1792[][] smelting = {
                {class_1802.field_33400, class_1802.field_8620}, {class_1802.field_33402, class_1802.field_8695},
                {class_1802.field_8599, class_1802.field_8620}, {class_1802.field_20412, class_1802.field_20391},
                {class_1802.field_22019, class_1802.field_22021}, {class_1802.field_8583, class_1802.field_8665},
                {class_1802.field_8684, class_1802.field_8665}, {class_1802.field_8170, class_1802.field_8665},
                {class_1802.field_8125, class_1802.field_8665}, {class_1802.field_8820, class_1802.field_8665},
                {class_1802.field_8652, class_1802.field_8665}, {class_1802.field_37512, class_1802.field_8665},
                {class_1802.field_42692, class_1802.field_8665},
                {class_1802.field_8046, class_1802.field_8176}, {class_1802.field_8389, class_1802.field_8261},
                {class_1802.field_8726, class_1802.field_8544}, {class_1802.field_8748, class_1802.field_8347},
                {class_1802.field_8429, class_1802.field_8373}, {class_1802.field_8209, class_1802.field_8509},
                {class_1802.field_8567, class_1802.field_8512}};
        for (class_1792[] pair : smelting) {
            class_1856 input = class_1856.ofItems(pair[0]);
            // Furnace recipes here carry no experience or cooking time, unlike the game's.
            add(class_3956.field_17546, pair[1], new class_1860<class_9696>() {
                @Override
                public boolean matches(class_9696 in, class_1937 world) { return input.test(in.item()); }

                @Override
                public class_1799 method_8110(class_7225.class_7874 registries) { return new class_1799(pair[1]); }

                @Override
                public class_2371<class_1856> method_8117() { return class_2371.method_10213(1, input); }
            });
        }
    }

    /** A crafting recipe of {@code count} of the material and {@code sticks} sticks. */
    private void crafting(class_1792 result, class_1792 material, int count, int sticks) {
        class_2371<class_1856> ingredients = class_2371.method_10213(count + sticks, class_1856.ofItems(class_1802.field_8600));
        for (int i = 0; i < count; i++) ingredients.set(i, class_1856.ofItems(material));
        add(class_3956.field_17545, result, new class_1860<class_9695>() {
            // Crafting recipes never match an input here, so getFirstMatch finds none for them;
            // only their results and shapeless ingredient lists are usable.
            @Override
            public boolean matches(class_9695 input, class_1937 world) { return false; }

            @Override
            public class_1799 method_8110(class_7225.class_7874 registries) { return new class_1799(result); }

            @Override
            public class_2371<class_1856> method_8117() { return ingredients; }
        });
    }

    private <T extends class_1860<?>> void add(class_3956<T> type, class_1792 result, T recipe) {
        // Recipes are keyed by their result item's id, so recipes that share a result share an id,
        // while the game's recipe ids are unique.
        class_2960 id = class_7923.field_41178.method_10221(result);
        byType.computeIfAbsent(type, t -> new ArrayList<>()).add(new class_8786<>(id, recipe));
    }

    @SuppressWarnings("unchecked")
    public <I extends class_9695, T extends class_1860<I>> List<class_8786<T>> method_30027(class_3956<T> type) { // listAllOfType
        List<class_8786<T>> list = new ArrayList<>();
        for (class_8786<?> entry : byType.getOrDefault(type, List.of())) list.add((class_8786<T>) entry);
        return list;
    }

    public <I extends class_9695, T extends class_1860<I>> Optional<class_8786<T>> method_8132(class_3956<T> type, I input, class_1937 world) { // getFirstMatch
        for (class_8786<T> entry : method_30027(type)) {
            if (entry.comp_1933().matches(input, world)) return Optional.of(entry);
        }
        return Optional.empty();
    }
}
