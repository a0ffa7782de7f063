/*
 * Tracks server-side lightning overload charges on living targets and turns each pulse into an
 * area blast. begin stores a charge with its dimension, attacker UUID and pulse clock; tick drops
 * stale charges, warns during the last 20 ticks before a pulse and detonates when the clock
 * reports one. A blast links to up to four other charged targets in range and sight, raising
 * damage per link, and canHit screens every victim.
 */
package com.er.status;

import com.er.config.ERConfig;
import com.er.particle.ERParticles;
import com.er.vfx.Sfx;
import com.er.vfx.VfxDensity;
import com.er.vfx.effect.Bursts;
import com.er.vfx.entity.VfxEntity;
import com.er.vfx.entity.VfxStyle;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class LightningBurst {

    private LightningBurst() {}

    /**
     * The dimension lets tick drop a charge whose target moved to another level; a null sourceId
     * means the charge has no attacker and deals plain magic damage.
     */
    private record Charge(ResourceKey<Level> dimension, UUID sourceId, OverloadPulseClock clock) {}

    private static final Map<LivingEntity, Charge> ACTIVE = new WeakHashMap<>();

    public static boolean active(LivingEntity target) {
        return ACTIVE.containsKey(target);
    }

    public static void clear() {
        ACTIVE.clear();
    }

    /** Starts a server-side lightning overload charge. Only one can exist per target. */
    public static void begin(LivingEntity target, LivingEntity source) {
        // A second begin on an already charged target is ignored rather than restarting its clock,
        // and client-side calls do nothing.
        if (!(target.level() instanceof ServerLevel level) || !target.isAlive() || active(target)) return;
        ACTIVE.put(target, new Charge(level.dimension(), source == null ? null : source.getUUID(),
                new OverloadPulseClock(level.getGameTime(), ERConfig.lightningInterval(),
                        ERConfig.lightningPulses())));
        hitVisuals(target, true);
    }

    public static void tick() {
        // Iterates a copy because charges are removed inside the loop.
        for (Map.Entry<LivingEntity, Charge> entry : new ArrayList<>(ACTIVE.entrySet())) {
            LivingEntity target = entry.getKey();
            Charge charge = entry.getValue();
            // The last check drops the charge when the level's entity for this UUID is a different
            // object than the one stored.
            if (target == null || !target.isAlive() || target.isRemoved()
                    || !(target.level() instanceof ServerLevel level)
                    || !level.dimension().equals(charge.dimension())
                    || level.getEntity(target.getUUID()) != target) {
                ACTIVE.remove(target);
                continue;
            }
            LivingEntity source = charge.sourceId() == null ? null
                    : level.getEntity(charge.sourceId()) instanceof LivingEntity living ? living : null;
            // && binds before ||: the charge ends when a recorded attacker can no longer be found,
            // or when canHit rejects the target; with no attacker canHit only rejects spectators
            // and creative players.
            if (charge.sourceId() != null && source == null || !canHit(source, target)) {
                ACTIVE.remove(target);
                continue;
            }

            long now = level.getGameTime();
            long untilPulse = charge.clock().ticksUntilPulse(now);
            // Warnings run for 1 to 20 ticks before the next pulse and are computed before the
            // clock advances.
            if (untilPulse > 0L && untilPulse <= 20L) warning(target, source, untilPulse);
            // When advance reports a pulse the target detonates, and the entry is removed once the
            // clock has finished its pulses.
            if (charge.clock().advance(now)) {
                detonate(target, source);
                if (charge.clock().finished()) ACTIVE.remove(target);
            } else if (now % (charge.clock().ticksUntilPulse(now) <= 20L ? 3L : 10L) == 0L) {
                chargeVisuals(target, charge.clock().ticksUntilPulse(now) <= 20L);
            }
        }
    }

    private static void detonate(LivingEntity target, LivingEntity source) {
        if (!(target.level() instanceof ServerLevel level)) return;
        Vec3 origin = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
        double radius = ERConfig.lightningRadius();
        double radiusSq = radius * radius;
        int links = 0;
        for (LivingEntity other : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(origin, origin).inflate(radius), LivingEntity::isAlive)) {
            // Only other charged targets that the same attacker may hit, inside the sphere, count
            // as links.
            if (other == target || !active(other) || !canHit(source, other)
                    || other.getBoundingBox().getCenter().distanceToSqr(origin) > radiusSq) continue;
            Vec3 end = other.getBoundingBox().getCenter();
            // A link needs clear block line of sight from origin to the other target's centre;
            // fluids do not block it.
            if (level.clip(new ClipContext(origin, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, target)).getType() != HitResult.Type.MISS) continue;
            arc(level, origin, end, 8);
            links++;
            if (links == 4) break;
        }
        // Any link doubles the radius once, not per link.
        if (links > 0) radius *= 2.0D;
        // Each link adds 10% of the configured damage: with 10 configured and 3 links, 10 × 1.3 =
        // 13.
        float damage = ERConfig.lightningDamage() * (1.0F + links * 0.10F);
        Vec3 groundedBurstOrigin = target.position();
        VfxEntity.of(level, new Vec3(groundedBurstOrigin.x,
                        Bursts.groundNear(level, groundedBurstOrigin), groundedBurstOrigin.z),
                VfxStyle.LIGHTNING_BURST)
                .radius((float) radius)
                .lifetime(16)
                .spawn();
        Sfx.moment(level, origin, Sfx.Family.LIGHTNING, Sfx.Moment.LAND, 0.85F);
        // The target itself skips the line-of-sight check, other victims need it, and anyone whose
        // combat state would make an attack miss is spared.
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(origin, origin).inflate(radius), LivingEntity::isAlive)) {
            if (!canHit(source, victim) || victim.getBoundingBox().getCenter().distanceToSqr(origin) > radius * radius
                    || victim != target && level.clip(new ClipContext(origin,
                    victim.getBoundingBox().getCenter(), ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, target)).getType() != HitResult.Type.MISS
                    || evadesPulse(victim)) continue;
            // Immunity frames are cleared so the pulse lands right after another hit, then
            // restored in finally so the pulse neither removes nor extends the victim's previous
            // window, even if hurt throws.
            int immunity = victim.invulnerableTime;
            try {
                victim.invulnerableTime = 0;
                victim.hurt(source == null ? level.damageSources().magic()
                        : level.damageSources().indirectMagic(null, source), damage);
            } finally {
                victim.invulnerableTime = immunity;
            }
        }
    }

    /** Whether the victim's current combat state makes an attack miss (e.g. a dodge). */
    private static boolean evadesPulse(LivingEntity victim) {
        // Entities without an Epic Fight patch never evade.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(victim, LivingEntityPatch.class);
        // The victim evades when its current state resolves a mob attack from itself as MISSED.
        return patch != null && patch.getEntityState().attackResult(
                victim.damageSources().mobAttack(victim)) == AttackResult.ResultType.MISSED;
    }

    private static void warning(LivingEntity target, LivingEntity source, long ticksLeft) {
        ServerLevel level = (ServerLevel) target.level();
        if (ticksLeft == 20L || ticksLeft == 5L) {
            Sfx.moment(level, target.getBoundingBox().getCenter(), Sfx.Family.LIGHTNING,
                    Sfx.Moment.CAST, ticksLeft == 5L ? 0.65F : 0.4F);
        }
        // Visual warnings only fire at 20, 15, 10 and 5 ticks left.
        if (ticksLeft % 5L != 0L) return;
        double radius = ERConfig.lightningRadius();
        double radiusSq = radius * radius;
        Vec3 center = target.getBoundingBox().getCenter();
        // Finding one linkable charged neighbour doubles the previewed radius, matching the
        // doubled blast in detonate.
        for (LivingEntity other : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(radius), LivingEntity::isAlive)) {
            if (other == target || !active(other) || !canHit(source, other)
                    || other.getBoundingBox().getCenter().distanceToSqr(center) > radiusSq) continue;
            if (level.clip(new ClipContext(center, other.getBoundingBox().getCenter(),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, target)).getType()
                    != HitResult.Type.MISS) continue;
            radius *= 2.0D;
            break;
        }
        Vec3 warningOrigin = target.position().add(0.0, 0.12, 0.0);
        VfxEntity.of(level, new Vec3(warningOrigin.x, Bursts.groundNear(level, warningOrigin),
                        warningOrigin.z), VfxStyle.LIGHTNING_WARNING)
                .radius((float) radius)
                .extent(ticksLeft)
                .lifetime(5)
                .spawn();
        // The ring closes in as the pulse nears: with radius 4 and 10 ticks left its edges sit at
        // 4 × 10 / 20 = 2 and 4 × 5 / 20 = 1.
        Bursts.shockRing(level, warningOrigin, radius * ticksLeft / 20.0,
                radius * Math.max(0L, ticksLeft - 5L) / 20.0, 0xDDE7FE, 0.07F, 5);
        if (target instanceof ServerPlayer player) {
            player.displayClientMessage(
                    Component.translatable("message.er_animations.lightning_warning"), true);
        }
    }

    /** Strict area target policy: never allied, never own pet, never spectator or creative player.
     *  PvP only if the server allows it and the attacker may harm the target player. */
    static boolean canHit(LivingEntity source, LivingEntity target) {
        // Spectators and creative players are never hit, even by a sourceless charge.
        if (target.isSpectator() || target instanceof Player other && other.isCreative()) return false;
        if (source == null) return true;
        if (target == source || source.isAlliedTo(target) || target.isAlliedTo(source)) return false;
        // Pets owned by the attacker, or by someone the attacker is allied to, are spared.
        if (target instanceof TamableAnimal pet
                && (pet.isOwnedBy(source) || pet.getOwner() != null && source.isAlliedTo(pet.getOwner()))) return false;
        if (source instanceof TamableAnimal ownPet && ownPet.getOwner() == target) return false;
        // Player against player needs a server with PvP on and canHarmPlayer; every other pairing
        // passes.
        return !(source instanceof Player attacker) || !(target instanceof Player)
                || target.getServer() != null && target.getServer().isPvpAllowed()
                && attacker.canHarmPlayer((Player) target);
    }

    public static void hitVisuals(LivingEntity target, boolean heavy) {
        if (!(target.level() instanceof ServerLevel level)) return;
        Vec3 center = target.getBoundingBox().getCenter();
        // Arc half-length scales with width but never drops below 0.25 blocks; heavy hits draw
        // three arcs and six sparks instead of two and three.
        double radius = Math.max(0.25, target.getBbWidth() * 0.65);
        for (int i = 0; i < (heavy ? 3 : 2); i++) {
            Vec3 offset = Bursts.randomDirection(level);
            arc(level, center.subtract(offset.scale(radius)),
                    center.add(offset.scale(radius)), 5);
        }
        Bursts.sphere(level, center, radius * 0.5,
                ERParticles.SLASH_BOLT_SPARK.get(), heavy ? 6 : 3, 0.08);
    }

    private static void chargeVisuals(LivingEntity target, boolean imminent) {
        ServerLevel level = (ServerLevel) target.level();
        // The angle grows 0.37 radians per game tick, so successive arcs rotate around the target;
        // the end point is 2.2 radians further round and higher, from a quarter to 80% of height.
        double angle = level.getGameTime() * 0.37D;
        double radius = Math.max(0.2, target.getBbWidth() * 0.55D);
        double height = target.getBbHeight();
        Vec3 from = target.position().add(Math.cos(angle) * radius, height * 0.25D,
                Math.sin(angle) * radius);
        Vec3 to = target.position().add(Math.cos(angle + 2.2D) * radius, height * 0.8D,
                Math.sin(angle + 2.2D) * radius);
        arc(level, from, to, imminent ? 6 : 4);
        if (imminent) Bursts.sphere(level, target.getBoundingBox().getCenter(),
                radius * 1.6D, ERParticles.SLASH_BOLT_SPARK.get(), 2, -0.06D);
    }

    private static void arc(ServerLevel level, Vec3 from, Vec3 to, int segments) {
        Vec3 axis = to.subtract(from);
        Vec3 normal = axis.cross(new Vec3(0.31, 0.83, 0.47)).normalize();
        for (int i = 0; i <= segments; i++) {
            Vec3 point = from.add(axis.scale(i / (double) segments));
            // Inner points alternate 0.09 blocks either side of the straight line to form a zigzag
            // while both end points stay exact; 8 segments give 9 points.
            if (i > 0 && i < segments) point = point.add(normal.scale((i % 2 == 0 ? 1 : -1) * 0.09));
            VfxDensity.send(level, ERParticles.SLASH_BOLT_SPARK.get(), point.x, point.y, point.z,
                    0, 0.0, 0.002, 0.0, 1.0);
        }
    }

    public static void visuals(ServerLevel level, Vec3 center, double radius) {
        Bursts.shell(level, center, 0.08, radius * 0.68, 0xDDE7FE, 1.0F, 5);
        Bursts.shockRing(level, center, 0.15, radius, 0x6E92F0, 0.16F, 9);
        Bursts.roughRing(level, center, 0.12, radius * 0.83, 0xEEF3FF, 0.10F, 6);
        var particle = ERParticles.SLASH_BOLT_SPARK.get();
        Bursts.sphere(level, center, 0.22, particle, 24, 0.28);
        for (int i = 0; i < 8; i++) {
            Vec3 edge = Bursts.randomDirection(level);
            Vec3 offset = edge.cross(new Vec3(0.31, 0.83, 0.47)).normalize();
            for (int s = 1; s <= 7; s++) {
                // Points sit at s/7 of the radius: with radius 3.5 they step by 0.5 blocks.
                double along = radius * s / 7.0D;
                Vec3 position = center.add(edge.scale(along)).add(offset.scale((s % 2 == 0 ? 1 : -1) * 0.1));
                VfxDensity.send(level, particle, position.x, position.y, position.z, 0,
                        edge.x * 0.025, edge.y * 0.025, edge.z * 0.025, 1.0);
            }
        }
    }
}
