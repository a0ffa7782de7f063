package com.er.status;

import java.util.Collections;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side registry of clients that asked for halved magic particles, mirrored here via
 * a C→S payload. Particle sends through send(...) are thinned per recipient accordingly.
 */
public final class MagicParticlesServer {

    private MagicParticlesServer() {}

    /**
     * A concurrent set allows reads and writes from different threads without locking. Keying by
     * UUID means an entry outlives the player entity object.
     */
    private static final Set<UUID> HALVED = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Random RND = new Random();

    public static void set(ServerPlayer player, boolean halved) {
        if (halved) HALVED.add(player.getUUID());
        else HALVED.remove(player.getUUID());
    }

    public static boolean halved(ServerPlayer player) {
        return HALVED.contains(player.getUUID());
    }

    public static boolean halved(UUID id) {
        return HALVED.contains(id);
    }

    /** level.sendParticles per nearby recipient, with half the particle count for halved players. */
    public static <T extends ParticleOptions> void send(ServerLevel level, T options,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (ServerPlayer player : level.players()) {
            // Skip players farther than 32 blocks.
            if (player.distanceToSqr(x, y, z) > 1024.0) continue;
            boolean halved = halved(player);
            // Count 0 is vanilla's single directed particle, where dx, dy and dz act as velocity,
            // so it cannot be halved; it is dropped half the time instead.
            if (count == 0) {
                // Single directed particle: halved players drop it half of the time.
                if (halved && RND.nextBoolean()) continue;
                level.sendParticles(player, options, false, x, y, z, 0, dx, dy, dz, speed);
            } else {
                // Never rounds to zero: 1 stays 1, 5 becomes 2, 7 becomes 3.
                int adjusted = halved ? Math.max(1, count / 2) : count;
                level.sendParticles(player, options, false, x, y, z, adjusted, dx, dy, dz, speed);
            }
        }
    }
}
