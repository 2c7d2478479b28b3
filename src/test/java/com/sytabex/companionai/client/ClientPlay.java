package com.sytabex.companionai.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** What the client tests share: the HUD as drawn, and config files put back as found. */
final class ClientPlay {
    private ClientPlay() {
    }

    /** Fires one HUD render and returns the strings it drew. */
    static List<String> hud() {
        // A new context on every call, so only this render's text is returned.
        class_332 context = new class_332();
        // The render goes through the registered callback event, so every HUD layer hooked on it
        // draws.
        HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779() { });
        return context.getDrawnText();
    }

    static Path config(String relative) {
        return FabricLoader.getInstance().getConfigDir().resolve(relative);
    }

    /** A file's bytes as found (null when absent), to be put back with {@link #restore}. */
    static byte[] read(Path file) {
        try {
            // null, not an empty array, marks an absent file, so restore deletes it rather than
            // write an empty one.
            return Files.exists(file) ? Files.readAllBytes(file) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String text(Path file) {
        byte[] bytes = read(file);
        // An absent file reads as an empty string. The bytes decode with the platform's default
        // charset.
        return bytes == null ? "" : new String(bytes);
    }

    static void restore(Path file, byte[] bytes) {
        try {
            // null deletes a file the test created, so a config that did not exist before is gone
            // again.
            if (bytes == null) Files.deleteIfExists(file);
            else Files.write(file, bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
