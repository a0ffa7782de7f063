package com.er.vfx.effect;

import com.er.ERAnimations;
import com.er.vfx.Sfx;
import com.er.vfx.VfxDensity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Declarative spectacle for free-living weapon arts.
 *
 * <p>A weapon art is a small timeline of beats, each an action at a tick. An art says what
 * happens when, and this runs it.
 *
 * <ol>
 *   <li><b>The aim is captured once, at the cast.</b> The {@link Ctx} carries the resolved
 *       {@code at} point and yaw for every beat.</li>
 *   <li><b>Beats can be thinned by {@link VfxDensity}</b> through {@link Builder#thin}.</li>
 * </ol>
 */
public final class Spectacle implements TickingEffect {
    /**
     * What a beat is handed.
     *
     * <p>Besides the cast's point, damage and yaw, this carries the {@code origin} override and
     * {@code pitchBias} in force when the show was built, so every beat runs under the same frame.
     */
    public record Ctx(ServerLevel level, LivingEntity caster, Vec3 at, float damage, float yaw,
                      Vec3 origin, float pitchBias) {
        /** Takes the origin and pitch bias from the ArtOrigin frame in force. */
        public Ctx(ServerLevel level, LivingEntity caster, Vec3 at, float damage, float yaw) {
            // The frame is read when the Ctx is built, that is, when at() is called, not when
            // beats run.
            this(level, caster, at, damage, yaw, ArtOrigin.current(), ArtOrigin.currentPitch());
        }
        /** A point ahead of {@code at} along the cast's yaw — for spawning more effects. */
        public Vec3 ahead(double dist) {
            double r = Math.toRadians(yaw);
            // Same yaw convention as ArtOrigin: yaw 0 points along +Z. Height is unchanged.
            return at.add(-Math.sin(r) * dist, 0, Math.cos(r) * dist);
        }
        public Vec3 up(double h) { return at.add(0, h, 0); }
        public void sound(SoundEvent s, float vol, float pitch) {
            Sfx.play(level, at.x, at.y, at.z, s, SoundSource.PLAYERS, vol, pitch);
        }
        public void sound(Holder<SoundEvent> s, float vol, float pitch) {
            sound(s.value(), vol, pitch);
        }
        /** Hurt everything near a point for a fraction of the art's damage. */
        public void hit(double radius, float mult) {
            Bursts.hit(level, caster, at, radius, damage * mult);
        }
    }

    private record Beat(int tick, Consumer<Ctx> action) {}

    private final Ctx ctx;
    private final List<Beat> beats;
    private final double thin;
    private int cursor;
    private int tick;

    private Spectacle(Ctx ctx, List<Beat> beats, double thin) {
        this.ctx = ctx;
        this.beats = beats;
        this.thin = thin;
    }

    public static Builder at(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
        // The aim is read HERE, once, and travels with the show.
        return new Builder(new Ctx(level, caster, at, damage, AimLock.consume(caster)));
    }

    @Override
    public boolean tick() {
        // At 1.0 or more, the density scope is skipped entirely.
        if (thin >= 1.0) return tickPinned();
        // The thin only scopes this tick's beats.
        boolean[] done = new boolean[1];
        VfxDensity.withFactor(thin, () -> done[0] = tickPinned());
        return done[0];
    }

    /**
     * Run the tick under the cast's origin and pitch bias, when either was set.
     */
    private boolean tickPinned() {
        // With no origin and zero bias there is no frame to install.
        if (ctx.origin() == null && ctx.pitchBias() == 0f) return runDue();
        boolean[] done = new boolean[1];
        // castFrom restores whatever frame the ticker thread had, so beats cannot leak it.
        ArtOrigin.castFrom(ctx.origin(), ctx.pitchBias(), () -> done[0] = runDue());
        return done[0];
    }

    /** Fire the beats already due; one bad spectacle must not take the server down. */
    private boolean runDue() {
        // Beats are sorted by play, so every beat due by now fires in order. Beats at tick 0 fire
        // on the first tick.
        while (cursor < beats.size() && beats.get(cursor).tick() <= tick) {
            Beat beat = beats.get(cursor++);
            try {
                // The cursor has already advanced, so a failing beat is logged once and never
                // retried.
                beat.action().accept(ctx);
            } catch (RuntimeException e) {
                ERAnimations.LOGGER.error("weapon art beat at tick {} failed", beat.tick(), e);
            }
        }
        tick++;
        // The show ends on the tick its last beat fires. An empty show ends on its first tick.
        return cursor >= beats.size();
    }

    public static final class Builder {
        private final Ctx ctx;
        private final List<Beat> beats = new ArrayList<>();
        private double thin = 1.0;

        private Builder(Ctx ctx) { this.ctx = ctx; }

        /**
         * Run every beat under this {@link VfxDensity} factor; 1.0 or more leaves them unthinned.
         */
        public Builder thin(double factor) { this.thin = factor; return this; }

        /** Run an action at a tick (0 = now). Later calls for the same tick fire in order. */
        public Builder on(int tick, Consumer<Ctx> action) {
            // Negative ticks clamp to 0, firing on the first tick.
            beats.add(new Beat(Math.max(0, tick), action));
            return this;
        }

        /** A volley: {@code count} beats starting at {@code from}, {@code step} ticks apart.
         *  The action receives each beat's index. */
        public Builder repeat(int from, int count, int step, StepAction action) {
            // A count of zero or less adds nothing. Example: from 4, count 3, step 5 gives ticks
            // 4, 9 and 14 with indices 0, 1 and 2.
            for (int i = 0; i < count; i++) {
                int index = i;
                beats.add(new Beat(from + i * step, ctx2 -> action.accept(ctx2, index)));
            }
            return this;
        }

        /** Sort the beats by tick and start the show. */
        public void play() {
            // List.sort is stable, so beats sharing a tick keep the order they were added, as on()
            // promises.
            beats.sort((a, b) -> Integer.compare(a.tick(), b.tick()));
            EffectTicker.add(new Spectacle(ctx, beats, thin));
        }
    }

    @FunctionalInterface
    public interface StepAction {
        void accept(Ctx ctx, int index);
    }
}
