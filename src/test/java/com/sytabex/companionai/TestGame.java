package com.sytabex.companionai;

import com.sytabex.companionai.client.gui.CompanionScreen;
import com.sytabex.companionai.client.hud.CompanionHud;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.memory.OwnerChronicle;
import com.sytabex.companionai.progression.CompanionClass;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_8111;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.client.main.Main;

/**
 * The game the tests play in, started once per test run by the client launcher's own start code: the mod's
 * entrypoints, an integrated server with a flat overworld, one joined player and the client.
 */
public final class TestGame {
    /**
     * One buffer holds every console line's output; run resets it first, so each call returns only
     * what its own lines printed.
     */
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    /**
     * The stream flushes on its own and both ends use UTF-8, so names with non-ASCII letters come
     * back unchanged.
     */
    public static final Main GAME = new Main(new PrintStream(OUTPUT, true, StandardCharsets.UTF_8));

    private TestGame() {
    }

    /** A new mob of {@code type} at {@code dx dz} from the spawn; the caller discards it. */
    public static <T extends class_1297> T spawn(class_1299<T> type, double dx, double dz) {
        T mob = type.method_5883(world());
        // The 0.5 offsets put the mob at the middle of a block, so dx 5 gives x 5.5, standing at
        // the spawn's height.
        mob.method_5808(0.5 + dx, Main.SPAWN.method_10264(), 0.5 + dz, 0, 0);
        world().method_8649(mob);
        return mob;
    }

    public static class_3222 player() {
        return GAME.player;
    }

    public static class_3218 world() {
        return GAME.player.method_51469();
    }

    /** Runs console lines as a player types them; returns what they printed. */
    public static String run(String... lines) {
        OUTPUT.reset();
        for (String line : lines) {
            // An unknown line throws instead of being skipped, so a mistyped step fails the test
            // at the step that has it.
            if (!GAME.execute(line)) throw new IllegalArgumentException("not a console line: " + line);
            GAME.printMessages();
        }
        return OUTPUT.toString(StandardCharsets.UTF_8);
    }

    /** A companion tamed by the player, {@code dx} blocks east of the spawn; the caller discards it. */
    public static CompanionEntity ownedCompanion(double dx) {
        CompanionEntity companion = wildCompanion(dx);
        // The owner is always the one joined player.
        companion.method_6170(GAME.player);
        return companion;
    }

    /** The same, {@code dz} blocks south of the spawn. */
    public static CompanionEntity ownedCompanion(double dx, double dz) {
        CompanionEntity companion = ownedCompanion(dx);
        // This moves the companion after it was spawned at dz 0. With dx 2 and dz 3 it ends at
        // 2.5, 3.5.
        companion.method_5808(0.5 + dx, Main.SPAWN.method_10264(), 0.5 + dz, 0, 0);
        return companion;
    }

    /** An owned companion {@code dx} blocks east of the spawn, of class {@code cls} at {@code level}. */
    public static CompanionEntity ownedCompanion(double dx, CompanionClass cls, int level) {
        return ownedCompanion(dx, 0, cls, level);
    }

    /** The same, {@code dz} blocks south of the spawn. */
    public static CompanionEntity ownedCompanion(double dx, double dz, CompanionClass cls, int level) {
        CompanionEntity companion = ownedCompanion(dx, dz);
        companion.setCompanionClass(cls);
        companion.setLevel(level);
        return companion;
    }

    /** A wild companion {@code dx} blocks east of the spawn. */
    public static CompanionEntity wildCompanion(double dx) {
        return spawn(CompanionAI.COMPANION_ENTITY_TYPE, dx, 0);
    }

    /** Removes entities a test made, so the next test finds only its own. */
    public static void discard(class_1297... entities) {
        // One tick lets the world drop the removed entities before the next test looks for its
        // own.
        for (class_1297 e : entities) e.method_31472();
        GAME.execute("tick 1");
    }

    /** The same for a list of them. */
    public static void discard(List<? extends class_1297> entities) {
        discard(entities.toArray(class_1297[]::new));
    }

    /** The client, for its open screen and options. */
    public static class_310 client() {
        return GAME.client;
    }

    /** An owned companion {@code dx} blocks east of the spawn, named so that {@code use <name>} finds it. */
    public static CompanionEntity ownedCompanion(double dx, String name) {
        return named(ownedCompanion(dx), name);
    }

    /** Gives {@code companion} the name {@code name}; returns it. */
    public static CompanionEntity named(CompanionEntity companion, String name) {
        companion.method_5665(class_2561.method_43470(name));
        return companion;
    }

    /** How many of {@code item} {@code inventory} holds. */
    public static int count(class_1263 inventory, class_1792 item) {
        int n = 0;
        for (int i = 0; i < inventory.method_5439(); i++) {
            // Stacks in every matching slot are added up, so two stacks of 3 give 6.
            if (inventory.method_5438(i).method_31574(item)) n += inventory.method_5438(i).method_7947();
        }
        return n;
    }

    /** A copy of the player's inventory, to put back with {@link #restorePlayer(List)}. */
    public static List<class_1799> saveInventory() {
        class_1661 inv = player().method_31548();
        List<class_1799> saved = new ArrayList<>();
        // Each stack is copied, so later changes to the inventory leave the saved list as it was.
        for (int i = 0; i < inv.method_5439(); i++) saved.add(inv.method_5438(i).method_7972());
        return saved;
    }

    /** Empties the player's main hand. */
    public static void emptyHand() {
        player().method_6122(class_1268.field_5808, class_1799.field_8037);
    }

    /** The companion whose menu the open screen shows, or null when no companion menu is open. */
    public static CompanionEntity menuCompanion() {
        return client().field_1755 instanceof CompanionScreen s ? s.getScreenHandler().getCompanion() : null;
    }

    /** Closes the open screen, and the screens it came from. */
    public static void closeScreens() {
        // At most three closes, so a screen that keeps reopening cannot hold the loop forever.
        for (int i = 0; i < 3 && client().field_1755 != null; i++) run("close");
    }

    /** Closes any screen and menu and puts the player back at the spawn, standing, empty-handed, looking ahead. */
    public static void restorePlayer() {
        // Screens close first, so the teleport and tick below run with no screen open.
        closeScreens();
        class_3222 p = player();
        p.method_7346(); // and the server's menu, should a screen have gone without telling it
        // The sneak line toggles, so it runs only while the player is already sneaking.
        if (p.method_5715()) run("sneak");
        emptyHand();
        // The centre of the spawn block, at height 64.
        run("tp 0.5 64 0.5");
        // Both angles go back to 0 for looking ahead, the pose the tests' look steps start from.
        p.method_36456(0);
        p.method_36457(0);
        // One tick lets the teleport and the emptied hand take effect before the next test.
        run("tick 1");
    }

    /** The same, and puts back the inventory {@link #saveInventory} saved. */
    public static void restorePlayer(List<class_1799> inventory) {
        restorePlayer();
        class_1661 inv = player().method_31548();
        // restorePlayer runs first, so emptying the hand cannot wipe the restored stack. Slots are
        // set by index from 0, so the list must come from saveInventory.
        for (int i = 0; i < inventory.size(); i++) inv.method_5447(i, inventory.get(i));
    }

    /** A plain hit big enough to kill. */
    public static boolean fatalHit(class_1309 e) {
        // 1000 is far above the health the tests give, so a single hit is enough.
        return e.method_5643(e.method_48923().method_48797(class_8111.field_42348, null, null), 1000f);
    }

    /** Gives the player a fresh owner chronicle; returns the real one for {@link #restoreChronicle}. */
    public static OwnerChronicle freshChronicle() {
        // The real chronicle is kept as it is, so restoreChronicle must put it back or the player
        // keeps the blank one.
        OwnerChronicle saved = player().getAttached(OwnerChronicle.ATTACHMENT);
        player().setAttached(OwnerChronicle.ATTACHMENT, new OwnerChronicle());
        return saved;
    }

    public static void restoreChronicle(OwnerChronicle saved) {
        player().setAttached(OwnerChronicle.ATTACHMENT, saved);
    }

    /** Marks the companions' speech the client has shown so far; {@link #saidSince} returns what came after it. */
    public static Set<Object> speechMark() {
        // Entries are matched by identity, so a new line equal to an older one still counts as
        // said after the mark.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        seen.addAll(CompanionHud.historySnapshot());
        return seen;
    }

    /** What the companions said since {@code mark}, after one tick delivered it. */
    public static String saidSince(Set<Object> mark) {
        // The tick comes first, so speech sent by the last step has reached the client's history.
        run("tick 1");
        // Lines are joined with newlines in history order, giving an empty string when nothing new
        // came.
        return CompanionHud.historySnapshot().stream().filter(e -> !mark.contains(e))
                .map(e -> e.line().getString()).collect(Collectors.joining("\n"));
    }

    /** A shift-click on slot {@code slot} of the player's open menu, as the server gets it. */
    public static void shiftClick(int slot) {
        // Button 0 with the shift-click action goes straight to the player's open menu, so no
        // client screen is involved.
        player().currentScreenHandler.method_7593(slot, 0, class_1713.field_7794, player());
    }

    /** The item entities within {@code reach} blocks of {@code dx dz} from the spawn. */
    public static List<class_1542> drops(double dx, double dz, double reach) {
        // Centred the same way as spawn, so dx 3 is x 3.5.
        double x = 0.5 + dx, y = Main.SPAWN.method_10264(), z = 0.5 + dz;
        // A cube reaching reach blocks in every direction from that point; every item entity in it
        // is taken.
        return world().method_8390(class_1542.class,
                new class_238(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> true);
    }

    /** Removes the item entities {@link #drops} finds. */
    public static void discardDrops(double dx, double dz, double reach) {
        discard(drops(dx, dz, reach));
    }
}
