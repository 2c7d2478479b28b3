package com.sytabex.companionai;

import com.sytabex.companionai.entity.CompanionEntity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1430;
import net.minecraft.class_1548;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.client.main.Main;

/**
 * The game the tests play in, started once per test run by the client launcher's own start code: the mod's
 * entrypoints, an integrated server with a flat overworld, one joined player and the client.
 */
public final class TestGame {
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    public static final Main GAME = new Main(new PrintStream(OUTPUT, true, StandardCharsets.UTF_8));

    /**
     * Victims for the tests: the stand-in registers no vanilla mobs, so the tests register a hostile and an animal
     * type of their own (spawn them with {@link #spawn}).
     */
    public static final class_1299<class_1548> HOSTILE = register("creeper", class_1299.class_1300.method_5903(class_1548::new, class_1311.field_17715));
    public static final class_1299<class_1430> ANIMAL = register("cow", class_1299.class_1300.method_5903(class_1430::new, class_1311.field_6294));

    private TestGame() {
    }

    private static <T extends class_1297> class_1299<T> register(String path, class_1299.class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("test", path), builder.method_5905(path));
    }

    /** A new mob of {@code type} at {@code dx dz} from the spawn; the caller discards it. */
    public static <T extends class_1297> T spawn(class_1299<T> type, double dx, double dz) {
        T mob = type.method_5883(world());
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
            if (!GAME.execute(line)) throw new IllegalArgumentException("not a console line: " + line);
            GAME.printMessages();
        }
        return OUTPUT.toString(StandardCharsets.UTF_8);
    }

    /** A companion tamed by the player, {@code dx} blocks east of the spawn; the caller discards it. */
    public static CompanionEntity ownedCompanion(double dx) {
        CompanionEntity companion = wildCompanion(dx);
        companion.method_6170(GAME.player);
        return companion;
    }

    /** A wild companion {@code dx} blocks east of the spawn. */
    public static CompanionEntity wildCompanion(double dx) {
        CompanionEntity companion = CompanionAI.COMPANION_ENTITY_TYPE.method_5883(world());
        companion.method_5808(0.5 + dx, Main.SPAWN.method_10264(), 0.5, 0, 0);
        world().method_8649(companion);
        return companion;
    }

    /** Removes entities a test made, so the next test finds only its own. */
    public static void discard(class_1297... entities) {
        for (class_1297 e : entities) e.method_31472();
        GAME.execute("tick 1");
    }
}
