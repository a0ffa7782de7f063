package com.er.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The combo clock for the mod's weapons (see {@code ERConfig.comboGraceTicks}): the counter falls
 * back to the first swing a grace period after an attack's chain window opens or a roll ends, and
 * at once while guarding.
 */
public final class ComboEntryTracker {

    private ComboEntryTracker() {}

    /** Player -> game tick the grace period counts from. */
    private static final Map<UUID, Long> ARMED = new ConcurrentHashMap<>();

    /** Starts the grace period at {@code gameTime} (a roll, or an attack entering the combo). */
    public static void arm(UUID player, long gameTime) {
        ARMED.put(player, gameTime);
    }

    public static void clear(UUID player) {
        ARMED.remove(player);
    }

    /**
     * Whether the combo counter should fall back now. While a swing or roll plays and its chain
     * window is still shut the clock waits, and restarts when the window opens.
     */
    public static boolean shouldExpire(UUID player, long gameTime, boolean canBasicAttack, boolean inaction,
                                       boolean shielding, int graceTicks) {
        // Guarding drops the counter at once and forgets the start.
        if (shielding) {
            clear(player);
            return true;
        }
        // Forgetting the start here makes the clock restart when the chain window opens.
        if (inaction && !canBasicAttack) {
            ARMED.remove(player);
            return false;
        }
        // With no start recorded, the clock starts now. With grace 20 armed at 100, this returns
        // false through tick 119 and true at 120.
        long since = ARMED.computeIfAbsent(player, k -> gameTime);
        if (gameTime - since < graceTicks) return false;
        clear(player);
        return true;
    }
}
