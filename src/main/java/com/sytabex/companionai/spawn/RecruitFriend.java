package com.sytabex.companionai.spawn;

import com.sytabex.companionai.CompanionAI;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.Skill;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5819;

/**
 * Recruit Friend: cria um novo companion para o jogador. Custo em diamantes e
 * esmeraldas que aumenta junto com o número de companions dele por perto;
 * cooldown por jogador; o recruta nasce perto do jogador com nível 1-10 e uma
 * classe aleatória (nunca Aprendiz nem a do caller).
 */
public final class RecruitFriend {

    private RecruitFriend() {}

    /** 4,5 dias de jogo (90 minutos). */
    public static final int COOLDOWN_TICKS = 108000;

    /** Última recruta do jogador (tick do mundo). */
    public static final AttachmentType<Long> COOLDOWN = AttachmentRegistry.create(
            class_2960.method_60655("companionai", "recruit_cooldown"),
            b -> b.persistent(Codec.LONG).copyOnDeath()
    );

    /** Custo base: 4 diamantes + 8 esmeraldas; +4/+8 por companion. */
    private static final int BASE_DIAMOND = 4;
    private static final int STEP_DIAMOND = 4;
    private static final int BASE_EMERALD = 8;
    private static final int STEP_EMERALD = 8;

    /** Raio em que os companions do jogador contam para o custo. */
    private static final double COUNT_RADIUS = 256.0;

    public static void register() {
        if (COOLDOWN == null) {
            throw new IllegalStateException("RecruitFriend.COOLDOWN não registrado");
        }
    }

    /**
     * Executa a recruta, iniciada por {@code caller}. Todas as validações
     * (nível do caller, cooldown, materiais, espaço perto do jogador)
     * acontecem aqui; falha avisa o jogador.
     */
    public static void recruit(class_3222 player, CompanionEntity caller) {
        if (caller.getLevel() < Skill.RECRUIT_FRIEND.getUnlockLevel()) {
            player.method_43496(class_2561.method_43469("companionai.recruit.too_low",
                    Skill.RECRUIT_FRIEND.getUnlockLevel()));
            return;
        }

        class_3218 world = player.method_51469();
        long now = world.method_8510();
        // Long.MIN_VALUE marks "never recruited"; subtracting it from now would overflow, which is
        // why it is checked before computing elapsed.
        long last = player.getAttachedOrElse(COOLDOWN, Long.MIN_VALUE);
        if (last != Long.MIN_VALUE) {
            long elapsed = now - last;
            if (elapsed < COOLDOWN_TICKS) {
                // 1200 ticks per minute, rounded up so the wait never reads as 0 while time
                // remains; 1 tick left gives 1 minute.
                int minsLeft = (int) Math.ceil((COOLDOWN_TICKS - elapsed) / 1200.0);
                player.method_43496(class_2561.method_43469("companionai.recruit.cooldown", minsLeft));
                return;
            }
        }

        // Companions domados do jogador perto dele contam para o custo.
        int count = Math.max(1, world.method_8390(CompanionEntity.class,
                player.method_5829().method_1014(COUNT_RADIUS),
                c -> c.method_6181() && c.method_6171(player)).size());
        int needDiamond = BASE_DIAMOND + STEP_DIAMOND * count;
        int needEmerald = BASE_EMERALD + STEP_EMERALD * count;
        // Counts every slot in the inventory before taking anything, so a shortfall never leaves
        // the player with items partly removed.
        if (countItem(player, class_1802.field_8477) < needDiamond
                || countItem(player, class_1802.field_8687) < needEmerald) {
            player.method_43496(class_2561.method_43469("companionai.recruit.cost",
                    needDiamond, needEmerald));
            return;
        }

        // findSpot falls back to the player's own block, so this null branch is never reached with
        // the current findSpot.
        class_2338 spot = findSpot(world, player.method_24515());
        if (spot == null) {
            player.method_43496(class_2561.method_43471("companionai.recruit.no_space"));
            return;
        }

        CompanionEntity recruit = CompanionAI.COMPANION_ENTITY_TYPE.method_5883(world);
        // The early return comes before consume, so a failed entity creation costs the player
        // nothing and does not start the cooldown.
        if (recruit == null) {
            return;
        }
        // Consome os materiais só depois de tudo validado e o mob criado.
        consume(player, class_1802.field_8477, needDiamond);
        consume(player, class_1802.field_8687, needEmerald);

        // Adding 0.5 centres the recruit on the block; it faces the player's yaw with zero pitch.
        recruit.method_5808(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5,
                player.method_36454(), 0.0F);
        // Initialization runs before the level, class and owner are set, so the values below
        // override anything it rolls.
        recruit.method_5943(world, world.method_8404(spot), class_3730.field_16471, null);
        recruit.setLevel(1 + world.field_9229.method_43048(10)); // nível 1-10
        recruit.setCompanionClass(randomClassExcept(caller.getCompanionClass(), world.field_9229));
        // Health is set after the level and class, presumably because those can change max health;
        // setting it earlier could leave the recruit below full health.
        recruit.method_6033(recruit.method_6063());
        recruit.method_6170(player);
        recruit.method_5971();
        recruit.method_24346(false);
        world.method_8649(recruit);

        world.method_14199(class_2398.field_11211,
                recruit.method_23317(), recruit.method_23323(1.0), recruit.method_23321(), 24, 0.4, 0.6, 0.4, 0.0);
        world.method_8396(null, recruit.method_24515(), class_3417.field_14709,
                class_3419.field_15254, 0.6F, 1.3F);
        // The cooldown is stamped only after a successful spawn, so every earlier failure lets the
        // player retry immediately.
        player.setAttached(COOLDOWN, now);
        player.method_43496(class_2561.method_43469("companionai.recruit.success",
                recruit.method_5477(),
                class_2561.method_43471(recruit.getCompanionClass().translationKey()),
                recruit.getLevel()));
    }

    /** Classe aleatória, exceto Aprendiz e a do caller. */
    private static CompanionClass randomClassExcept(CompanionClass except, class_5819 random) {
        List<CompanionClass> pool = new ArrayList<>();
        for (CompanionClass c : CompanionClass.values()) {
            if (c != CompanionClass.APPRENTICE && c != except) {
                pool.add(c);
            }
        }
        // The pool is non-empty only if the enum has a class other than APPRENTICE and the
        // caller's own class; an empty pool makes nextInt throw.
        return pool.get(random.method_43048(pool.size()));
    }

    private static int countItem(class_1657 player, class_1792 item) {
        int n = 0;
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(item)) {
                n += s.method_7947();
            }
        }
        return n;
    }

    private static void consume(class_1657 player, class_1792 item, int count) {
        int left = count;
        class_1661 inv = player.method_31548();
        // Stops as soon as the requested amount is taken; recruit has already verified the total,
        // so left always reaches zero.
        for (int i = 0; i < inv.method_5439() && left > 0; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(item)) {
                int take = Math.min(left, s.method_7947());
                s.method_7934(take);
                left -= take;
            }
        }
    }

    /**
     * Posição livre (pés e cabeça livres, chão sólido) a até 2 blocos ao redor
     * do centro; sem nenhuma, o próprio centro.
     */
    private static class_2338 findSpot(class_3218 world, class_2338 center) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // The player's own column is skipped so the recruit does not spawn inside the
                // player.
                if (dx == 0 && dz == 0) {
                    continue;
                }
                class_2338 feet = center.method_10069(dx, 0, dz);
                // Feet and head must have empty collision shapes and the block below must have a
                // collision shape, so the recruit stands on solid ground.
                if (passable(world, feet) && passable(world, feet.method_10084())
                        && !passable(world, feet.method_10074())) {
                    return feet;
                }
            }
        }
        // Returning the center even when it is blocked means recruitment never fails for lack of
        // space.
        return center;
    }

    private static boolean passable(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_26220(world, pos).method_1110();
    }
}
