package com.er.vfx.effect;

import com.er.vfx.Sfx;
import com.er.vfx.VfxDensity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * A reverse-portal sphere that draws itself in, pulling nearby entities toward its centre, then
 * bursts and hits everything close by.
 */
public class CollapsingSphere implements TickingEffect {
    private static final int DURATION = 18;        // 0.9 s
    private static final double START_RADIUS = 9.0;
    private static final double END_RADIUS = 1.2;
    private static final int START_MOTES = 10;
    private static final int END_MOTES = 90;

    private final ServerLevel level;
    private final LivingEntity caster;
    private final Vec3 centre;
    private final double pull;
    private final float damage;
    private int age;

    public CollapsingSphere(ServerLevel level, LivingEntity caster, Vec3 centre, double pull, float damage) {
        this.level = level; this.caster = caster; this.centre = centre; this.pull = pull; this.damage = damage;
    }

    @Override
    public boolean tick() {
        age++;
        float p = Math.min(1f, age / (float) DURATION);
        double eased = p * p;   // Stays large, then falls away at the end — a collapse, not a glide.
        // The shrinking shell, denser as it closes.
        double r = START_RADIUS + (END_RADIUS - START_RADIUS) * eased;
        // Density grows linearly, not eased: 10 motes at the start, 50 at age 9, 90 at the end.
        int motes = Math.round(START_MOTES + (END_MOTES - START_MOTES) * p);
        Bursts.sphere(level, centre, r, ParticleTypes.REVERSE_PORTAL, motes, -0.35);
        // The outer shell appears from age 5, when p is about 0.28, with a quarter of the motes
        // and never fewer than 2.
        if (p > 0.25f) Bursts.sphere(level, centre, r * 1.12, ParticleTypes.PORTAL, Math.max(2, motes / 4), -0.2);
        // The pull radius shrinks with the shell, so entities outside the current shell are no
        // longer drawn in.
        Bursts.pullIn(level, caster, centre, r, pull);
        if (age == 1) Sfx.play(level, centre.x, centre.y, centre.z, SoundEvents.ENDERMAN_TELEPORT,
            SoundSource.PLAYERS, 1.3f, 0.55f);
        if (age >= DURATION) {
            // Resolve — a final burst at the centre, then the hit.
            VfxDensity.send(level, ParticleTypes.REVERSE_PORTAL, centre.x, centre.y + 1.0, centre.z,
                120, 0.4, 0.7, 0.4, 0.45);
            VfxDensity.send(level, ParticleTypes.DRAGON_BREATH, centre.x, centre.y + 0.6, centre.z,
                40, 0.5, 0.3, 0.5, 0.05);
            // The final tick still draws and pulls first. The hit radius is a fixed 3.2,
            // independent of the shell.
            Bursts.hit(level, caster, centre, 3.2, damage);
            Sfx.play(level, centre.x, centre.y, centre.z, SoundEvents.PORTAL_TRIGGER, SoundSource.PLAYERS, 1.1f, 1.4f);
            return true;
        }
        return false;
    }
}
