/*
 * Registers the mod's entity types under the companionai namespace in class_7923.field_41177 as
 * static final fields, so registration happens in declaration order when the class is first
 * initialised. Each entry pairs a constructor reference with class_1311.field_17715 and a width
 * and height passed to method_17687. register() then installs default attributes for three of the
 * types. Calling it also forces the static registrations if the class has not loaded yet.
 */
package com.sytabex.companionai.entity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModEntities {

    /**
     * The private constructor keeps this a holder of constants only.
     */
    private ModEntities() {}


    /**
     * The hitbox is 0.5 by 0.5. The string given to method_5905 matches the registry path, as it
     * does for every entry here.
     */
    public static final class_1299<SpectralTridentEntity> SPECTRAL_TRIDENT =
            class_2378.method_10230(class_7923.field_41177,
                    class_2960.method_60655("companionai", "spectral_trident"),
                    class_1299.class_1300.<SpectralTridentEntity>method_5903(
                                    SpectralTridentEntity::new,
                                    class_1311.field_17715)
                            .method_17687(0.5f, 0.5f)
                            .method_5905("spectral_trident")
            );

    /**
     * Shares the spectral trident's size but gets no attribute defaults in register().
     */
    public static final class_1299<CataclysmicTridentEntity> CATACLYSMIC_TRIDENT =
            class_2378.method_10230(class_7923.field_41177,
                    class_2960.method_60655("companionai", "cataclysmic_trident"),
                    class_1299.class_1300.<CataclysmicTridentEntity>method_5903(
                                    CataclysmicTridentEntity::new,
                                    class_1311.field_17715)
                            .method_17687(0.5f, 0.5f)
                            .method_5905("cataclysmic_trident")
            );

    /**
     * The fireball uses a smaller 0.3 cube.
     */
    public static final class_1299<FireballProjectileEntity> FIREBALL_PROJECTILE =
            class_2378.method_10230(class_7923.field_41177,
                    class_2960.method_60655("companionai", "fireball_projectile"),
                    class_1299.class_1300.<FireballProjectileEntity>method_5903(
                                    FireballProjectileEntity::new,
                                    class_1311.field_17715)
                            .method_17687(0.3f, 0.3f)
                            .method_5905("fireball_projectile")
            );

    /**
     * The ice shard is narrower than it is tall: 0.2 wide and 0.5 tall.
     */
    public static final class_1299<IceShardProjectileEntity> ICE_SHARD =
            class_2378.method_10230(class_7923.field_41177,
                    class_2960.method_60655("companionai", "ice_shard"),
                    class_1299.class_1300.<IceShardProjectileEntity>method_5903(
                                    IceShardProjectileEntity::new,
                                    class_1311.field_17715)
                            .method_17687(0.2f, 0.5f)
                            .method_5905("ice_shard")
            );
    /**
     * The earth golem, at 1.4 by 2.7, is the largest type here, and its attributes come from
     * createEarthGolemAttributes in register().
     */
    public static final class_1299<EarthGolemEntity> EARTH_GOLEM =
            class_2378.method_10230(class_7923.field_41177,
                    class_2960.method_60655("companionai", "earth_golem"),
                    class_1299.class_1300.<EarthGolemEntity>method_5903(
                                    EarthGolemEntity::new,
                                    class_1311.field_17715)
                            .method_17687(1.4f, 2.7f)
                            .method_5905("earth_golem")
            );

    /**
     * The snow golem companion is 0.7 wide and 1.9 tall, and receives attributes in register().
     */
    public static final class_1299<SnowGolemEntity> SNOW_GOLEM_COMPANION =
            class_2378.method_10230(class_7923.field_41177,
                    class_2960.method_60655("companionai", "snow_golem_companion"),
                    class_1299.class_1300.<SnowGolemEntity>method_5903(
                                    SnowGolemEntity::new,
                                    class_1311.field_17715)
                            .method_17687(0.7f, 1.9f)
                            .method_5905("snow_golem_companion")
            );

    /**
     * The snowball is the smallest cube here, at 0.25.
     */
    public static final class_1299<CompanionSnowballEntity> COMPANION_SNOWBALL =
            class_2378.method_10230(class_7923.field_41177,
                    class_2960.method_60655("companionai", "companion_snowball"),
                    class_1299.class_1300.<CompanionSnowballEntity>method_5903(
                                    CompanionSnowballEntity::new,
                                    class_1311.field_17715)
                            .method_17687(0.25f, 0.25f)
                            .method_5905("companion_snowball")
            );

    /**
     * The two arrow types share the 0.5 cube and receive no attribute defaults.
     */
    public static final class_1299<CompanionPracticeArrow> PRACTICE_ARROW =
            class_2378.method_10230(class_7923.field_41177,
                    class_2960.method_60655("companionai", "practice_arrow"),
                    class_1299.class_1300.<CompanionPracticeArrow>method_5903(
                                    CompanionPracticeArrow::new,
                                    class_1311.field_17715)
                            .method_17687(0.5f, 0.5f)
                            .method_5905("practice_arrow")
            );

    public static final class_1299<CompanionCombatArrow> COMBAT_ARROW =
            class_2378.method_10230(class_7923.field_41177,
                    class_2960.method_60655("companionai", "combat_arrow"),
                    class_1299.class_1300.<CompanionCombatArrow>method_5903(
                                    CompanionCombatArrow::new,
                                    class_1311.field_17715)
                            .method_17687(0.5f, 0.5f)
                            .method_5905("combat_arrow")
            );

    /**
     * Attribute defaults go only to SPECTRAL_TRIDENT, EARTH_GOLEM and SNOW_GOLEM_COMPANION. Each
     * builder is created once at this call.
     */
    public static void register() {
        FabricDefaultAttributeRegistry.register(SPECTRAL_TRIDENT, SpectralTridentEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(EARTH_GOLEM, EarthGolemEntity.createEarthGolemAttributes());
        FabricDefaultAttributeRegistry.register(SNOW_GOLEM_COMPANION, SnowGolemEntity.createSnowGolemAttributes());
    }
}
