package com.er.weapon;

import com.er.combat.PoiseStanceIntegration;
import com.er.particle.ERParticles;
import com.er.vfx.VfxDensity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Ground ring: damages everything near the caster at once, plus
 *  holy-spark FX shaped as a ring on the floor. */
public final class ArtShockwave {
    private ArtShockwave() {}

    private static final double RING_HEIGHT = 1.6;   // vertical reach of the ring
    /** Holy-spark beads per block of ring circumference. */
    private static final double BEADS_PER_BLOCK = 3.0;

    /** Damages and poise-hits everything within {@code radius} horizontally of the caster. */
    public static void fire(LivingEntity caster, double radius, float damageMultiplier,
                            double poiseMultiplier, double stanceMultiplier) {
        // Server only. On the client neither the ring FX nor any damage happens.
        if (caster.level().isClientSide) return;
        Vec3 origin = caster.position();

        draw(caster, origin, radius);

        // Damage is the caster's attack damage times the multiplier, the same for every victim.
        // For example, 8 × 1.5 = 12.
        float dmg = (float) (caster.getAttributeValue(Attributes.ATTACK_DAMAGE) * damageMultiplier);
        // The box is square horizontally and reaches RING_HEIGHT above and below the feet. Its
        // corners are cut away by the distance check below.
        AABB box = new AABB(origin.x - radius, origin.y - RING_HEIGHT, origin.z - radius,
                origin.x + radius, origin.y + RING_HEIGHT, origin.z + radius);
        double r2 = radius * radius;
        for (LivingEntity victim : caster.level().getEntitiesOfClass(LivingEntity.class, box)) {
            if (victim == caster || !victim.isAlive()) continue;
            double dx = victim.getX() - origin.x, dz = victim.getZ() - origin.z;
            if (dx * dx + dz * dz > r2) continue;            // horizontal distance only
            victim.hurt(caster.damageSources().mobAttack(caster), dmg);
            PoiseStanceIntegration.externalHit(victim, caster, poiseMultiplier, stanceMultiplier);
        }
    }

    /** Holy-spark particles along the circumference, just above the caster's feet. */
    private static void draw(LivingEntity caster, Vec3 origin, double radius) {
        if (!(caster.level() instanceof ServerLevel sl)) return;
        // Three beads per block, rounded up: radius 2 gives ceil(37.7) = 38 beads, and radius 0
        // draws none.
        int beads = (int) Math.ceil(2 * Math.PI * radius * BEADS_PER_BLOCK);
        for (int i = 0; i < beads; i++) {
            double a = 2 * Math.PI * i / beads;
            double x = origin.x + Math.cos(a) * radius;
            double z = origin.z + Math.sin(a) * radius;
            VfxDensity.send(sl, ERParticles.SLASH_HOLY_SPARK.get(),
                    x, origin.y + 0.1, z, 1, 0, 0.02, 0, 0.01);
        }
    }
}
