/*
 * Runs the loader-independent registrations in a fixed order, guarded by a static flag so repeated
 * calls from setup and payload registration do nothing. The config loads first, then networking,
 * the welcome book, spawning, memory, excursions, and finally the death and rune-drop listeners.
 */
package com.sytabex.companionai;

import com.sytabex.companionai.book.WelcomeBook;
import com.sytabex.companionai.config.CompanionConfig;
import com.sytabex.companionai.entity.pseudodeath.PseudoDeathListener;
import com.sytabex.companionai.entity.skill.lethal_guard.LethalGuardDeathListener;
import com.sytabex.companionai.entity.skill.revive.ReviveDeathListener;
import com.sytabex.companionai.entity.skill.totem.TotemDeathListener;
import com.sytabex.companionai.excursion.Excursions;
import com.sytabex.companionai.memory.BehaviorProfiles;
import com.sytabex.companionai.memory.OwnerChronicle;
import com.sytabex.companionai.network.ModNetwork;
import com.sytabex.companionai.runes.LegendaryRuneDropListener;
import com.sytabex.companionai.spawn.CompanionHomes;
import com.sytabex.companionai.spawn.RecruitFriend;
import com.sytabex.companionai.spawn.StarterCompanionSpawner;

/**
 * Inicialização comum aos dois carregadores. Roda uma única vez, mesmo que
 * seja chamada de mais de um lugar.
 */
public final class CompanionCommonInit {
    private CompanionCommonInit() {}

    private static boolean done = false;

    public static void init() {
        if (done) return;
        // The flag is set before any step runs. If a step throws, later calls return at once and
        // the remaining steps never run.
        done = true;
        CompanionMod.LOGGER.info("Inicializando o que é comum aos carregadores...");

        // ===== Estado =====
        CompanionConfig.load();     // primeiro, antes dos demais registros

        // ===== Rede =====
        ModNetwork.register();

        // ===== Livro de boas-vindas =====
        WelcomeBook.register();

        // ===== Cenário =====
        StarterCompanionSpawner.register();
        CompanionHomes.register();
        RecruitFriend.register();

        // ===== Memória =====
        OwnerChronicle.register();
        BehaviorProfiles.register();

        // ===== Excursão =====
        Excursions.register();

        // ===== Morte =====
        PseudoDeathListener.register();
        TotemDeathListener.register();
        ReviveDeathListener.register();
        LethalGuardDeathListener.register();
        LegendaryRuneDropListener.register();

        CompanionMod.LOGGER.info("Comum inicializado.");
    }
}
