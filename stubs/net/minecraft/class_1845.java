// Stand-in for Minecraft's recipe/BrewingRecipeRegistry, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;


/** The vanilla potion mixes: awkward from water and nether wart, the effect potions from awkward, and their upgrades. */
public class class_1845 {
    private record Mix(class_6880<class_1842> from, class_1792 ingredient, class_6880<class_1842> to) {
    }

    private final List<Mix> mixes = new ArrayList<>();

    /**
     * Only these mixes exist; the game also brews the poison, harming, weakness, slowness,
     * invisibility and turtle master lines and the mundane and thick bases, and has item mixes
     * that turn potions into splash or lingering ones, so craft returns such inputs unchanged
     * here.
     */
    public class_1845() {
        mix(class_1847.field_8991, class_1802.field_8790, class_1847.AWKWARD);
        mix(class_1847.AWKWARD, class_1802.field_8597, class_1847.field_8963);
        mix(class_1847.field_8963, class_1802.field_8601, class_1847.STRONG_HEALING);
        mix(class_1847.AWKWARD, class_1802.field_8070, class_1847.field_8986);
        mix(class_1847.field_8986, class_1802.field_8725, class_1847.LONG_REGENERATION);
        mix(class_1847.field_8986, class_1802.field_8601, class_1847.STRONG_REGENERATION);
        mix(class_1847.AWKWARD, class_1802.field_8183, class_1847.field_8978);
        mix(class_1847.field_8978, class_1802.field_8725, class_1847.LONG_STRENGTH);
        mix(class_1847.field_8978, class_1802.field_8601, class_1847.STRONG_STRENGTH);
        mix(class_1847.AWKWARD, class_1802.field_8479, class_1847.field_9005);
        mix(class_1847.field_9005, class_1802.field_8725, class_1847.LONG_SWIFTNESS);
        mix(class_1847.field_9005, class_1802.field_8601, class_1847.STRONG_SWIFTNESS);
        mix(class_1847.AWKWARD, class_1802.field_8135, class_1847.field_8987);
        mix(class_1847.field_8987, class_1802.field_8725, class_1847.LONG_FIRE_RESISTANCE);
        mix(class_1847.AWKWARD, class_1802.field_8071, class_1847.field_8968);
        mix(class_1847.field_8968, class_1802.field_8725, class_1847.LONG_NIGHT_VISION);
        mix(class_1847.AWKWARD, class_1802.field_8323, class_1847.field_8994);
        mix(class_1847.field_8994, class_1802.field_8725, class_1847.LONG_WATER_BREATHING);
        mix(class_1847.AWKWARD, class_1802.field_8073, class_1847.field_8979);
        mix(class_1847.field_8979, class_1802.field_8725, class_1847.LONG_LEAPING);
        mix(class_1847.field_8979, class_1802.field_8601, class_1847.STRONG_LEAPING);
        mix(class_1847.AWKWARD, class_1802.field_8614, class_1847.field_8974);
        mix(class_1847.field_8974, class_1802.field_8725, class_1847.LONG_SLOW_FALLING);
        mix(class_1847.AWKWARD, class_1802.field_49821, class_1847.field_50153);
        mix(class_1847.AWKWARD, class_1802.field_8786, class_1847.field_50154);
        mix(class_1847.AWKWARD, class_1802.field_8828, class_1847.field_50155);
        mix(class_1847.AWKWARD, class_1802.field_20391, class_1847.field_50156);
    }

    private void mix(class_6880<class_1842> from, class_1792 ingredient, class_6880<class_1842> to) {
        mixes.add(new Mix(from, ingredient, to));
    }

    private Optional<Mix> find(class_1799 input, class_1799 ingredient) {
        if (!(input.method_7909() instanceof class_1812)) return Optional.empty();
        class_1844 contents = input.method_57824(class_9334.field_49651);
        if (contents == null || contents.comp_2378().isEmpty()) return Optional.empty();
        class_1842 potion = contents.comp_2378().get().comp_349();
        return mixes.stream().filter(m -> m.from().comp_349() == potion && ingredient.method_31574(m.ingredient())).findFirst();
    }

    public boolean method_8072(class_1799 input, class_1799 ingredient) { return find(input, ingredient).isPresent(); } // hasRecipe

    /** The potion brewed from {@code input} with {@code ingredient}, or {@code input} unchanged when they do not mix. */
    public class_1799 method_8078(class_1799 ingredient, class_1799 input) { // craft
        return find(input, ingredient).map(m -> class_1844.method_57400(input.method_7909(), m.to())).orElse(input);
    }
}
