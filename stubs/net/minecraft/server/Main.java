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
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.*;

public class Main {
    public static final class_2338 SPAWN = new class_2338(0, 64, 0);

    public final MinecraftServer server;
    /** The player the console acts as (after {@code rejoin}, the one that joined). */
    public class_3222 player;
    protected final PrintStream out;

    /**
     * Minecraft's dedicated server entry point loads its settings and a world from disk and serves
     * remote players; this one builds a fresh flat world in memory, joins one local player and
     * reads console lines as that player's actions until quit or the end of input.
     */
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
        player = newPlayer("Player");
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

    /** A player of that name at the spawn, not yet joined. */
    private class_3222 newPlayer(String name) {
        class_3222 p = new class_3222(server, server.method_30002(), UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        p.method_5808(SPAWN.method_10263() + 0.5, SPAWN.method_10264(), SPAWN.method_10260() + 0.5, 0, 0);
        return p;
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
                // The server advances only when a console line asks for it, twenty ticks for a
                // bare tick, instead of on the timed loop of its own that Minecraft's server runs.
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
                player.method_37908().method_8652(blockPos(w), block.method_9564(), 3);
            }
            case "use" -> use(w.length > 1 ? w[1] : null);
            case "attack" -> attack(w.length > 1 ? w[1] : null);
            case "break" -> breakBlock(blockPos(w));
            case "drop" -> {
                class_1799 held = player.method_5998(class_1268.field_5808);
                class_1799 thrown = held.method_7971(w.length > 1 ? Integer.parseInt(w[1]) : held.method_7947());
                player.method_7328(thrown, false);
                out.println(thrown.method_7960() ? "Nothing in hand" : "Dropped " + thrown.method_7947() + " " + thrown.method_7964().getString());
            }
            case "inventory" -> inventory();
            case "select" -> {
                int slot = Integer.parseInt(w[1]);
                if (slot < 0 || slot > 8) return false;
                player.method_31548().selectedSlot = slot;
                class_1799 held = player.method_6047();
                out.println("Slot " + slot + ": " + (held.method_7960() ? "empty" : held.method_7947() + " " + held.method_7964().getString()));
            }
            case "gamemode" -> {
                if (!w[1].equals("creative") && !w[1].equals("survival")) return false;
                class_1656 abilities = player.method_31549();
                abilities.field_7477 = abilities.invulnerable = w[1].equals("creative");
                out.println("Game mode: " + w[1]);
            }
            case "rejoin" -> {
                server.method_3760().remove(player);
                player = newPlayer(w.length > 1 ? w[1] : player.method_5477().getString());
                server.method_3760().onPlayerConnect(player);
                out.println(player.method_5477().getString() + " joined");
            }
            case "creative" -> {
                FabricItemGroupEntries entries = new FabricItemGroupEntries();
                ItemGroupEvents.modifyEntriesEvent(class_5321.method_29179(class_7924.field_44688, class_2960.method_60654(w[1])))
                        .invoker().modifyEntries(entries);
                out.println("Creative tab " + w[1] + ": " + entries.items().size() + " entries");
                for (class_1935 item : entries.items()) out.println("  " + item.method_8389());
            }
            case "data" -> data(w[1], line.split("\\s+", 3)[2]);
            case "sneak" -> {
                player.method_5660(!player.method_5715());
                out.println(player.method_5715() ? "Sneaking" : "Standing");
            }
            case "look" -> lookAt(new class_243(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])));
            case "tp" -> {
                class_3218 world = w.length > 4 ? server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(w[4])))
                        : player.method_51469();
                if (world == null) out.println("No dimension " + w[4]);
                else player.method_14251(world, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                        player.method_36454(), player.method_36455());
            }
            case "status" -> status();
            default -> {
                // Only lines that start with a slash reach the command manager here, and they run
                // with the joined player as the source, unlike Minecraft's server console, which
                // takes every line as a command from the server itself.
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

    private static class_2338 blockPos(String[] w) {
        return new class_2338(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }

    private static String at(class_2338 pos) {
        return pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260();
    }

    /** The entity the player looks at, or the nearest one whose type or name is {@code target} (saying so when none is). */
    private class_1297 targetEntity(String target) {
        class_1297 entity = target == null ? lookedAtEntity() : nearest(target).orElse(null);
        if (target != null && entity == null) out.println("No " + target + " nearby");
        return entity;
    }

    /**
     * Right-clicks the entity the player looks at, or the nearest one whose type or name is {@code target}, else the
     * block it looks at with the held item (whose count creative play keeps); when that passes, the held item's own use.
     */
    private void use(String target) {
        class_1268 hand = class_1268.field_5808;
        class_1297 entity = targetEntity(target);
        if (target != null && entity == null) return;
        if (entity != null) {
            class_1269 result = entity.method_5688(player, hand);
            out.println("Used on " + describe(entity) + ": " + outcome(result));
            if (result != class_1269.field_5811) return;
        }
        class_1799 stack = player.method_5998(hand);
        String name = stack.method_7964().getString();
        if (entity == null && player.method_5745(4.5, 1.0f, false) instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = hit.method_17777();
            class_2680 state = player.method_37908().method_8320(pos);
            class_1269 result = player.method_5715() && !stack.method_7960() ? class_1269.field_5811 : state.method_26204().onUse(state, player.method_37908(), pos, player);
            int count = stack.method_7947();
            if (result == class_1269.field_5811) result = stack.method_7909().method_7884(new class_1838(player, hand, hit));
            if (player.method_31549().field_7477) stack.method_7939(count);
            if (result != class_1269.field_5811) {
                out.println("Used " + name + " on " + class_7923.field_41175.method_10221(player.method_37908().method_8320(pos).method_26204())
                        + " at " + at(pos) + " (" + hit.method_17780() + " face): " + outcome(result));
                return;
            }
        }
        class_1271<class_1799> used = stack.method_7909().method_7836(player.method_37908(), player, hand);
        player.method_6122(hand, used.getValue());
        out.println("Used " + name + ": " + outcome(used.getResult()));
    }

    /** Hits the entity the player looks at, or the nearest one whose type or name is {@code target}, with what it holds. */
    private void attack(String target) {
        class_1297 entity = targetEntity(target);
        if (entity == null) {
            if (target == null) out.println("Nothing to attack");
            return;
        }
        float damage = attackDamage();
        player.onAttacking(entity);
        boolean hurt = entity.method_5643(player.method_48923().method_48802(player), damage);
        out.println("Attacked " + describe(entity) + ": " + (hurt ? "hit for " + damage : "no effect"));
    }

    /** The player's base attack damage plus the attack damage the held stack adds. */
    private float attackDamage() {
        double[] damage = {player.method_5996(class_5134.field_23721).getBaseValue()};
        player.method_6047().method_57354(class_1304.field_6173, (attribute, modifier) -> {
            if (attribute == class_5134.field_23721 && modifier.comp_2450() == class_1322.class_1323.field_6328) damage[0] += modifier.comp_2449();
        });
        return (float) damage[0];
    }

    /** Breaks the block as a player does: BEFORE (which may refuse), then the block goes and drops its items, then AFTER. */
    private void breakBlock(class_2338 pos) {
        class_3218 world = player.method_51469();
        class_2680 state = world.method_8320(pos);
        class_2586 blockEntity = world.method_8321(pos);
        String block = class_7923.field_41175.method_10221(state.method_26204()) + " at " + at(pos);
        if (state.method_26215()) {
            out.println("No block at " + at(pos));
            return;
        }
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, blockEntity)) {
            out.println("Breaking " + block + ": refused");
            return;
        }
        world.method_8650(pos, false);
        if (!player.method_31549().field_7477) {
            for (class_1799 drop : class_2248.method_9609(state, world, pos, blockEntity, player, player.method_6047())) class_2248.method_9577(world, pos, drop);
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, blockEntity);
        out.println("Broke " + block);
    }

    /** The player's non-empty slots, with their enchantments: 0-8 the hotbar, 9-35 the rest, 36-39 armour, 40 the off hand. */
    private void inventory() {
        class_1661 inventory = player.method_31548();
        out.println("Inventory of " + player.method_5477().getString() + " (slot " + inventory.selectedSlot + " in hand):");
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (stack.method_7960()) continue;
            StringBuilder line = new StringBuilder("  " + slot + ": " + stack.method_7947() + " " + stack.method_7964().getString());
            for (var enchantment : stack.method_58657().method_57539()) {
                line.append(", ").append(enchantment.getKey().method_40230().get().method_29177()).append(' ').append(enchantment.getIntValue());
            }
            out.println(line);
        }
    }

    /** Merges the SNBT tags into the entity's saved data and loads it back, as {@code /data merge entity} does. */
    private void data(String target, String snbt) {
        class_1297 entity = targetEntity(target);
        if (entity == null) return;
        entity.readNbt(entity.writeNbt(new class_2487()).method_10543(class_2522.method_10718(snbt)));
        out.println("Modified the data of " + describe(entity));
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
                + String.format("%.1f %.1f %.1f", e.method_23317(), e.method_23318(), e.method_23321()) + " in " + e.method_37908().method_27983().method_29177();
        if (e instanceof class_1309 living) s += String.format(", health %.1f/%.1f", living.method_6032(), living.method_6063())
                + (living.getFrozenTicks() > 0 ? ", frozen " + living.getFrozenTicks() + " ticks" : "");
        if (e instanceof class_1321 tameable) s += tameable.method_6181() ? ", tamed" : ", wild";
        if (e instanceof class_1308 mob && mob.method_5968() != null) s += ", target " + mob.method_5968().method_5477().getString() + " (id " + mob.method_5968().method_5628() + ")";
        return s;
    }

    /** Prints what reached the player since the last call: chat, action bar and system messages. */
    public void printMessages() {
        for (class_1657.ReceivedMessage m : player.takeNewMessages()) out.println(m);
    }
}
