// Stand-in for Minecraft's sound/SoundEvents, only what CompanionAI calls.
package net.minecraft;

/** The vanilla sounds the mod plays, by their ids (some are registry entries, as in vanilla). */
public class class_3417 {
    private static final class_5321<class_2378<class_3414>> SOUND_EVENT = class_5321.method_29180(class_2960.method_60656("sound_event"));

    public static final class_3414 field_14559 = of("block.anvil.use");
    public static final class_3414 field_14596 = of("entity.fishing_bobber.throw");
    public static final class_3414 field_14600 = of("entity.arrow.shoot");
    public static final class_3414 field_14627 = of("block.note_block.hat");
    public static final class_3414 field_14660 = of("entity.fishing_bobber.retrieve");
    public static final class_3414 field_14691 = of("entity.cow.milk");
    public static final class_3414 field_14706 = of("entity.player.attack.sweep");
    public static final class_3414 field_14709 = of("entity.player.levelup");
    public static final class_3414 field_14737 = of("block.glass.break");
    public static final class_3414 field_14745 = of("entity.snow_golem.shoot");
    public static final class_3414 field_14766 = of("block.wooden_door.close");
    public static final class_3414 field_14825 = of("block.shulker_box.open");
    public static final class_3414 field_14858 = of("entity.evoker.cast_spell");
    public static final class_3414 field_14861 = of("block.wooden_door.open");
    public static final class_3414 field_14879 = of("entity.enderman.teleport");
    public static final class_6880<class_3414> field_14896 = entry("item.trident.thunder");
    public static final class_3414 field_14904 = of("entity.player.death");
    public static final class_3414 field_14931 = of("item.totem.use");
    public static final class_3414 field_14975 = of("entity.sheep.shear");
    public static final class_3414 field_14978 = of("block.furnace.fire_crackle");
    public static final class_3414 field_14982 = of("block.chest.open");
    public static final class_6880<class_3414> field_15001 = entry("item.trident.throw");
    public static final class_3414 field_15013 = of("block.beacon.activate");
    public static final class_6880.class_6883<class_3414> field_15015 = entry("ui.button.click");
    public static final class_3414 field_15055 = of("entity.iron_golem.attack");
    public static final class_3414 field_15075 = of("entity.item.break");
    public static final class_3414 field_15115 = of("entity.player.hurt");
    public static final class_3414 field_15119 = of("block.enchantment_table.use");
    public static final class_6880.class_6883<class_3414> field_15152 = entry("entity.generic.explode");
    public static final class_3414 field_15156 = of("block.gravel.break");
    public static final class_3414 field_15197 = of("entity.generic.eat");
    public static final class_3414 field_15239 = of("entity.generic.drink");
    public static final class_3414 field_16865 = of("block.grindstone.use");
    public static final class_3414 field_17481 = of("block.bell.use");
    public static final class_3414 field_17604 = of("block.barrel.open");
    public static final class_3414 field_17617 = of("item.crop.plant");
    public static final class_3414 field_20614 = of("entity.player.burp");
    public static final class_3414 field_21077 = of("block.rooted_dirt.place");
    public static final class_3414 field_26980 = of("block.amethyst_block.chime");
    public static final class_3414 field_27848 = of("block.powder_snow.place");
    public static final class_3414 field_33438 = of("entity.ravager.roar");
    public static final class_3414 field_38366 = of("entity.allay.ambient_without_item");
    public static final class_3414 field_43154 = of("entity.sniffer.happy");
    public static final class_3414 field_46945 = of("block.trial_spawner.spawn_mob");
    public static final class_6880.class_6883<class_3414> field_49049 = entry("entity.wind_charge.wind_burst");

    private static class_3414 of(String id) {
        return new class_3414(class_2960.method_60656(id));
    }

    private static class_6880.class_6883<class_3414> entry(String id) {
        // The entry is added to no registry; Minecraft's sounds are registered in the sound event
        // registry.
        return new class_6880.class_6883<>(class_5321.method_29179(SOUND_EVENT, class_2960.method_60656(id)), of(id));
    }
}
