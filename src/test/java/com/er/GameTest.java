package com.er;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicInteger;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.StandinLoader;

import org.junit.jupiter.api.BeforeAll;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Boots the mod once per test JVM through the stand-in loader, as the game would (mod constructed,
 * registries bound, configs loaded, setup run, a server started), and hands each test its own spot in
 * the one shared level so that tests do not see each other's entities.
 */
public abstract class GameTest {

    private static final AtomicInteger SPOTS = new AtomicInteger();
    private static final AtomicInteger NAMES = new AtomicInteger();

    protected static StandinLoader game;

    /** What the first boot of this JVM wrote to System.err (slf4j-simple's log), teed while it ran. */
    protected static String bootLog = "";

    @BeforeAll
    static void boot() {
        // The game is booted once per JVM. Later test classes return here, so bootLog holds only
        // the first boot's output. If boot throws, game stays null and the next class tries again.
        if (game != null) return;
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Tee: every byte still reaches the real stderr and is also kept. The array overload
        // forwards in bulk rather than byte by byte.
        System.setErr(new PrintStream(new OutputStream() {
            @Override public void write(int b) { err.write(b); log.write(b); }
            @Override public void write(byte[] b, int off, int len) { err.write(b, off, len); log.write(b, off, len); }
        }, true));
        try {
            game = StandinLoader.boot();
        } finally {
            System.setErr(err);
            bootLog = log.toString();
        }
    }

    /**
     * Sets {@code path} (dotted) in the run's config {@code file} (null removes it), as a user editing the
     * file would, then reloads the configs. Returns the previous value, for restoring in a finally block.
     */
    protected static Object editConfig(String file, String path, Object value) {
        try (CommentedFileConfig config = CommentedFileConfig.builder(FMLPaths.CONFIGDIR.get().resolve(file),
                TomlFormat.instance()).preserveInsertionOrder().sync().build()) {
            config.load();
            // remove and set both return the previous value, null when the path was absent.
            // Passing that back removes the path again, so a restore is a true round trip.
            Object old = value == null ? config.remove(path) : config.set(path, value);
            config.save();
            // Without the reload, ERConfig keeps serving the values it read before the edit.
            game.reloadConfigs();
            return old;
        }
    }

    /** A stand-in for Epic Fight's roll clip: any dodge animation. */
    protected static final AnimationManager.AnimationAccessor<DodgeAnimation> ROLL = new AnimationManager.AnimationAccessor<>() {
        private final DodgeAnimation clip = new DodgeAnimation(0f, this, Armatures.BIPED);
        @Override public DodgeAnimation get() { return clip; }
        @Override public ResourceLocation registryName() { return ResourceLocation.fromNamespaceAndPath("test", "roll"); }
    };

    protected static ServerLevel level() {
        return game.level();
    }

    /** An x coordinate 1000 blocks from every other test's. */
    protected static double spot() {
        // The first call gives 1000, then 2000, and so on. The counter is static, so spots are
        // unique across every test class in the JVM.
        return 1000.0 * SPOTS.incrementAndGet();
    }

    /** The player whose client this is, joining one first when nobody has yet. */
    protected static ServerPlayer localPlayer() {
        if (game.localPlayer() == null) player();
        return game.localPlayer();
    }

    /** Ticks (for 3 s at most) until the player is on the ground and free to start a basic attack. */
    protected static void untilFree(ServerPlayerPatch patch) {
        // 60 ticks is 3 s at 20 ticks per second. If the player is still busy after that, this
        // returns quietly and the caller's own assertions fail.
        for (int i = 0; i < 60 && !(patch.getEntityState().canBasicAttack() && patch.getOriginal().onGround()); i++) game.tick();
    }

    /** A new player standing on the ground at a fresh spot. */
    protected static ServerPlayer player() {
        ServerPlayer player = game.joinPlayer("Tester" + NAMES.incrementAndGet());
        // z 0.5 puts the player at the centre of a block.
        player.setPos(spot(), level().groundHeight, 0.5);
        return player;
    }
}
