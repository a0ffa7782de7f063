/*
 * Runs a snow storm over a disc for DURATION ticks, one server tick at a time: each tick spins
 * three curved arms of snowflakes and a low ash veil around the centre, then freezes, slows and
 * periodically hurts the targets inside. The freeze sound plays once on construction and again
 * every 18 ticks. tick returns true to end the effect.
 */
package com.er.vfx.effect;

import com.er.combat.PoiseStanceIntegration;
import com.er.vfx.Sfx;
import com.er.vfx.VfxDensity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * A local storm: spiralling snow over a disc that slows and freezes whoever is inside, and hurts
 * them periodically.
 */
public class Blizzard implements TickingEffect {
    private static final int DURATION = 70;          // 3.5 s
    private static final int DAMAGE_EVERY = 12;
    private static final int FLAKES = 26;
    private static final int ARMS = 3;
    private static final double SPIN = 0.28;

    /** Ground height per block column, resolved once per column. */
    private final Map<Long, Double> groundByColumn = new HashMap<>();

    /**
     * Packs the floored x into the high 32 bits and the floored z into the low 32 bits, so for
     * example x=3.7, z=-1.2 become columns 3 and -2 and share one key with every other point in
     * those columns.
     */
    private double ground(double x, double z) {
        long key = ((((long) Math.floor(x)) >> 0) << 32) ^ (((long) Math.floor(z)) & 0xffffffffL);
        Double known = groundByColumn.get(key);
        if (known != null) return known;
        double y = Bursts.groundNear(level, new Vec3(x, centre.y, z));
        groundByColumn.put(key, y);
        return y;
    }

    private final ServerLevel level;
    private final LivingEntity caster;
    private final Vec3 centre;
    private final double radius;
    private final float damage;
    private int age;

    public Blizzard(ServerLevel level, LivingEntity caster, Vec3 centre, double radius, float damage) {
        this.level = level; this.caster = caster; this.centre = centre; this.radius = radius; this.damage = damage;
        Sfx.play(level, centre.x, centre.y, centre.z, SoundEvents.PLAYER_HURT_FREEZE, SoundSource.PLAYERS, 1.4f, 0.7f);
    }

    @Override
    public boolean tick() {
        age++;
        // Ramps up over the first 10 ticks and down over the last 12, so age 5 gives 0.5 and age
        // 64 gives (70-64)/12 = 0.5.
        double fade = Math.min(1.0, age / 10.0) * Math.min(1.0, (DURATION - age) / 12.0);
        // At age DURATION the fade reaches zero, so the effect ends that tick before spawning or
        // hurting anything.
        if (fade <= 0) return true;
        double spin = age * SPIN;
        // Three curving arms of snow — a hurricane seen from above.
        for (int a = 0; a < ARMS; a++) {
            double arm = spin + a * (Math.PI * 2 / ARMS);
            // FLAKES / ARMS is integer division, giving 8 flakes per arm.
            for (int i = 0; i < FLAKES / ARMS; i++) {
                double f = i / (double) (FLAKES / ARMS);
                double ang = arm - f * 1.1;                    // trailing curve
                // f runs from 0 to 7/8, so the flakes span from a quarter of the radius out to
                // about nine tenths of it.
                double r = radius * (0.25 + f * 0.75);
                double x = centre.x + Math.cos(ang) * r;
                double z = centre.z + Math.sin(ang) * r;
                double y = Bursts.groundNear(level, new Vec3(x, centre.y, z)) + level.random.nextDouble() * 2.6;
                double fwd = 0.35;                             // tangential streams
                VfxDensity.send(level, ParticleTypes.SNOWFLAKE, x, y, z, 0,
                    -Math.sin(ang) * fwd, -0.04, Math.cos(ang) * fwd, 1.0);
            }
        }
        // A white veil low to the ground.
        for (int i = 0; i < 5; i++) {
            // Taking the square root of the random fraction spreads the veil evenly over the
            // disc's area instead of bunching it at the centre.
            double r = Math.sqrt(level.random.nextDouble()) * radius, ang = level.random.nextDouble() * Math.PI * 2;
            double x = centre.x + Math.cos(ang) * r, z = centre.z + Math.sin(ang) * r;
            VfxDensity.send(level, ParticleTypes.WHITE_ASH, x, Bursts.groundNear(level, new Vec3(x, centre.y, z)) + 0.2, z,
                2, 0.4, 0.3, 0.4, 0.01);
        }
        for (LivingEntity t : Bursts.targets(level, caster, centre, radius)) {
            // Climb the freeze meter, capped a little past the freezing threshold.
            t.setTicksFrozen(Math.min(t.getTicksRequiredToFreeze() + 40, t.getTicksFrozen() + 6));
            t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 25, 1, false, false, true));
            // Damage lands on ages 12, 24, 36, 48 and 60, and the poise hit is applied only when
            // hurt reports that the damage took effect.
            if (age % DAMAGE_EVERY == 0 && t.hurt(Bursts.damage(caster), damage)) {
                PoiseStanceIntegration.effectHit(t, caster, damage);
            }
        }
        if (age % 18 == 0) {
            Sfx.play(level, centre.x, centre.y, centre.z, SoundEvents.PLAYER_HURT_FREEZE, SoundSource.PLAYERS, 0.7f, 1.3f);
        }
        return age >= DURATION;
    }
}
