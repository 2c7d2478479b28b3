package com.sytabex.companionai.configuring;

import com.sytabex.companionai.TestGame;

import java.lang.reflect.Field;

import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;

/** What the tests of this package share: mouse clicks on screens. */
final class Setup {
    private Setup() {
    }

    /** Moves the mouse over the open screen's {@code slot} (the screen sees it while rendering) and clicks it. */
    static void clickSlot(class_1735 slot, int button) {
        class_437 screen = TestGame.client().field_1755;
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
