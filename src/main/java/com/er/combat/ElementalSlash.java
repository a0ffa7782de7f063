package com.er.combat;

import com.er.status.ERNetwork;
import com.er.vfx.Sfx;
import com.er.vfx.effect.Bursts;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Elemental melee slash: the wake key per art school, the start message sent
 * to clients, and a planar forward sweep that damages targets in an arc.
 */
public final class ElementalSlash {

    private ElementalSlash() {}

    /**
     * Maps the art school to its slash wake key; no school gives the default key.
     */
    public static String wakeKey(ArtVariants.ArtSchool school) {
        // A null school gives the default key.
        if (school == null) return "default";
        // With no default branch, a new ArtSchool constant fails to compile until it is given a
        // key here.
        return switch (school) {
            case FIRE -> "fiery";
            case FROST -> "frosty";
            case MOON -> "magic";
            case GALE -> "poisonous";
            case STORM -> "storm";
            case VOID -> "dark";
            case HOLY -> "holy";
            case DEEP -> "occult";
            case DEATH -> "bloody";
        };
    }

    /**
     * Tells the tracking clients and the caster to show the slash wake for
     * {@code wakeKey} over {@code ticks}. No-op on the client.
     */
    public static void begin(LivingEntity caster, String wakeKey, int ticks) {
        if (caster == null || caster.level().isClientSide) return;
        ERNetwork.sendToTrackingAndSelf(caster,
                new SlashMessage(caster.getId(), wakeKey, ticks));
    }

    /**
     * The melee slash: a forward horizontal sweep in front of the caster. Each
     * target returned by {@link Bursts#targets} is hit when its horizontal
     * distance is at least {@code past} and at most {@code reach} plus half its
     * width, and it lies within {@code arcDegrees} of the forward direction.
     *
     * <p><b>Planar.</b> Forward is the look projected onto the ground and the
     * test uses only horizontal distance, so a target in front still counts
     * when it is above or below the look.</p>
     */
    public static void sweep(ServerLevel level, LivingEntity caster,
                             double reach, double past, double arcDegrees,
                             float damage) {
        // Distances are measured from 55% of the caster's height.
        Vec3 eye = caster.position().add(0, caster.getBbHeight() * 0.55, 0);
        Vec3 look = caster.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0, look.z);
        // When looking straight up or down the ground projection is near zero, so forward falls
        // back to +X.
        if (flat.lengthSqr() < 1.0E-6) flat = new Vec3(1, 0, 0);   // looking straight up/down
        flat = flat.normalize();
        // Half-angle cosine test. A 90-degree arc accepts dot products of at least cos 45° ≈
        // 0.707.
        double cosHalf = Math.cos(Math.toRadians(arcDegrees * 0.5));

        int struck = 0;
        for (LivingEntity t : Bursts.targets(level, caster, eye, reach)) {
            // Aimed at the target's mid-height. Only the horizontal part is used below.
            Vec3 toward = t.position().add(0, t.getBbHeight() * 0.5, 0).subtract(eye);
            Vec3 planar = new Vec3(toward.x, 0, toward.z);   // forward test is planar (see doc)
            double horizontal = planar.length();
            if (horizontal < past) continue;   // closer than the inner radius
            // Half the target's width is allowed, so the edge of a wide mob can count inside
            // reach.
            if (horizontal > reach + t.getBbWidth() * 0.5) continue;
            if (planar.normalize().dot(flat) < cosHalf) continue;
            t.invulnerableTime = 0;   // just this target, as Bursts.hit does each of its own
            if (t.hurt(Bursts.damage(caster), damage)) PoiseStanceIntegration.effectHit(t, caster, damage);
            // Counts every target that passed the tests, even when hurt returned false.
            struck++;
        }
        // Sweep sound played once at the caster, pitched lower when it hit something.
        Sfx.play(level, caster.getX(), caster.getY(), caster.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS,
                1.2f, struck > 0 ? 0.80f : 0.95f);
    }

}
