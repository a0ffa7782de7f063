package com.er.combat;

import com.er.vfx.VfxDensity;
import com.er.vfx.effect.ArtOrigin;
import com.er.vfx.registry.VfxParticles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Gather effect: motes spiral from around the caster into the blade over the
 * given number of ticks. The server tracks each gather and streams the
 * particles every tick. It's purely decorative and never blocks the cast.
 */
public final class BladeGather {

    /** Motes emitted per server tick while active. */
    private static final int PER_TICK = 7;
    /**
     * Starting spawn radius in blocks. It shrinks to a quarter of this (0.55) as the gather
     * completes.
     */
    private static final double REACH = 2.2;   // spawn radius at the start
    private static final double LIFT  = 1.0;
    private static final double BACK  = 0.7;
    private BladeGather() {}

    /** Start the gather over {@code ticks}. No-op on the client. */
    public static void start(LivingEntity caster,
                             String school, int ticks) {
        start(caster, school, 0, ticks);
    }

    /** Start the gather over {@code ticks}, with the motes beginning after
     *  {@code delayTicks}. No-op on the client. */
    public static void start(LivingEntity caster,
                             String school, int delayTicks, int ticks) {
        // Only the server tracks gathers. A zero or negative duration starts nothing.
        if (caster == null || caster.level().isClientSide || ticks <= 0) return;
        SimpleParticleType bead = beadFor(school);
        long now = caster.level().getGameTime();
        synchronized (ACTIVE) {
            // A new gather for the same caster replaces the old one instead of running beside it.
            ACTIVE.removeIf(g -> g.caster == caster);        // one gather per caster
            // Progress counts only the visible window after the delay. For example, ticks 20 and
            // delay 5 give endTick now+20, startTick now+5 and total 15. A delay of at least ticks
            // puts startTick at or past endTick, so the gather is removed before it emits
            // anything.
            ACTIVE.add(new Gather(caster, now + ticks, ticks - Math.max(0, delayTicks), now + Math.max(0, delayTicks), bead));
        }
    }

    /** Picks the mote particle for the school. */
    private static SimpleParticleType beadFor(String school) {
        // A null school falls through to the default dust mote.
        return switch (school == null ? "" : school) {
            case "fire"       -> VfxParticles.BEAD_FIRE.get();
            case "ice"        -> VfxParticles.BEAD_ICE.get();
            case "lightning"  -> VfxParticles.BEAD_BOLT.get();
            case "holy"       -> VfxParticles.BEAD_HOLY.get();
            case "ender"      -> VfxParticles.BEAD_VOID.get();
            case "eldritch"   -> VfxParticles.BEAD_DEATH.get();
            case "evocation"  -> VfxParticles.BEAD_MOON.get();
            case "blood"      -> VfxParticles.BEAD_BLOOD.get();
            case "nature"     -> VfxParticles.BEAD_WIND.get();
            default           -> VfxParticles.BEAD_DUST.get();
        };
    }

    private static final class Gather {
        private final LivingEntity caster;
        private final long endTick;
        private final int total;
        private final long startTick;
        private final SimpleParticleType bead;
        private Gather(LivingEntity caster, long endTick, int total, long startTick, SimpleParticleType bead) {
            // Total is kept at least 1 so the progress division never divides by zero.
            this.caster = caster; this.endTick = endTick; this.total = Math.max(1, total); this.startTick = startTick; this.bead = bead;
        }
    }

    /**
     * Access is guarded by synchronizing on the list itself.
     */
    private static final List<Gather> ACTIVE = new ArrayList<>();

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Dropped on server stop so caster references do not outlive the server.
        synchronized (ACTIVE) { ACTIVE.clear(); }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        List<Gather> live;
        synchronized (ACTIVE) {
            if (ACTIVE.isEmpty()) return;
            // Dead casters and expired gathers are pruned before the snapshot, so only live ones
            // emit.
            ACTIVE.removeIf(g -> !g.caster.isAlive()
                    || g.caster.level().getGameTime() >= g.endTick);
            if (ACTIVE.isEmpty()) return;
            // Copied so particle sending runs outside the lock.
            live = new ArrayList<>(ACTIVE);
        }
        for (Gather g : live) {
            if (!(g.caster.level() instanceof ServerLevel level)) continue;
            // Still inside the delay, so no motes are emitted yet.
            if (level.getGameTime() < g.startTick) continue;
            long left = g.endTick - level.getGameTime();
            // With total 15 and 15 ticks left, progress is 0. With 1 tick left, progress is about
            // 0.93.
            float progress = 1f - (float) left / Math.max(1, g.total);   // 0 → 1
            Vec3 blade = ArtOrigin.blade(g.caster, 1.1, -1.0);

            // Motes spawn further out early and converge to the blade as
            // `progress` rises — so nearly all have reached the blade by the end.
            double reach = REACH * (1.0 - progress * 0.75);
            for (int i = 0; i < PER_TICK; i++) {
                // a is the angle around the blade and b the elevation. The vertical offset is
                // squashed to 60% for a flatter shell.
                double a = level.random.nextDouble() * Math.PI * 2;
                double b = level.random.nextDouble() * Math.PI * 2;
                double ox = Math.cos(a) * Math.cos(b) * reach;
                double oy = Math.sin(b) * reach * 0.6;
                double oz = Math.sin(a) * Math.cos(b) * reach;
                // The negated offset points from each mote back to the blade. The last value rises
                // from 0.20 to 0.45 with progress.
                VfxDensity.send(level, g.bead,
                        blade.x + ox, blade.y + oy, blade.z + oz,
                        0, -ox, -oy, -oz, 0.20 + 0.25 * progress);
            }
            // Motes held at the blade ramp from 0 at the start to PER_TICK at the end.
            int held = Math.round(PER_TICK * progress);
            for (int i = 0; i < held; i++) {
                // Jitter within ±0.17 blocks of the blade point.
                double jx = (level.random.nextDouble() - 0.5) * 0.34;
                double jy = (level.random.nextDouble() - 0.5) * 0.34;
                double jz = (level.random.nextDouble() - 0.5) * 0.34;
                VfxDensity.send(level, g.bead,
                        blade.x + jx, blade.y + jy, blade.z + jz,
                        0, jx, jy, jz, 0.04);
            }
        }
    }
}
