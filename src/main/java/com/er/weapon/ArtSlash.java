package com.er.weapon;

import com.er.ERAnimations;
import com.er.compat.ArtsArc;
import com.er.compat.ArtsSpear;
import com.er.entity.SlashPalette;
import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** How ability lines launch their projectile - the shared counterpart to {@link ArtShockwave}.
 *  Moves describe themselves with a {@link Spec}. */
public final class ArtSlash {
    private ArtSlash() {}

    /* Diagnostics: the first few throws log where the projectile was spawned
       and whether it was added to the level. */
    private static int DOOR_LOGGED;

    /**
     * Throws a slash from {@code born} along {@code dir}. The projectile remembers who
     * launched it and carries the given damage/poise/stance. {@code rollDegrees} is applied
     * as the projectile's roll; NaN keeps the entity's own rotation. Does nothing on the
     * client side or without a usable origin/direction. Returns whether a throw was dispatched.
     */
    public static boolean throwFor(LivingEntity caster, Vec3 born, Vec3 dir, String element,
                                   float rollDegrees, float damage, double poise,
                                   double stance, boolean big, boolean spear) {
        // A direction shorter than 0.001 blocks is rejected, since normalizing it would give no
        // usable aim.
        if (caster == null || caster.level().isClientSide || born == null
                || dir == null || dir.lengthSqr() < 1.0e-6) return false;
        SlashPalette palette = SlashPalette.byElement(element);
        // Optional compat: an installed arts mod may throw its own spear or crescent first;
        // otherwise fall back to our own projectile.
        float kindDamage = Math.max(0.5f, damage);
        // Damage is floored at 0.5 on every path, so 0 becomes 0.5. Spear throws try only the
        // spear compat and crescents only the crescent compat. A compat that reports success ends
        // the call with true.
        if (spear && ArtsSpear.throwMarble(caster, palette, born, dir, big, kindDamage)) {
            return true;
        }
        if (!spear
                && ArtsArc.throwCrescent(caster, palette, born, dir, rollDegrees, kindDamage)) {
            return true;
        }
        // This path builds our own projectile. The second flag byte is always 1 here, the slot
        // fire() fills from Spec.vertical.
        SlashProjectile p = new SlashProjectile(caster.level(), caster,
                big ? (byte) 1 : (byte) 0, (byte) 1, palette,
                spear ? SlashShape.SPEAR : SlashShape.CRESCENT, kindDamage)
                .withPoise(poise, stance);
        if (!Float.isNaN(rollDegrees)) p.withRoll(rollDegrees);
        Vec3 aim = dir.normalize();
        p.setPos(born.x, born.y, born.z);
        // Big slashes travel 0.95 blocks per tick and others 1.15.
        p.setDeltaMovement(aim.scale(big ? 0.95 : 1.15));
        // Yaw comes from the aim: (0,0,1) gives 0 degrees and (-1,0,0) gives 90.
        p.setYRot((float) Math.toDegrees(Math.atan2(-aim.x, aim.z)));
        // Pitch comes from the aim's height. The clamp keeps asin defined when normalizing leaves
        // y a hair past ±1. Straight up gives -90.
        p.setXRot((float) Math.toDegrees(-Math.asin(Math.max(-1, Math.min(1, aim.y)))));
        boolean live = caster.level().addFreshEntity(p);
        // The counter is static and never reset, so only the first three throws since startup are
        // logged.
        if (DOOR_LOGGED < 3) {
            DOOR_LOGGED++;
            ERAnimations.LOGGER.info("[arc door] {} {} rolled {} from {} along {} - live: {}",
                    palette, spear ? "spearhead" : "crescent", rollDegrees, born, aim, live);
        }
        return live;
    }

    /** Everything an ability line can dress a launch in, named so a move reads as its numbers. */
    public record Spec(float damageMultiplier, double poiseMultiplier, double stanceMultiplier,
                       boolean big, boolean vertical, float speed, double forward, double down,
                       SlashPalette palette, SlashShape shape, int lifeTicks, boolean sparksOnly) {}

    /**
     * Aims along the caster's look and makes no null checks. Unlike throwFor, damage has no 0.5
     * floor and the result of adding the entity is dropped.
     */
    public static void fire(LivingEntity caster, Spec s) {
        if (caster.level().isClientSide) return;
        Vec3 dir = caster.getLookAngle().normalize();
        // For example, forward 1.5 and down 0.3 spawn the slash 1.5 blocks ahead of the eyes, then
        // 0.3 below that point.
        Vec3 spawn = caster.getEyePosition().add(dir.scale(s.forward())).subtract(0, s.down(), 0);

        double base = caster.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float dmg = (float) (base * s.damageMultiplier());

        SlashProjectile p = new SlashProjectile(caster.level(), caster,
                s.big() ? (byte) 1 : (byte) 0, s.vertical() ? (byte) 1 : (byte) 0,
                s.palette(), s.shape(), dmg)
                .withPoise(s.poiseMultiplier(), s.stanceMultiplier())
                .withLife(s.lifeTicks());
        if (s.sparksOnly()) p.sparksOnly();
        p.setPos(spawn.x, spawn.y, spawn.z);
        p.setDeltaMovement(dir.scale(s.speed()));
        p.setYRot(caster.getYRot());
        p.setXRot(caster.getXRot());
        caster.level().addFreshEntity(p);
    }

}
