// Stand-in for Minecraft's dedicated server main, playing the host's part for the mod: the loader's start (the
// mod's fabric.mod.json entrypoints; its mixins apply through the stand-in class loader), a server with a flat
// overworld, one joined player, and a console whose lines stand for the player's keyboard and mouse.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.minecraft.*;

public class Main {
    public static final class_2338 SPAWN = new class_2338(0, 64, 0);

    public final MinecraftServer server;
    public final class_3222 player;
    protected final PrintStream out;

    public static void main(String[] args) throws IOException {
        Main main = new Main(System.out);
        main.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public Main(PrintStream out) {
        this(out, false);
    }

    protected Main(PrintStream out, boolean integrated) {
        this.out = out;
        bootstrap();
        entrypoints("main", "onInitialize");
        server = integrated ? new class_1132("world", SPAWN) : new MinecraftServer("world", SPAWN, class_2170.class_5364.field_25420);
        layGround(server.method_30002());
        server.start();
        CommonLifecycleEvents.TAGS_LOADED.invoker().onTagsLoaded(server.getRegistryManager(), false);
        player = new class_3222(server, server.method_30002(), UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
        player.method_5808(SPAWN.method_10263() + 0.5, SPAWN.method_10264(), SPAWN.method_10260() + 0.5, 0, 0);
        beforeJoin();
        server.method_3760().onPlayerConnect(player);
        printMessages();
    }

    /** Loads the vanilla content holders, which registers the blocks, items, effects, entity types and tags. */
    private static void bootstrap() {
        for (Class<?> holder : new Class<?>[] {class_9334.class, class_2246.class, class_1802.class, class_1299.class,
                class_1294.class, class_1893.class, class_1847.class, class_1972.class}) {
            try {
                Class.forName(holder.getName(), true, holder.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Calls every entrypoint of {@code kind} that the fabric.mod.json files on the class path declare. */
    protected static void entrypoints(String kind, String method) {
        try {
            Enumeration<URL> mods = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (entrypoints == null || !entrypoints.has(kind)) continue;
                    for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                        Class<?> type = Class.forName(name.getAsString(), true, ClassLoader.getSystemClassLoader());
                        type.getMethod(method).invoke(type.getConstructor().newInstance());
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("could not start the mod's " + kind + " entrypoints", e);
        }
    }

    /** Flat ground under the spawn and everywhere else no block was set: grass on dirt on stone. */
    private static void layGround(class_3218 world) {
        world.layFlatGround(SPAWN.method_10264() - 1);
    }

    /** The client hooks itself up here, before the player joins. */
    protected void beforeJoin() {
    }

    /** Reads console lines until {@code quit} or the end of input. */
    public void run(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.equals("quit")) break;
            if (line.isEmpty()) continue;
            try {
                if (!execute(line)) out.println("Unknown console line: " + line);
            } catch (RuntimeException e) {
                out.println("Error: " + e);
            }
            printMessages();
        }
    }

    /** Runs one console line; false when it is not one. */
    public boolean execute(String line) {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 20;
                for (int i = 0; i < n; i++) tick();
            }
            case "give" -> {
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(w[1]));
                class_1799 stack = new class_1799(item, w.length > 2 ? Integer.parseInt(w[2]) : 1);
                class_1799 held = player.method_5998(class_1268.field_5808);
                player.method_6122(class_1268.field_5808, stack);
                if (!held.method_7960()) player.method_31548().method_7394(held);
                out.println("Holding " + stack.method_7947() + " " + stack.method_7964().getString());
            }
            case "spawn" -> {
                class_1299<?> type = class_7923.field_41177.method_10223(class_2960.method_60654(w[1]));
                class_1297 entity = type.method_5883(player.method_37908());
                double dx = w.length > 2 ? Double.parseDouble(w[2]) : 2, dz = w.length > 3 ? Double.parseDouble(w[3]) : 0;
                entity.method_5808(player.method_23317() + dx, player.method_23318(), player.method_23321() + dz, 0, 0);
                player.method_37908().method_8649(entity);
                out.println("Spawned " + describe(entity));
            }
            case "setblock" -> {
                class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60654(w[4]));
                player.method_37908().method_8652(new class_2338(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])),
                        block.method_9564(), 3);
            }
            case "use" -> use(w.length > 1 ? w[1] : null);
            case "sneak" -> {
                player.method_5660(!player.method_5715());
                out.println(player.method_5715() ? "Sneaking" : "Standing");
            }
            case "look" -> lookAt(new class_243(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])));
            case "tp" -> player.method_5859(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "status" -> status();
            default -> {
                if (!line.startsWith("/")) return false;
                command(line.substring(1));
            }
        }
        return true;
    }

    /** A chat command typed by the player. */
    protected void command(String command) {
        server.getCommandManager().execute(new class_2168(player, player), command);
    }

    /** One game tick. */
    public void tick() {
        server.tick();
    }

    /** Right-clicks the entity the player looks at, or the nearest one whose type or name is {@code target}, else the block or the air. */
    private void use(String target) {
        class_1268 hand = class_1268.field_5808;
        class_1297 entity = target == null ? lookedAtEntity() : nearest(target).orElse(null);
        if (target != null && entity == null) {
            out.println("No " + target + " nearby");
            return;
        }
        if (entity != null) {
            String outcome = outcome(entity.method_5688(player, hand));
            out.println("Used on " + describe(entity) + ": " + outcome);
            return;
        }
        class_1799 stack = player.method_5998(hand);
        class_1271<class_1799> used = stack.method_7909().method_7836(player.method_37908(), player, hand);
        player.method_6122(hand, used.getValue());
        out.println("Used " + stack.method_7964().getString() + ": " + outcome(used.getResult()));
    }

    private static String outcome(class_1269 result) {
        return result == class_1269.field_5811 || result == class_1269.field_5814 ? "no effect" : "done";
    }

    private class_1297 lookedAtEntity() {
        class_243 eye = player.method_33571(), look = player.method_5828(1.0f);
        class_1297 best = null;
        double bestDistance = 6;
        for (class_1297 e : nearby(6)) {
            class_243 to = e.method_19538().method_1031(0, e.method_17682() / 2, 0).method_1020(eye);
            double along = to.method_1026(look);
            if (along > 0 && along < bestDistance && to.method_1020(look.method_1021(along)).method_1033() < 1.0) {
                best = e;
                bestDistance = along;
            }
        }
        return best;
    }

    private List<class_1297> nearby(double range) {
        return player.method_37908().method_8390(class_1297.class, player.method_5829().method_1014(range), e -> e != player);
    }

    private Optional<class_1297> nearest(String target) {
        return nearby(32).stream()
                .filter(e -> class_7923.field_41177.method_10221(e.method_5864()).toString().endsWith(target)
                        || e.method_5477().getString().equalsIgnoreCase(target))
                .min(Comparator.comparingDouble(player::method_5858));
    }

    private void lookAt(class_243 point) {
        class_243 d = point.method_1020(player.method_33571());
        player.method_36456((float) Math.toDegrees(Math.atan2(-d.field_1352, d.field_1350)));
        player.method_36457((float) -Math.toDegrees(Math.atan2(d.field_1351, Math.hypot(d.field_1352, d.field_1350))));
    }

    private void status() {
        out.println(describe(player));
        List<class_1297> near = nearby(32);
        near.sort(Comparator.comparingDouble(player::method_5858));
        for (class_1297 e : near) out.println("  " + describe(e));
    }

    protected static String describe(class_1297 e) {
        String s = e.method_5477().getString() + " (" + class_7923.field_41177.method_10221(e.method_5864()) + ", id " + e.method_5628() + ") at "
                + String.format("%.1f %.1f %.1f", e.method_23317(), e.method_23318(), e.method_23321());
        if (e instanceof class_1309 living) s += String.format(", health %.1f/%.1f", living.method_6032(), living.method_6063());
        return e instanceof class_1321 tameable ? s + (tameable.method_6181() ? ", tamed" : ", wild") : s;
    }

    /** Prints what reached the player since the last call: chat, action bar and system messages. */
    public void printMessages() {
        for (class_1657.ReceivedMessage m : player.takeNewMessages()) out.println(m);
    }
}
