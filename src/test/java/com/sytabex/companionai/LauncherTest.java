package com.sytabex.companionai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LauncherTest {
    @Test
    void helpCommandRunsThroughTheDispatcher() {
        assertTrue(TestGame.run("/companionhelp").contains("companionai.command.help"));
    }
}
