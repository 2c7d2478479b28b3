package com.sytabex.companionai.entity;

import com.sytabex.companionai.progression.CompanionClass;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3489;

/**
 * Regras puras (sem world/state) sobre as preferências de presente dos
 * companions: flor favorita por classe e comida favorita por UUID.
 */
public final class CompanionFavorites {

    // Comidas favoritas possíveis; cada companion recebe uma pelo UUID.
    private static final List<class_1792> FOODS = List.of(
            class_1802.field_8176, class_1802.field_8261, class_1802.field_8229, class_1802.field_8071,
                          class_1802.field_8544, class_1802.field_8512, class_1802.field_8347,
                                class_1802.field_8279, class_1802.field_8373, class_1802.field_8741,
            class_1802.field_8423, class_1802.field_8509
    );

    private CompanionFavorites() {}

    /** Diz se o item conta como presente: flor/comida favorita, item da tag ou o item fixo extra. */
    public static boolean isGiftable(CompanionClass cls, UUID uuid, class_1799 stack) {
        // Any of these four conditions is enough; the flower depends on class and the food on
        // UUID.
        return stack.method_31574(favoriteFlower(cls)) || stack.method_31574(favoriteFood(uuid))
                || stack.method_31573(class_3489.field_20344) || stack.method_31574(class_1802.field_8074);
    }

    public static class_1792 favoriteFlower(CompanionClass cls) {
        // An exhaustive switch with no default, so a new CompanionClass constant breaks
        // compilation until it gets a flower here.
        return switch (cls) {
            case WARRIOR       -> class_1802.field_8880;
            case SPELL_LANCER  -> class_1802.field_17499;
            case ROGUE         -> class_1802.field_17500;
            case MYSTIC        -> class_1802.field_17513;
            case ELEMENTALIST  -> class_1802.field_17509;
            case MINER         -> class_1802.field_42695;
            case VILLAGER      -> class_1802.field_17512;
            case APPRENTICE    -> class_1802.field_8491;
        };
    }

    public static class_1792 favoriteFood(UUID uuid) {
        // floorMod keeps the index in 0..11 even for a negative hashCode, e.g. -5 gives 7.
        // Reordering FOODS changes every companion's favourite.
        return FOODS.get(Math.floorMod(uuid.hashCode(), FOODS.size()));
    }
}
