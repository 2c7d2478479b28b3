// Stand-in for Minecraft's client main, playing the host's part for the mod: the server start of
// net.minecraft.server.Main on an integrated server, plus the mod's client entrypoints and a client whose screens,
// keys and client commands the console lines drive.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.impl.networking.PlayLink;
import net.minecraft.*;
import org.lwjgl.glfw.GLFW;

public class Main extends net.minecraft.server.Main {
    public class_310 client;
    private CommandDispatcher<FabricClientCommandSource> clientCommands;
    /** Where the mouse is: the last point pressed. */
    private int mouseX, mouseY;
    /** What the HUD drew on the last frame. */
    private class_332 hud = new class_332();

    /**
     * args is ignored; Minecraft's client main reads launch options from it and opens a window.
     */
    public static void main(String[] args) throws IOException {
        Main main = new Main(System.out);
        main.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public Main(PrintStream out) {
        super(out, true);
    }

    @Override
    protected void beforeJoin() {
        entrypoints("client", "onInitializeClient");
        client = new class_310();
        client.setServer((class_1132) server);
        client.field_1687 = new class_638(server.method_30002());
        client.field_1724 = new class_746(client, client.field_1687, player.method_5667(), "Player");
        PlayLink.clientOf = p -> p == player ? client : null;
        PlayLink.playerOf = c -> c == client ? player : null;
        PlayLink.screenOpener = class_3929::open;
        clientCommands = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, new class_7157());
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
    }

    @Override
    public void tick() {
        super.tick();
        tick0();
        // One frame per tick here; Minecraft draws frames apart from ticks, as often as the frame
        // rate allows.
        frame();
    }

    /** One frame: the HUD, then the open screen and what is drawn over it, which the HUD keeps. */
    private void frame() {
        class_332 context = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779() { });
        class_437 screen = client.field_1755;
        if (screen != null) {
            // The screen draws into a context that is thrown away; in Minecraft, the screen and
            // the afterRender hooks share one context.
            screen.method_25394(new class_332(), mouseX, mouseY, 0);
            ScreenEvents.afterRender(screen).invoker().afterRender(screen, context, mouseX, mouseY, 0);
        }
        hud = context;
    }

    @Override
    public boolean execute(String line) {
        String[] w = line.split("\\s+", 2);
        switch (w[0]) {
            case "key" -> key(w[1]);
            case "screen" -> screen();
            case "click" -> click(w[1]);
            case "type" -> type(w[1]);
            case "shift" -> {
                boolean held = !class_437.method_25442();
                class_3675.setKeyPressed(GLFW.GLFW_KEY_LEFT_SHIFT, held);
                out.println(held ? "Holding shift" : "Shift released");
            }
            case "hud" -> {
                out.println("HUD:");
                for (class_332.Drawn d : hud.getDrawn()) out.println("  " + d);
            }
            case "close" -> {
                if (client.field_1755 != null) client.field_1755.method_25419();
            }
            default -> {
                if (!super.execute(line)) return false;
                if (line.startsWith("tick")) return true;
            }
        }
        tick0();
        return true;
    }

    /** Prints the messages the player was sent, then those its client showed itself. */
    @Override
    public void printMessages() {
        super.printMessages();
        if (client != null) for (class_1657.ReceivedMessage m : client.field_1724.takeNewMessages()) out.println(m);
    }

    /** Brings the client player to where the server player is, and runs what the client has queued. */
    private void tick0() {
        class_746 self = client.field_1724;
        self.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
        self.method_5660(player.method_5715());
        client.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    @Override
    protected void command(String command) {
        String name = command.split(" ", 2)[0];
        if (clientCommands.getRoot().getChild(name) == null) {
            super.command(command);
            return;
        }
        try {
            clientCommands.execute(command, new FabricClientCommandSource() { });
        } catch (CommandSyntaxException e) {
            out.println(e.getMessage());
        }
    }

    /** A key press: a letter ({@code G}), {@code enter} or {@code escape}; E with no screen open shows the inventory. */
    private void key(String key) {
        int code = switch (key.toLowerCase()) {
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "escape" -> GLFW.GLFW_KEY_ESCAPE;
            default -> Character.toUpperCase(key.charAt(0));
        };
        if (client.field_1755 != null) {
            client.field_1755.method_25404(code, 0, 0);
            return;
        }
        // E is fixed here; Minecraft opens the inventory on whatever key is bound to it.
        if (code == GLFW.GLFW_KEY_E) client.method_1507(new class_490(client.field_1724));
        else class_304.onKeyPressed(code);
    }

    private List<class_364> widgets() {
        List<class_364> widgets = new ArrayList<>();
        for (class_364 child : client.field_1755.children()) {
            if (child instanceof class_339 w && w.visible) widgets.add(child);
        }
        return widgets;
    }

    /** The open screen: its title, numbered buttons and fields, and the text it drew. */
    private void screen() {
        class_437 screen = client.field_1755;
        if (screen == null) {
            out.println("No screen open");
            return;
        }
        out.println("Screen: " + screen.getTitle().getString());
        List<class_364> widgets = widgets();
        for (int i = 0; i < widgets.size(); i++) {
            class_339 w = (class_339) widgets.get(i);
            String label = label(w);
            String kind = w instanceof class_342 field ? "field \"" + field.method_1882() + "\"" : "button";
            out.println("  [" + (i + 1) + "] " + kind + " " + label + (w.field_22763 ? "" : " (inactive)"));
        }
        if (screen instanceof class_465<?> handled) {
            for (class_1735 slot : handled.getScreenHandler().field_7761) {
                class_1799 stack = slot.method_7677();
                out.println("  slot " + slot.field_7874 + " at " + (handled.panelX() + slot.field_7873) + " " + (handled.panelY() + slot.field_7872)
                        + ": " + (stack.method_7960() ? "empty" : stack.method_7947() + " " + class_7923.field_41178.method_10221(stack.method_7909())));
            }
        }
        for (class_332.Drawn d : drawn(screen)) out.println("  " + d);
    }

    /** What the screen draws with the mouse where it is. */
    private List<class_332.Drawn> drawn(class_437 screen) {
        class_332 context = new class_332();
        screen.renderWithTooltip(context, mouseX, mouseY, 0);
        return context.getDrawn();
    }

    /** A widget's message, or its tooltip when it shows only an icon. */
    private static String label(class_339 w) {
        String label = w.method_25369().getString();
        return label.isEmpty() && w.getTooltip() != null ? w.getTooltip().getContent().getString() : label;
    }

    /**
     * Clicks the n-th widget that {@code screen} lists, or the first whose label contains {@code target}, else the
     * first drawn text that contains it; {@code x y [right]} presses the screen at that point.
     */
    private void click(String target) {
        class_437 screen = client.field_1755;
        if (screen == null) {
            out.println("No screen open");
            return;
        }
        String[] point = target.split("\\s+");
        if (point.length >= 2 && point[0].matches("-?\\d+") && point[1].matches("-?\\d+")) {
            press(screen, Integer.parseInt(point[0]), Integer.parseInt(point[1]), point.length > 2 && point[2].equals("right") ? 1 : 0);
            return;
        }
        List<class_364> widgets = widgets();
        class_339 hit = null;
        if (target.matches("\\d+")) {
            int n = Integer.parseInt(target);
            if (n >= 1 && n <= widgets.size()) hit = (class_339) widgets.get(n - 1);
        } else {
            for (class_364 child : widgets) {
                class_339 w = (class_339) child;
                if (label(w).toLowerCase().contains(target.toLowerCase())) {
                    hit = w;
                    break;
                }
            }
        }
        if (hit == null) {
            for (class_332.Drawn d : drawn(screen)) {
                if (d.kind().equals("text") && d.what().toLowerCase().contains(target.toLowerCase())) {
                    press(screen, d.x() + 1, d.y() + 1, 0);
                    return;
                }
            }
            out.println("No widget or text " + target);
            return;
        }
        class_339 widget = hit;
        withReplies(() -> {
            widget.method_25402(widget.method_46426() + 1, widget.method_46427() + 1, 0);
            if (widget instanceof class_342) screen.method_25395(widget);
        });
    }

    /** The mouse moves to x y (the screen draws with it there), then presses {@code button} there. */
    private void press(class_437 screen, int x, int y, int button) {
        mouseX = x;
        mouseY = y;
        screen.renderWithTooltip(new class_332(), x, y, 0);
        boolean[] taken = new boolean[1];
        withReplies(() -> taken[0] = screen.method_25402(x, y, button));
        if (!taken[0]) out.println("Nothing to press at " + x + " " + y);
    }

    /** Runs a click; what the server sends back while it is handled reaches the client after it, as over a network. */
    private void withReplies(Runnable click) {
        List<Runnable> replies = new ArrayList<>();
        java.util.concurrent.Executor clientThread = PlayLink.clientThread;
        PlayLink.clientThread = replies::add;
        try {
            click.run();
        } finally {
            PlayLink.clientThread = clientThread;
        }
        replies.forEach(Runnable::run);
    }

    /** Types into the focused field, or the first one. */
    private void type(String text) {
        if (client.field_1755 == null) {
            out.println("No screen open");
            return;
        }
        class_342 field = client.field_1755.getFocused() instanceof class_342 f ? f : null;
        for (class_364 child : widgets()) {
            if (field == null && child instanceof class_342 f) field = f;
        }
        if (field == null) {
            out.println("No text field");
            return;
        }
        field.write(text);
    }
}
