// Stand-in for Minecraft's client/MinecraftClient, only what CompanionAI calls.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * The client: the open screen, the player and world it plays in (set by the launcher), options, a fixed-width text
 * renderer, a window that is never shown, a sound manager that plays nothing. Tasks handed to {@link #execute} from
 * another thread wait for {@link #tick()} on the thread that made the client.
 */
public class class_310 implements Executor {
    private static class_310 instance;
    public class_638 field_1687; // world
    public final class_315 field_1690 = new class_315(); // options
    public class_746 field_1724; // player
    public class_437 field_1755; // currentScreen
    public class_636 field_1761; // interactionManager
    public final class_327 field_1772 = new class_327(); // textRenderer
    private final class_1041 window;
    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_1132 server;

    /** A client with a window of the default size, 854x480. */
    public class_310() {
        this(854, 480);
    }

    public class_310(int windowWidth, int windowHeight) {
        this.window = new class_1041(windowWidth, windowHeight);
        this.field_1761 = new class_636(this);
        instance = this;
    }

    public static class_310 method_1551() { return instance; } // getInstance

    /** Closes the open screen (removed), then opens {@code screen} at the window's scaled size; null shows no screen. */
    public void method_1507(class_437 screen) { // setScreen
        if (field_1755 != null && screen != field_1755) field_1755.method_25432();
        // Null stays null here, unlike Minecraft, which opens the title screen when no world is
        // loaded.
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
    }

    /** The client plays in {@code world} from now on, its player too (after a respawn packet). */
    public void joinWorld(class_638 world) {
        field_1687 = world;
        if (field_1724 != null) field_1724.setWorld(world);
    }

    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** One client tick: runs the tasks other threads handed over, then ticks the open screen. */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        if (field_1755 != null) field_1755.tick();
    }

    public class_1144 method_1483() { return soundManager; } // getSoundManager
    public class_1060 method_1531() { return textureManager; } // getTextureManager
    public class_1041 method_22683() { return window; } // getWindow

    /** The integrated server the client plays on. */
    public class_1132 method_1576() { return server; } // getServer

    public void setServer(class_1132 server) {
        this.server = server;
    }

    /** The multiplayer server joined; this client only plays on its integrated server. */
    public class_642 method_1558() { return null; } // getCurrentServerEntry
}
