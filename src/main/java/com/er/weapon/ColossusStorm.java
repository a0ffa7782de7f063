package com.er.weapon;

import com.er.vfx.Sfx;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The sounds and particles of a Colossus blade's growth: a theme while charging, a burst when the stage climbs and a
 * gust on a grown swing. Crystal blades use amethyst cues and glint motes; the serpent blade uses wind and clouds.
 */
public final class ColossusStorm
{
    // === The charge table, in charge ticks, with 16 as full. ===

    /** Charge ticks on which the theme sounds; body beats add the main swell. */
    private static final int[] BEATS = {1, 4, 7, 10, 12, 14, 16};
    /**
     * Body beats must also appear in BEATS, because chargeTheme returns before any cue when the
     * tick is off BEATS.
     */
    private static final int[] BODY_BEATS = {1, 7, 12, 16};
    /**
     * Same full charge as ColossusStage's top tier. t = ticks / 16, so beat 4 gives 0.25 and beat
     * 12 gives 0.75.
     */
    private static final float FULL_CHARGE = 16.0F;
    /**
     * Beats 12, 14 and 16 add the high hiss.
     */
    private static final int HISS_FROM = 12;

    /** Random pitch spread applied to every cue. */
    private static final float PITCH_JITTER = 0.10F;
    /**
     * The body cue at t = 0 plays at pitch 0.70 and volume 0.35; at full charge it plays at 1.25
     * and 0.95.
     */
    private static final float BODY_PITCH_LOW = 0.70F;
    private static final float BODY_PITCH_HIGH = 1.25F;
    private static final float BODY_VOLUME_LOW = 0.35F;
    private static final float BODY_VOLUME_HIGH = 0.95F;

    /** Blade geometry, in blocks, relative to the holder. */
    private static final double GUARD_FORWARD = 0.35;
    private static final double BLADE_REACH = 1.55;
    /**
     * Indexed by the clamped stage 0 to 3, not by the blade's own ladder, so every blade places
     * its burst on these reach figures.
     */
    private static final double[] GROWTH = {1.0, 1.5, 2.0, 2.5};
    private static final double TIP_HEIGHT = 0.72;
    private static final double NEAR_FRACTION = 0.22;
    /**
     * Example: stage 3 gives reach 1.55 × 2.5 = 3.875 and a tip at 0.35 + 0.8525 − 1.0 ≈ 0.20
     * blocks ahead. Stage 1 lands about 0.14 behind the holder.
     */
    private static final double PULL_BACK = 1.0;

    /** Per-tier burst tuning, indexed by stage. */
    private static final float[] EMERGE_ALPHA = {0.0F, 0.08F, 0.11F, 0.14F};
    /**
     * The stage 0 entries are never drawn: stageBurst stops at tier 0, and pulse reads at least
     * tier 1.
     */
    private static final double[] SIZE = {0.0, 0.90, 1.35, 1.90};
    private static final int[] FLASH_LIFE = {0, 5, 6, 7};
    private static final int[] SHELL_LIFE = {0, 7, 8, 10};
    private static final int[] RAYS = {0, 8, 14, 20};

    /** Extra height while airborne. */
    private static final double AIR_LIFT = 1.0;

    private ColossusStorm()
    {
    }

    /** Sounds and a pulse on each charge beat, swelling toward full charge. */
    public static void chargeTheme(ServerLevel level, LivingEntity holder, int stage, int chargeTicks)
    {
        // Called every tick. Ticks off the beat table pass silently, so tick 2 plays nothing.
        if (level == null || holder == null || !holder.isAlive() || !onBeat(chargeTicks)) return;
        float t = Math.min(1.0F, chargeTicks / FULL_CHARGE);

        if (crystal(holder))
        {
            if (chargeTicks == BEATS[0])
            {
                play(level, holder, SoundEvents.AMETHYST_BLOCK_RESONATE, 0.35F, 0.70F);
            }

            if (isBodyBeat(chargeTicks))
            {
                play(level, holder, SoundEvents.AMETHYST_BLOCK_CHIME, lerp(0.30F, 0.70F, t),
                        lerp(0.55F, 1.05F, t));
            }

            play(level, holder, SoundEvents.AMETHYST_CLUSTER_BREAK, 0.08F + 0.22F * t, 1.30F);

            if (chargeTicks >= HISS_FROM)
            {
                play(level, holder, SoundEvents.AMETHYST_BLOCK_RESONATE, 0.30F, 1.20F);
            }

            pulse(level, holder, stage, t);
            return;
        }

        if (isBodyBeat(chargeTicks))
        {
            play(level, holder, SoundEvents.ENDER_DRAGON_FLAP, lerp(BODY_VOLUME_LOW, BODY_VOLUME_HIGH, t),
                    lerp(BODY_PITCH_LOW, BODY_PITCH_HIGH, t));
        }

        if (chargeTicks == BEATS[0])
        {
            play(level, holder, SoundEvents.WARDEN_SONIC_CHARGE, 0.10F, 1.45F);
        }

        play(level, holder, SoundEvents.PLAYER_ATTACK_SWEEP, 0.15F + 0.40F * t, 0.55F);

        if (chargeTicks >= HISS_FROM)
        {
            play(level, holder, SoundEvents.PHANTOM_FLAP, 0.35F, 1.60F);
        }

        pulse(level, holder, stage, t);
    }

    /** A faint flare at the blade's pivot plus motes rushing into it, growing with the charge. */
    private static void pulse(ServerLevel level, LivingEntity holder, int stage, float t)
    {
        // Pulse size runs from 0.35 at t = 0 to 0.80 at full charge.
        double size = 0.35 + 0.45 * t;

        // The core rides the blade's own colour.
        Vec3 at = bladePoint(holder, -0.825);
        // A stage 0 charge still glows at tier 1's alpha, scaled down: 0.08 × 0.35 = 0.028.
        com.er.vfx.effect.Bursts.core(level, at, size * 0.15, size, ColossusStage.colorOf(holder.getMainHandItem()),
                4).intensity(EMERGE_ALPHA[clamp(Math.max(1, stage))] * 0.35f);
        // Rays run from 3 to 8 with the charge, and inrush doubles them for crystal blades.
        inrush(level, holder, at, size * 1.6, 3 + Math.round(5 * t), 0.18 + 0.12 * t);
    }

    private static boolean onBeat(int chargeTicks)
    {
        return contains(BEATS, chargeTicks);
    }

    private static boolean isBodyBeat(int chargeTicks)
    {
        return contains(BODY_BEATS, chargeTicks);
    }

    private static boolean contains(int[] beats, int chargeTicks)
    {
        for (int beat : beats) if (chargeTicks == beat) return true;
        return false;
    }

    /** A gust on a swing that lands grown. Silent at stage 0. */
    public static void swingGust(ServerLevel level, LivingEntity holder, int stage)
    {
        if (level == null || holder == null || !holder.isAlive() || stage <= 0) return;
        // The max of 1 avoids dividing by zero on a one-rung ladder. Stage 2 of 3 weighs 0.67.
        float weight = (float) stage / Math.max(1, maxFor(holder));

        if (crystal(holder))
        {
            play(level, holder, SoundEvents.AMETHYST_CLUSTER_BREAK, 0.45F + 0.25F * weight, 1.0F);
            play(level, holder, SoundEvents.AMETHYST_BLOCK_CHIME, 0.45F, 0.8F);
            // Negative speed flips the velocity, so these motes fly outward from the point.
            inrush(level, holder, bladePoint(holder, 0.125),
                    0.6 + 0.6 * weight, 8 + Math.round(weight * 8), -0.20);
            return;
        }

        play(level, holder, SoundEvents.ENDER_DRAGON_FLAP, 0.55F + 0.35F * weight, 1.15F);
        play(level, holder, SoundEvents.PLAYER_ATTACK_SWEEP, 0.5F, 0.55F);
    }

    /** Every growing blade except the serpent uses the crystal cues. */
    private static boolean crystal(LivingEntity holder)
    {
        // Anything but SERPENT, NONE included, counts as crystal.
        return ColossusStage.growthOf(holder.getMainHandItem()) != ColossusStage.Growth.SERPENT;
    }

    /**
     * The climb itself: a burst along the blade, sized by the new tier and coloured by the blade. Only a climb
     * bursts; the shell joins from tier 2 and the crossed halos at the blade's top tier.
     */
    public static void stageBurst(ServerLevel level, LivingEntity holder, int fromStage, int toStage)
    {
        if (level == null || holder == null || !holder.isAlive()) return;
        int to = clamp(toStage);
        // Clamping both ends keeps the tables in range. A drop, a repeat or a climb to 0 returns
        // here.
        if (to <= clamp(fromStage) || to <= 0) return;

        int color = ColossusStage.colorOf(holder.getMainHandItem());
        double size = SIZE[to];
        double reach = BLADE_REACH * GROWTH[to];

        Vec3 tip = bladePoint(holder, GUARD_FORWARD + reach * NEAR_FRACTION - PULL_BACK);
        Vec3 mid = bladePoint(holder, -0.825);

        float alpha = EMERGE_ALPHA[to];
        // Guard flash, shell, crossed halos at the top tier, then inward rays.
        com.er.vfx.effect.Bursts.core(level, mid, size * 0.15, size * 0.85, color, FLASH_LIFE[to] + 2).intensity(alpha);
        if (to >= 2)
        {
            com.er.vfx.effect.Bursts.shell(level, tip, size * 0.20, size * 1.35, color, 1.0f, SHELL_LIFE[to]).intensity(alpha);
        }
        // The top tier follows the blade's ladder: rung 2 for the three-rung ladders, 3 for the
        // four-rung ones.
        if (to >= maxFor(holder))
        {
            float yaw = holder.yBodyRot;
            com.er.vfx.effect.Bursts.halo(level, tip, size * 0.35, size * 1.70, yaw, color, 0.55f, SHELL_LIFE[to]).intensity(alpha);
            com.er.vfx.effect.Bursts.halo(level, tip, size * 0.35, size * 1.70, yaw + 90.0f, color, 0.55f, SHELL_LIFE[to]).intensity(alpha);
        }
        // Example: tier 3 sends 20 rays at speed 0.58, doubled to 40 motes on crystal blades.
        inrush(level, holder, tip, size * 1.3, RAYS[to], 0.28 + 0.10 * to);

        if (crystal(holder))
        {
            play(level, holder, SoundEvents.AMETHYST_BLOCK_CHIME, 0.55F, 0.70F + 0.15F * to);
            if (to >= maxFor(holder))
            {
                play(level, holder, SoundEvents.AMETHYST_BLOCK_RESONATE, 0.60F, 0.9F);
            }
        }
        else if (to >= maxFor(holder))
        {
            // The serpent blade only sounds at its top tier.
            play(level, holder, SoundEvents.WARDEN_SONIC_BOOM, 0.07F, 1.7F);
        }
    }

    /**
     * Radial particles rushing into a point. Crystal blades send twice as many glint motes; the serpent blade sends
     * clouds.
     */
    private static void inrush(ServerLevel level, LivingEntity holder, Vec3 at, double radius, int count, double speed)
    {
        boolean crystal = crystal(holder);
        int n = crystal ? count * 2 : count;
        for (int i = 0; i < n; i++)
        {
            Vec3 dir = com.er.vfx.effect.Bursts.randomDirection(level);
            Vec3 from = at.add(dir.scale(radius));
            Vec3 v = dir.scale(-speed);
            ParticleOptions particle = crystal ? glint(level, i) : ParticleTypes.CLOUD;
            if (particle != null)
            {
                com.er.vfx.VfxDensity.send(level, particle, from.x, from.y, from.z,
                        0, v.x, v.y, v.z, 1.0);
            }
        }
    }

    private static ParticleOptions glint(ServerLevel level, int i)
    {
        // Every third mote (i = 0, 3, 6) twinkles and the rest spew. A missing registry entry
        // gives null, and that mote is skipped.
        net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.core.particles.ParticleType<?>,
                net.minecraft.core.particles.ParticleType<com.er.particle.BladeWakeOptions>> type =
                com.er.particle.ERParticles.WAKES.get(i % 3 == 0 ? "glint_twinkle" : "glint_spew");
        return type == null ? null : new com.er.particle.BladeWakeOptions(type.get(), null,
                0.07F + level.random.nextFloat() * 0.05F, 8 + level.random.nextInt(6),
                0.0f, 0.0f, 0.0f, 0.0f, 0);
    }

    // === Geometry: points along the holder's facing, at blade height. ===

    private static Vec3 bladePoint(LivingEntity holder, double forward)
    {
        // Yaw 0 faces +Z, giving the direction (−sin, cos). A negative forward places the point
        // behind the holder.
        double rad = Math.toRadians(holder.yBodyRot);
        double dx = -Math.sin(rad);
        double dz = Math.cos(rad);
        return new Vec3(holder.getX() + dx * forward,
                holder.getY() + holder.getEyeHeight() * TIP_HEIGHT + airLift(holder),
                holder.getZ() + dz * forward);
    }

    private static double airLift(LivingEntity holder)
    {
        return holder.onGround() ? 0.0 : AIR_LIFT;
    }

    private static void play(ServerLevel level, LivingEntity holder, net.minecraft.sounds.SoundEvent event,
                             float volume, float pitch)
    {
        // Jitter spans 0.9 to 1.1, and the result is clamped to 0.1–2.0, so a 1.70 cue can reach
        // 1.87.
        float jitter = 1.0F + (level.random.nextFloat() - 0.5F) * 2.0F * PITCH_JITTER;
        Sfx.play(level, holder.getX(), holder.getY(), holder.getZ(), event, SoundSource.PLAYERS,
                volume, Math.max(0.1F, Math.min(2.0F, pitch * jitter)));
    }

    private static float lerp(float from, float to, float t)
    {
        return from + (to - from) * t;
    }

    private static int maxFor(LivingEntity holder)
    {
        return ColossusStage.growthOf(holder.getMainHandItem()).max();
    }

    private static int clamp(int stage)
    {
        // Keeps indices within the four-entry tier tables.
        return Math.max(0, Math.min(ColossusStage.MAX, stage));
    }
}
