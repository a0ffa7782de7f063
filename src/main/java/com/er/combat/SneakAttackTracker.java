package com.er.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** When each player last began a dodge, so the first attack right after it can be the sneak attack. */
public final class SneakAttackTracker {

    private SneakAttackTracker() {}

    /** Ticks from the start of a dodge during which an attack counts as post-dodge (the roll and a beat). */
    static final int POST_DODGE_WINDOW_TICKS = 24;

    /**
     * Each dodge overwrites the previous start; entries are never removed.
     */
    private static final Map<UUID, Long> DODGE_STARTS = new ConcurrentHashMap<>();

    public static void markDodgeStart(UUID player, long gameTime) {
        DODGE_STARTS.put(player, gameTime);
    }

    public static boolean inPostDodgeWindow(UUID player, long gameTime) {
        Long start = DODGE_STARTS.get(player);
        // A start at 100 counts through tick 124 inclusive. A recorded start later than now never
        // counts.
        return start != null && gameTime >= start && gameTime - start <= POST_DODGE_WINDOW_TICKS;
    }
}
