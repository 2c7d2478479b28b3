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
import net.fabricmc.fabric.impl.networking.PlayLink;
import net.minecraft.*;

public class Main extends net.minecraft.server.Main {
    public class_310 client;
    private CommandDispatcher<FabricClientCommandSource> clientCommands;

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
        HudRenderCallback.EVENT.invoker().onHudRender(new class_332(), new class_9779() { });
    }

    @Override
    public boolean execute(String line) {
        String[] w = line.split("\\s+", 2);
        switch (w[0]) {
            case "key" -> key(w[1]);
            case "screen" -> screen();
            case "click" -> click(w[1]);
            case "type" -> type(w[1]);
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

    /** A key press: {@code G}. */
    private void key(String key) {
        int code = Character.toUpperCase(key.charAt(0));
        if (client.field_1755 != null) {
            client.field_1755.method_25404(code, 0, 0);
            return;
        }
        class_304.onKeyPressed(code);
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
        class_332 context = new class_332();
        screen.renderWithTooltip(context, 0, 0, 0);
        out.println("  drew: " + String.join(" | ", context.getDrawnText()));
    }

    /** A widget's message, or its tooltip when it shows only an icon. */
    private static String label(class_339 w) {
        String label = w.method_25369().getString();
        return label.isEmpty() && w.getTooltip() != null ? w.getTooltip().getContent().getString() : label;
    }

    /** Clicks the n-th widget that {@code screen} lists, or the first whose label contains {@code target}. */
    private void click(String target) {
        if (client.field_1755 == null) {
            out.println("No screen open");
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
            out.println("No widget " + target);
            return;
        }
        // What the server sends back while the click is handled reaches the client after it, as over a network.
        List<Runnable> replies = new ArrayList<>();
        java.util.concurrent.Executor clientThread = PlayLink.clientThread;
        PlayLink.clientThread = replies::add;
        try {
            hit.method_25402(hit.method_46426() + 1, hit.method_46427() + 1, 0);
        } finally {
            PlayLink.clientThread = clientThread;
        }
        if (hit instanceof class_342) client.field_1755.method_25395(hit);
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
