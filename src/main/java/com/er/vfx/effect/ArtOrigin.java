package com.er.vfx.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Where a weapon art begins: {@link #FORWARD} metres in front of the caster along the committed
 * yaw, {@link #HEIGHT} of the way up to eye height.
 */
public final class ArtOrigin {
    /** How far in front of the caster an art originates. */
    public static final double FORWARD = 1.8;
    /** How high up the body, as a fraction of eye height. 0.82 ≈ chest. */
    public static final double HEIGHT = 0.82;

    private ArtOrigin() {}

    /** Where a solid art strikes, unless an overridden origin is in force. */
    public static Vec3 blade(LivingEntity caster) {
        // The override is returned unchanged and ignores the caster. Only this one-argument form
        // honours it.
        Vec3 forced = OVERRIDE.get();
        return forced != null ? forced : blade(caster, FORWARD, 0.0);
    }

    public static Vec3 blade(LivingEntity caster, double forward, double drop) {
        // Yaw 0 faces +Z, hence -sin and cos. Example: yaw 90 gives an offset of (-1.8, 0, 0), and
        // an eye height of 1.62 gives a height of about 1.33 minus drop.
        double rad = Math.toRadians(AimLock.yawOr(caster));
        return caster.position().add(-Math.sin(rad) * forward,
                caster.getEyeHeight() * HEIGHT - drop,
                Math.cos(rad) * forward);
    }

    /** Origin override for the current thread, set by {@link #castFrom}. */
    private static final ThreadLocal<Vec3> OVERRIDE = new ThreadLocal<>();
    /** Pitch bias for the current thread, set by {@link #castFrom(Vec3, float, Runnable)}. */
    private static final ThreadLocal<Float> PITCH_BIAS = new ThreadLocal<>();

    /** Current pitch bias — 0 outside any castFrom region. */
    public static float currentPitch() {
        Float p = PITCH_BIAS.get();
        return p == null ? 0f : p;
    }

    /**
     * Pitch bias is set outside the origin frame, so exit restores origin first, then bias, even
     * when body throws.
     */
    public static void castFrom(Vec3 origin, float pitchBias, Runnable body) {
        Float prev = PITCH_BIAS.get();
        PITCH_BIAS.set(pitchBias);
        try { castFrom(origin, body); }
        finally { if (prev == null) PITCH_BIAS.remove(); else PITCH_BIAS.set(prev); }
    }

    /** The overridden origin in force right now, or null. */
    public static Vec3 current() { return OVERRIDE.get(); }

    /**
     * Run a weapon art with its origin overridden, restoring the previous override afterwards.
     */
    public static void castFrom(Vec3 origin, Runnable body) {
        // Restoring the previous value, rather than clearing it, lets castFrom calls nest. An
        // inner call hands back the outer frame.
        Vec3 prev = OVERRIDE.get();
        OVERRIDE.set(origin);
        try { body.run(); }
        finally { if (prev == null) OVERRIDE.remove(); else OVERRIDE.set(prev); }
    }

    /** A point at the caster's feet level, {@link #FORWARD} metres out. */
    public static Vec3 ground(LivingEntity caster) {
        double rad = Math.toRadians(AimLock.yawOr(caster));
        // Same horizontal offset as blade, but at foot height with no drop.
        return new Vec3(caster.getX() - Math.sin(rad) * FORWARD,
                caster.getY(),
                caster.getZ() + Math.cos(rad) * FORWARD);
    }
}
