// Stand-in for Minecraft's server/network/ServerPlayerEntity, only what CompanionAI calls.
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.impl.networking.PlayLink;

/**
 * A player on the server. Made with its server, world, UUID and name, then added to the world with
 * {@code spawnEntity}. 20 ticks after dying it respawns at the world spawn with full health, keeping only the
 * attachments that are copied on death.
 */
public class class_3222 extends class_1657 {
    public final net.minecraft.server.MinecraftServer field_13995; // server
    public final class_3244 field_13987; // networkHandler
    private final class_2985 advancementTracker = new class_2985(this);
    private int screenHandlerSyncId;

    public class_3222(net.minecraft.server.MinecraftServer server, class_3218 world, UUID uuid, String name) {
        super(world, uuid, name);
        this.field_13995 = server;
        this.field_13987 = new class_3244(this);
    }

    public class_3218 method_51469() { return (class_3218) method_37908(); } // getServerWorld

    public class_2985 method_14236() { return advancementTracker; } // getAdvancementTracker

    // ---- messages ----

    @Override
    public void method_43496(class_2561 message) { // sendMessage
        method_7353(message, false);
    }

    // ---- screens ----

    /**
     * Closes the open menu, makes the factory's menu and keeps it open, and tells the player's client (for a Fabric
     * extended factory, with its opening data).
     */
    @Override
    public OptionalInt method_17355(class_3908 factory) { // openHandledScreen
        if (factory == null) return OptionalInt.empty();
        if (currentScreenHandler != null) method_7346();
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 menu = factory.method_17357(screenHandlerSyncId, method_31548(), this);
        if (menu == null) return OptionalInt.empty();
        currentScreenHandler = menu;
        if (factory instanceof ExtendedScreenHandlerFactory<?> extended) PlayLink.sendOpenScreen(this, menu, extended);
        else PlayLink.sendOpenScreen(this, menu, factory.method_5476());
        menu.updateSyncHandler(PlayLink.menuSync(this));
        return OptionalInt.of(screenHandlerSyncId);
    }

    /** Closes the open menu and tells the player's client. */
    @Override
    public void method_7346() { // closeHandledScreen
        class_1703 menu = currentScreenHandler;
        super.method_7346();
        if (menu != null) PlayLink.sendCloseScreen(this, menu.field_7763);
    }

    /** Ticks as a player, then sends the open menu's changes to the client. */
    @Override
    public void method_5773() { // tick
        super.method_5773();
        if (currentScreenHandler != null) currentScreenHandler.method_7623();
    }

    // ---- spawn point and teleporting ----

    /** Nothing in the stand-in sets a player's own spawn point: there is none, and it respawns at the world spawn. */
    public class_2338 method_26280() { return null; } // getSpawnPointPosition
    public class_5321<class_1937> method_26281() { return class_1937.field_25179; } // getSpawnPointDimension
    public float method_30631() { return 0.0f; } // getSpawnAngle

    /** Moves the player, to another world if {@code world} is not its own (the player stays the same object). */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) { // teleport
        class_3218 origin = method_51469();
        if (world != origin) {
            origin.removeEntity(this);
            setWorld(world);
            method_5808(x, y, z, yaw, pitch);
            world.method_8649(this);
            PlayLink.sendRespawn(this);
            ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, origin, world);
        } else {
            method_5808(x, y, z, yaw, pitch);
        }
    }

    @Override
    public class_1297 method_5731(class_5454 target) { // teleportTo
        class_243 p = target.pos();
        method_14251(target.world(), p.field_1352, p.field_1351, p.field_1350, target.yaw(), target.pitch());
        method_18799(target.velocity());
        return this;
    }

    // ---- saved data ----

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        super.method_5652(nbt);
        nbt.method_10582("Dimension", method_37908().method_27983().method_29177().toString());
        nbt.method_10566("Advancements", advancementTracker.writeNbt());
    }

    /** Reads the player's data back, with its advancements, in the world it was saved in. */
    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        super.method_5749(nbt);
        advancementTracker.readNbt(nbt.method_10562("Advancements"));
        if (!nbt.method_10545("Dimension")) return;
        class_3218 world = field_13995.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(nbt.method_10558("Dimension"))));
        if (world != null) setWorld(world);
    }

    // ---- death ----

    @Override
    protected void updatePostDeath() {
        // Respawns on its own after 20 ticks here, unlike Minecraft, where a dead player waits for
        // its client to ask for a respawn.
        if (getDeathTime() >= 19) respawn();
        else super.updatePostDeath();
    }

    /** Back to life at the world spawn, with full health, no effects and only the copy-on-death attachments. */
    public void respawn() {
        // Keeps this same object, unlike Minecraft, which replaces the player with a new one on
        // respawn and copies its data across.
        revive();
        method_6012();
        method_5646();
        fabric_getAttachments().keySet().removeIf(type -> !type.copyOnDeath());
        class_3218 world = field_13995.method_30002();
        class_2338 pos = world.method_43126();
        method_14251(world, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0.0f, 0.0f);
    }
}
