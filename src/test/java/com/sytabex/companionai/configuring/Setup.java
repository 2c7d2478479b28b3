package com.sytabex.companionai.configuring;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.hud.CompanionHud;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_1268;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_465;

/** What the tests of this package share: the player put back, the companions' speech, and mouse clicks on screens. */
final class Setup {
    private Setup() {
    }

    static class_310 client() {
        return TestGame.GAME.client;
    }

    /** Closes any screen and puts the player back at the spawn, standing, empty-handed, looking ahead. */
    static void restorePlayer() {
        while (client().field_1755 != null) TestGame.run("close");
        class_3222 p = TestGame.player();
        if (p.method_5715()) TestGame.run("sneak");
        p.method_6122(class_1268.field_5808, class_1799.field_8037);
        TestGame.run("tp 0.5 64 0.5");
        p.method_36456(0);
        p.method_36457(0);
        TestGame.run("tick 1");
    }

    /** Marks the companions' speech heard so far; {@link #saidSince} returns what they said after it. */
    static Set<Object> mark() {
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        seen.addAll(CompanionHud.historySnapshot());
        return seen;
    }

    static String saidSince(Set<Object> mark) {
        return CompanionHud.historySnapshot().stream().filter(e -> !mark.contains(e))
                .map(e -> e.line().getString()).collect(Collectors.joining("\n"));
    }

    /** Moves the mouse over the open screen's {@code slot} (the screen sees it while rendering) and clicks it. */
    static void clickSlot(class_1735 slot, int button) {
        class_437 screen = client().field_1755;
        int mx = panel(screen, "field_2776") + slot.field_7873 + 8, my = panel(screen, "field_2800") + slot.field_7872 + 8;
        screen.renderWithTooltip(new class_332(), mx, my, 0);
        screen.method_25402(mx, my, button);
        TestGame.run("tick 1");
    }

    /** Where the open container screen placed its panel (the slots' coordinates are relative to it). */
    private static int panel(class_437 screen, String field) {
        try {
            Field f = class_465.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.getInt(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
