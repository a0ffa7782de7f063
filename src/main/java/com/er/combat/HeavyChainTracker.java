package com.er.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The heavy-attack chain: releasing a first charged heavy opens a window in which the next heavy
 * charges as the second one. Any other attack or skill resets it.
 */
public final class HeavyChainTracker {

    private HeavyChainTracker() {}

    /** Ticks after the first heavy's release during which the next heavy is the second. */
    static final int SECOND_HEAVY_WINDOW_TICKS = 40;

    /** Player -> game tick at which the second-heavy window closes. */
    private static final Map<UUID, Long> WINDOWS = new ConcurrentHashMap<>();

    public static void reset(UUID player) {
        WINDOWS.remove(player);
    }

    public static void openSecondHeavyWindow(UUID player, long gameTime) {
        // A release at tick 500 keeps the window open through tick 540 inclusive.
        WINDOWS.put(player, gameTime + SECOND_HEAVY_WINDOW_TICKS);
    }

    /** Whether the next heavy is the second of the chain; a closed window is dropped. */
    public static boolean isSecondHeavyPending(UUID player, long gameTime) {
        Long closes = WINDOWS.get(player);
        if (closes == null) return false;
        if (gameTime <= closes) return true;
        // The two-argument remove keeps a window reopened in the meantime.
        WINDOWS.remove(player, closes);
        return false;
    }
}
