package com.sytabex.companionai.client;

import com.sytabex.companionai.client.gui.CompanionChatHistoryScreen;
import com.sytabex.companionai.client.gui.CompanionRosterScreen;
import com.sytabex.companionai.client.hud.PartyFrameHud;
import com.sytabex.companionai.client.platform.ClientNet;
import com.sytabex.companionai.network.CompanionCommandPayload;
import com.sytabex.companionai.network.OpenNearestCompanionPayload;
import com.sytabex.companionai.network.RecallCompanionsPayload;
import com.sytabex.companionai.network.ScatterCompanionsPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side key dispatch for the mod's keybinds. Packets go through
 * {@link ClientNet}.
 */
public final class ClientKeyActions {

    private ClientKeyActions() {}

    /** Asks the server to open the nearest companion. */
    public static void openNearest() {
        ClientNet.send(OpenNearestCompanionPayload.INSTANCE);
    }

    /** Requests a recall of owned companions; the flag carries whether Shift is held. */
    public static void recall(Minecraft client) {
        ClientNet.send(new RecallCompanionsPayload(client.player.isShiftKeyDown()));
    }

    /** Asks the server to scatter owned companions. */
    public static void scatter() {
        ClientNet.send(ScatterCompanionsPayload.INSTANCE);
    }

    /** Client-only — opens the chat history screen. */
    public static void openChatHistory(Minecraft client) {
        client.setScreen(new CompanionChatHistoryScreen());
    }

    /** Opens the party roster. */
    public static void openRoster(Minecraft client) {
        client.setScreen(new CompanionRosterScreen());
    }

    /** Toggles the party frames overlay. */
    public static void togglePartyFrame(Minecraft client) {
        PartyFrameHud.toggle(client);
    }

    /**
     * Aim-order: commands the companions on whatever you're looking at — a
     * living entity or a block spot. Uses a fixed 48-block reach and resolves
     * entity-vs-block by which is nearer, so aiming at a tree never picks a
     * villager standing behind it.
     */
    public static void directedCommand(Minecraft client) {
        LocalPlayer player = client.player;
        // Ray end point is eye position plus 48 blocks along the view vector.
        double range = 48.0;
        Vec3 from = player.getEyePosition();
        Vec3 view = player.getViewVector(1.0F);
        Vec3 to = from.add(view.scale(range));

        // Nearest block along the look ray.
        HitResult blockHit = player.pick(range, 1.0F, false);
        // With no block hit the distance is MAX_VALUE, so any entity hit wins.
        double blockDistSq = blockHit.getType() == HitResult.Type.BLOCK
                ? blockHit.getLocation().distanceToSqr(from)
                : Double.MAX_VALUE;

        // The box swept along the look ray, grown by one block, bounds the entity search; the
        // squared range cap matches the 48-block reach.
        AABB sweep = player.getBoundingBox().expandTowards(view.scale(range)).inflate(1.0D);
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(player, from, to, sweep,
                e -> !e.isSpectator() && e.isPickable() && e.isAlive() && e instanceof LivingEntity && e != player,
                range * range);

        // Nearer of the two wins — so pointing at terrain beside a villager
        // orders a move, not a follow.
        boolean all = player.isShiftKeyDown();
        if (entityHit != null && entityHit.getLocation().distanceToSqr(from) < blockDistSq) {
            // The entity order carries the Shift-held flag for all companions; the block order
            // below always sends false.
            ClientNet.send(new CompanionCommandPayload(true, entityHit.getEntity().getId(), BlockPos.ZERO, all));
        } else if (blockHit.getType() == HitResult.Type.BLOCK) {
            ClientNet.send(new CompanionCommandPayload(false, 0, ((BlockHitResult) blockHit).getBlockPos(), false));
        }
    }
}
