package com.er.vfx;

import com.er.status.MagicParticlesServer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;

/**
 * Every art particle goes through here: the count is thinned by the scoped factor set with
 * {@link #withFactor}, then sent per player through {@link MagicParticlesServer} (halved for players
 * who asked). Same meaning as sendParticles: count 0 sends one particle moving along (dx, dy, dz).
 */
public final class VfxDensity {
    // Server-thread only: the factor of the innermost withFactor scope (1 = unthinned).
    private static double factor = 1.0;

    private VfxDensity() {}

    public static <T extends ParticleOptions> void send(ServerLevel level, T options,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // With a factor of 1 nothing is drawn at random and the count passes through unchanged.
        if (factor < 1.0) {
            if (count == 0) {
                // One directional particle survives with the factor's odds.
                if (level.random.nextFloat() >= factor) return;
            } else {
                // Count 5 at factor 0.3 gives 1.5: one particle is kept, plus a second half the
                // time, so the average stays 1.5.
                double scaled = count * factor;
                int kept = (int) scaled;
                if (level.random.nextFloat() < scaled - kept) kept++;
                // A count that thins to zero sends nothing.
                if (kept <= 0) return;
                count = kept;
            }
        }
        MagicParticlesServer.send(level, options, x, y, z, count, dx, dy, dz, speed);
    }

    /** Runs the action with every send thinned by this factor (nested scopes multiply; ≥ 1 thins nothing). */
    public static void withFactor(double thin, Runnable action) {
        double previous = factor;
        // Thin values are clamped to 0..1. A value of 2 thins nothing, while 0 or less drops every
        // send, including count-0 directional ones.
        factor = previous * Math.max(0.0, Math.min(1.0, thin));
        try {
            action.run();
        } finally {
            // Restored in finally, so an action that throws does not leave the thinning on.
            factor = previous;
        }
    }
}
