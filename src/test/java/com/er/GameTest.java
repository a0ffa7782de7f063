package com.er;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandinLoader;

import org.junit.jupiter.api.BeforeAll;

/**
 * Boots the mod once per test JVM through the stand-in loader, as the game would (mod constructed,
 * registries bound, configs loaded, setup run, a server started), and hands each test its own spot in
 * the one shared level so that tests do not see each other's entities.
 */
public abstract class GameTest {

    private static final AtomicInteger SPOTS = new AtomicInteger();
    private static final AtomicInteger NAMES = new AtomicInteger();

    protected static StandinLoader game;

    @BeforeAll
    static void boot() {
        game = StandinLoader.boot();
    }

    protected static ServerLevel level() {
        return game.level();
    }

    /** An x coordinate 1000 blocks from every other test's. */
    protected static double spot() {
        return 1000.0 * SPOTS.incrementAndGet();
    }

    /** A new player standing on the ground at a fresh spot. */
    protected static ServerPlayer player() {
        ServerPlayer player = game.joinPlayer("Tester" + NAMES.incrementAndGet());
        player.setPos(spot(), level().groundHeight, 0.5);
        return player;
    }
}
