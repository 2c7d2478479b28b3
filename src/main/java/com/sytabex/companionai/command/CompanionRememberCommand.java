/*
 * Lists every fallen companion returned by CompanionLineage.readAll, one styled line each with
 * name, level, class and epitaph. The epitaph is the fallen companion's highlight event rendered
 * through CompanionDialogue. When no usable highlight exists, it is a generic epitaph.
 */
package com.sytabex.companionai.command;

import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.memory.CompanionLineage;
import com.sytabex.companionai.memory.CompanionMemory;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/** /companionremember — lists the fallen companions. */
public final class CompanionRememberCommand {
    private CompanionRememberCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("companionremember").executes(CompanionRememberCommand::run));
    }

    private static int run(CommandContext<class_2168> ctx) {
        List<CompanionLineage.Fallen> fallen = CompanionLineage.readAll();
        // An empty lineage is not an error: the empty message is sent and the command still
        // returns 1.
        if (fallen.isEmpty()) {
            ctx.getSource().method_9226(
                    () -> class_2561.method_43471("companionai.remember.empty").method_27692(class_124.field_1080), false);
            return 1;
        }
        ctx.getSource().method_9226(
                () -> class_2561.method_43469("companionai.remember.header", fallen.size()).method_27692(class_124.field_1076), false);
        for (CompanionLineage.Fallen f : fallen) {
            // A blank stored name falls back to the translated generic companion entity name.
            class_2561 nameComp = f.name().isEmpty()
                    ? class_2561.method_43471("entity.companionai.companion") : class_2561.method_43470(f.name());
            // The class label's key is "companionai.class." followed by the stored class value.
            class_2561 line = class_2561.method_43469("companionai.remember.entry",
                            nameComp, f.level(), class_2561.method_43471("companionai.class." + f.cls()))
                    .method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(": ").method_27692(class_124.field_1063))
                    .method_10852(epitaph(f).method_27692(class_124.field_1063));
            ctx.getSource().method_9226(() -> line, false);
        }
        return 1;
    }

    private static class_5250 epitaph(CompanionLineage.Fallen f) {
        // A null or empty hiKind skips straight to the generic epitaph.
        if (f.hiKind() != null && !f.hiKind().isEmpty()) {
            // valueOf throws IllegalArgumentException for a stored name that matches no EventKind
            // constant. That exception is swallowed, so such entries also get the generic epitaph.
            try {
                return class_2561.method_43473().method_10852(CompanionDialogue
                        .chronicleComponent(CompanionMemory.EventKind.valueOf(f.hiKind()),
                                f.hiDetail()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return class_2561.method_43473().method_10852(class_2561.method_43471("companionai.memento.epitaph.generic"));
    }
}
