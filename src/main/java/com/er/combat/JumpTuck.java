package com.er.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Per-player jump-tuck lift: an extra upward surplus for a player's jump.
 *
 * <p>The lift is never negative and never above {@link #MAX_LIFT}; it is
 * quantised to a 1/64-block grid in {@link #quantise}, the only place a
 * non-zero lift is produced.</p>
 *
 * <p><b>Side separation:</b> integrated singleplayer runs the logical client
 * and server in one JVM for the same player, so the two sides keep separate
 * maps and never read each other's value.</p>
 */
public final class JumpTuck {

    private JumpTuck() {}

    /** Quantum grid (blocks). Dyadic, so it round-trips a float exactly. */
    public static final float QUANTUM = 1.0f / 64.0f;
    /** Hard upper bound on the surplus (blocks). */
    public static final float MAX_LIFT = 0.60f;

    // One map per logical side, so the integrated server never sees the
    // client's own lift for the same player.
    private static final Map<java.util.UUID, Float> CLIENT = new ConcurrentHashMap<>();
    private static final Map<java.util.UUID, Float> SERVER = new ConcurrentHashMap<>();

    /**
     * The side is chosen per call from the entity's level, so the same UUID can hold different
     * values on each side.
     */
    private static Map<java.util.UUID, Float> side(Entity entity) {
        return entity.level().isClientSide() ? CLIENT : SERVER;
    }

    /** Clamp + quantise a requested lift onto the valid grid: {@code 0} for
     *  anything not {@code > 0} (no downward tuck ever), else the grid multiple
     *  rounded to nearest and capped at {@link #MAX_LIFT}. This is the ONE place
     *  the {@code 0 <= lift <= MAX_LIFT} invariant is enforced. */
    public static float quantise(float lift) {
        // The negated test also sends NaN to 0, which a plain lift <= 0 check would let through.
        if (!(lift > 0f)) return 0f;
        // Snaps to the nearest 1/64. For example, 0.1 is 6.4 quanta, which rounds to 6, giving
        // 0.09375.
        float q = Math.round(lift / QUANTUM) * QUANTUM;
        return q > MAX_LIFT ? MAX_LIFT : q;
    }

    /** The current tuck surplus for this player's SIDE, or 0 if absent, for a
     *  non-player, or while riding, swimming in water or lava, climbing, gliding,
     *  flying or spectating. */
    public static float lift(Entity entity) {
        if (!(entity instanceof Player p)) return 0f;
        Float v = side(p).get(p.getUUID());
        if (v == null) return 0f;
        // The stored value is kept but reads as 0 in these states, so it returns once they end.
        if (p.isPassenger() || p.isInWater() || p.isInLava() || p.onClimbable()
                || p.isFallFlying() || p.getAbilities().flying
                || p.isSpectator()) return 0f;
        return v;
    }

    /** Set (or clear) this entity's tuck surplus for its SIDE. The input is
     *  quantised via {@link #quantise}; a zero result clears it. */
    public static void set(Entity entity, float lift) {
        float q = quantise(lift);
        // A zero result removes the entry rather than storing 0, so absent and zero read the same.
        if (q <= 0f) side(entity).remove(entity.getUUID());
        else         side(entity).put(entity.getUUID(), q);
    }

    public static void clear(Entity entity) { side(entity).remove(entity.getUUID()); }
}
