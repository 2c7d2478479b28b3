/*
 * Registers a no-argument command that sends one translatable help text to the caller and returns
 * 1.
 */
package com.sytabex.companionai.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/** /companionhelp — prints the help text to the player. */
public final class CompanionHelpCommand {
    private CompanionHelpCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("companionhelp").executes(CompanionHelpCommand::run));
    }

    private static int run(CommandContext<class_2168> ctx) {
        // The whole help content comes from this translation key, so changing the help means
        // changing that key's translation.
        ctx.getSource().method_9226(() -> class_2561.method_43471("companionai.command.help.text"), false);
        return 1;
    }
}
