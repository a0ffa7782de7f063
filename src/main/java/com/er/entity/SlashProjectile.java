package com.er.entity;

import com.er.client.ArcDraw;
import com.er.combat.PoiseStanceIntegration;
import com.er.registry.EREntities;
import com.er.status.LightningBurst;
import com.er.vfx.Sfx;
import com.er.vfx.effect.Bursts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A flying slash. Each tick it sweeps a box along its path and damages every
 * living entity it crosses once; it bursts where it stands when its life ends,
 * or at the surface when it clips a block.
 */
public class SlashProjectile extends Projectile {

    /**
     * Every accessor here must also be defined in defineSynchedData; reading or setting an
     * undefined id throws.
     */
    private static final EntityDataAccessor<Byte> DATA_SIZE =
            SynchedEntityData.defineId(SlashProjectile.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Byte> DATA_ORIENT =
            SynchedEntityData.defineId(SlashProjectile.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Byte> DATA_PALETTE =
            SynchedEntityData.defineId(SlashProjectile.class, EntityDataSerializers.BYTE);
    /** Slash form ({@link SlashShape}). CRESCENT byte == 0, so every
     *  slash that never sets one is a crescent. */
    private static final EntityDataAccessor<Byte> DATA_SHAPE =
            SynchedEntityData.defineId(SlashProjectile.class, EntityDataSerializers.BYTE);
    /** Sparks-only body: a loose flock of sparks instead of the slash's body
     *  particles. Defaults 0, so every ordinary slash is untouched. */
    private static final EntityDataAccessor<Byte> DATA_SPARKS_ONLY =
            SynchedEntityData.defineId(SlashProjectile.class, EntityDataSerializers.BYTE);
    public static final EntityDataAccessor<Byte> SPARKS_ONLY_ACCESSOR = DATA_SPARKS_ONLY;
    /** Blade ROLL in degrees from vertical (90 = horizontal, 0 = vertical, 45 =
     *  diagonal). When set (non-NaN) it overrides the orientation in {@link #tilt}. */
    private static final EntityDataAccessor<Float> DATA_ROLL =
            SynchedEntityData.defineId(SlashProjectile.class, EntityDataSerializers.FLOAT);
    /** Lifetime override in ticks; 0 means the size's default life. */
    private static final EntityDataAccessor<Integer> DATA_LIFE =
            SynchedEntityData.defineId(SlashProjectile.class, EntityDataSerializers.INT);

    public static final byte SIZE_MEDIUM = 0;
    public static final byte SIZE_BIG = 1;
    public static final byte ORIENT_HORIZONTAL = 0;
    public static final byte ORIENT_VERTICAL = 1;
    public static final byte ORIENT_DIAG_BACK = 2;
    public static final byte ORIENT_DIAG_FORE = 3;

    /**
     * Default lifetimes in ticks, used only while DATA_LIFE is 0.
     */
    private static final int LIFE_MEDIUM = 34;
    private static final int LIFE_BIG = 44;

    private float damage = 6.0f;
    private double poiseMultiplier;
    private double stanceMultiplier;

    private int age;
    /**
     * Server-side record of targets already cut, filled by cutAlong so each entity takes the sweep
     * damage at most once per flight.
     */
    private final List<Entity> pierced = new ArrayList<>();
    /**
     * Client-only trail, newest first, capped at HIST entries.
     */
    private final List<Vec3> hist = new ArrayList<>();
    private static final int HIST = 10;

    public SlashProjectile(EntityType<? extends SlashProjectile> type, Level level) {
        super(type, level);
        // Movement is done by setPos in tick, not by the physics step.
        this.noPhysics = true;
    }

    public SlashProjectile(Level level, LivingEntity owner, byte size, byte orient,
                           SlashPalette palette, SlashShape shape, float damage) {
        this(EREntities.SLASH.get(), level);
        setOwner(owner);
        this.entityData.set(DATA_SIZE, size);
        this.entityData.set(DATA_ORIENT, orient);
        // Palette and shape travel as ordinal bytes; palette() and shape() map bad values back to
        // a default.
        this.entityData.set(DATA_PALETTE, (byte) palette.ordinal());
        this.entityData.set(DATA_SHAPE, (byte) shape.ordinal());
        this.damage = damage;
    }

    /**
     * Both multipliers default to 0, which skips every poise and stance call.
     */
    public SlashProjectile withPoise(double poiseMultiplier, double stanceMultiplier) {
        this.poiseMultiplier = poiseMultiplier;
        this.stanceMultiplier = stanceMultiplier;
        return this;
    }

    /** Override the lifetime (clamped to >= 1). */
    public SlashProjectile withLife(int ticks) {
        // The clamp keeps a requested 0 or less from storing 0, which lifeTicks reads as "use the
        // size default".
        this.entityData.set(DATA_LIFE, Math.max(1, ticks));
        return this;
    }

    /** Hold the blade ROLL angle (degrees from vertical: 90° horizontal,
     *  0° vertical, 45° diagonal). */
    public SlashProjectile withRoll(float degrees) {
        // NaN clears the hold and hands control back to DATA_ORIENT.
        this.entityData.set(DATA_ROLL, degrees);
        return this;
    }

    /** Draw only a loose flock of sparks instead of the slash's body particles. */
    public SlashProjectile sparksOnly() {
        this.entityData.set(DATA_SPARKS_ONLY, (byte) 1);
        return this;
    }

    private boolean isSparksOnly() {
        return this.entityData.get(DATA_SPARKS_ONLY) != 0;
    }

    private int lifeTicks() {
        int override = this.entityData.get(DATA_LIFE);
        if (override > 0) return override;
        return isBig() ? LIFE_BIG : LIFE_MEDIUM;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_SIZE, SIZE_MEDIUM);
        builder.define(DATA_ORIENT, ORIENT_HORIZONTAL);
        builder.define(DATA_PALETTE, (byte) SlashPalette.MAGIC.ordinal());
        builder.define(DATA_SHAPE, (byte) SlashShape.CRESCENT.ordinal());
        builder.define(DATA_SPARKS_ONLY, (byte) 0);
        // NaN marks "no roll set"; any real value, including 0, overrides the orientation.
        builder.define(DATA_ROLL, Float.NaN);
        builder.define(DATA_LIFE, 0);
    }

    public boolean isBig() { return this.entityData.get(DATA_SIZE) == SIZE_BIG; }
    public boolean isVertical() { return this.entityData.get(DATA_ORIENT) == ORIENT_VERTICAL; }
    public boolean isDiagonal() {
        byte o = this.entityData.get(DATA_ORIENT);
        return o == ORIENT_DIAG_BACK || o == ORIENT_DIAG_FORE;
    }

    public SlashPalette palette() {
        return SlashPalette.byOrdinal(this.entityData.get(DATA_PALETTE));
    }

    public SlashShape shape() {
        return SlashShape.byOrdinal(this.entityData.get(DATA_SHAPE));
    }

    /** 0..1 over the slash's life. */
    public float lifeFraction(float partialTick) {
        // Example: age 17, partialTick 0, medium life 34 gives 0.5. The clamp covers the last
        // drawn tick, where age can equal the life and partialTick pushes past 1.
        return Math.min(1.0f, (age + partialTick) / lifeTicks());
    }

    /** The swipe radius: fixed for a medium slash, growing over its life for a big one. */
    public float radiusAt(float partialTick) {
        float t = lifeFraction(partialTick);
        if (!isBig()) return 1.62f;
        // 1.8 * 0.7 = 1.26, so a big slash grows from 2.016 at t = 0 to 5.292 at t = 1. A medium
        // one stays at 1.62.
        return (1.6f + 2.6f * t) * 1.8f * 0.7f;
    }

    /** The swipe radius at the current tick. */
    public float reach() {
        return radiusAt(0f);
    }

    public List<Vec3> hist() { return hist; }
    public int age() { return age; }

    /**
     * Tilt does not change within a tick, so partialTick is ignored.
     */
    public float tilt(float partialTick) { return tilt(); }

    /** Swipe-plane tilt (rad). A set roll wins and is converted from "degrees
     *  from vertical"; otherwise the orientation picks the angle. */
    public float tilt() {
        float roll = this.entityData.get(DATA_ROLL);
        // Roll 90 gives 0 rad (the horizontal default), 0 gives π/2 (vertical), and 45 gives π/4,
        // the same as ORIENT_DIAG_FORE.
        if (!Float.isNaN(roll)) return (float) Math.toRadians(90.0f - roll);
        return switch (this.entityData.get(DATA_ORIENT)) {
            case ORIENT_VERTICAL -> (float) Math.PI / 2f;
            case ORIENT_DIAG_BACK -> (float) -Math.PI / 4f;
            case ORIENT_DIAG_FORE -> (float) Math.PI / 4f;
            default -> 0f;
        };
    }

    @Override
    public void tick() {
        super.tick();
        // Age rises before the check, so a 34-tick life moves 34 times and bursts on the 35th
        // tick.
        age++;
        if (age > lifeTicks()) {
            // Life over: burst where it stands.
            explode(position());
            // Both sides discard; explode itself does nothing on the client.
            discard();
            return;
        }

        Vec3 from = position();
        Vec3 vel = getDeltaMovement();
        Vec3 to = from.add(vel);

        // Client: keep a short position history and shed the slash's particles.
        if (level().isClientSide) {
            hist.add(0, from);
            while (hist.size() > HIST) hist.remove(hist.size() - 1);
            if (isSparksOnly()) {
                drawArc();
            } else if (vel.lengthSqr() > 1.0e-6) {
                Vec3 dir = vel.normalize();
                Vec3[] fr = ArcDraw.frame(dir, tilt());
                // Body length; offsets below are in 32-px body units.
                float bodyL = reach() * 2.0f * 32.0f / 28.0f;
                SimpleParticleType spark = palette().particle();
                double tb = ArcDraw.tipBack(isBig() ? 0.7f : 1.0f);
                // A crest runs out across the body every 16 ticks; the last tick of each beat flares the tips.
                double beat = tickCount % 16 / 16.0;
                // beat runs 0 to 15/16, so crest runs from 0.12 up to about 0.955.
                double crest = 0.12 + 0.95 * beat * beat;
                double cv = isBig() ? 0.7 : 1.0;
                boolean flare = tickCount % 16 == 15;

                // The two crest points on the curved front edge.
                if (crest < 1.0) {
                    for (int side = -1; side <= 1; side += 2) {
                        double v = side * crest;
                        // The max guard keeps the square root real for |v| at or just above 1.
                        double q = Math.sqrt(Math.max(0.0, 1.0 - v * v));
                        // The front edge sits at x = 29 at the centre line and at 29 - 20 * cv at
                        // the tips (9 for a medium slash).
                        double xf = 29.0 - 20.0 * cv + 20.0 * cv * q;
                        // x is measured from the body's 16-px midpoint; the side offset uses the
                        // 14-px half-width.
                        Vec3 at = from.add(fr[0].scale((xf - 16.0) / 32.0 * bodyL))
                                .add(fr[2].scale(v * 14.0 / 32.0 * bodyL));
                        level().addParticle(spark, at.x, at.y, at.z,
                                -fr[0].x * 0.04 + fr[2].x * side * 0.008, 0.004,
                                -fr[0].z * 0.04 + fr[2].z * side * 0.008);
                    }
                }
                // An occasional mote just inside the front edge, lifting off the face.
                if (tickCount % 3 == 1) {
                    double v = (random.nextDouble() - 0.5) * 1.6;
                    double q = Math.sqrt(Math.max(0.0, 1.0 - v * v));
                    double xm = 29.0 - 20.0 * cv + 20.0 * cv * q - (2.0 + 6.0 * q) * cv * 0.6;
                    Vec3 at = from.add(fr[0].scale((xm - 16.0) / 32.0 * bodyL))
                            .add(fr[2].scale(v * 14.0 / 32.0 * bodyL)).add(fr[1].scale(0.03));
                    level().addParticle(spark, at.x, at.y, at.z,
                            fr[1].x * 0.006, fr[1].y * 0.006, fr[1].z * 0.006);
                }
                // Sparks at both tips, doubled on a flare tick.
                for (int side = -1; side <= 1; side += 2) {
                    for (int k = 0; k < (flare ? 6 : 3); k++) {
                        // along is 1.0, 0.88 and 0.76. On a flare tick, k 3 to 5 repeat those
                        // spans but sit a further k * 0.04 back.
                        double along = 1.0 - k % 3 * 0.12;
                        // 0.4375 is 14/32, the same half-width used for the crest points.
                        Vec3 tip = from.add(fr[2].scale(side * bodyL * 0.4375F * along))
                                .subtract(fr[0].scale(bodyL * (tb - k * 0.04)));
                        level().addParticle(spark, tip.x, tip.y, tip.z,
                                fr[2].x * side * 0.006 + (random.nextDouble() - 0.5) * 0.004,
                                0.003 + random.nextDouble() * 0.004,
                                fr[2].z * side * 0.006 + (random.nextDouble() - 0.5) * 0.004);
                    }
                }
                // A few motes along the back edge, drifting behind.
                for (int k = 0; k < 3; k++) {
                    // Spread is ±0.39375 bodyL, 90% of the half-width.
                    double v = (random.nextDouble() - 0.5) * 2.0 * 0.4375 * 0.9;
                    Vec3 back = from.add(fr[2].scale(v * bodyL))
                            .subtract(fr[0].scale(bodyL * 6.0 * (isBig() ? 0.7 : 1.0) / 32.0));
                    level().addParticle(spark, back.x, back.y, back.z,
                            -fr[0].x * 0.01, 0.002, -fr[0].z * 0.01);
                }
            }
        }

        // Server side: damage everything whose bounding box this pass sweeps
        // (once per target, across the whole flight).
        if (!level().isClientSide) {
            // Start the block check at the front of the slash rather than its centre.
            Vec3 reach = vel.lengthSqr() > 1.0e-6
                    ? vel.normalize().scale(Math.min(1.0, this.reach() * 2.0 * 32.0 / 28.0 * 13.0 / 32.0)) : Vec3.ZERO;
            // The ray is pushed forward to the slash's front edge. Example: medium bodyL 3.70 *
            // 13/32 ≈ 1.50, capped to 1.0 block.
            HitResult blocked = level().clip(new ClipContext(from.add(reach), to.add(reach),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, this));
            if (blocked.getType() != HitResult.Type.MISS) {
                // Hit a block: burst at the surface.
                setPos(blocked.getLocation().subtract(reach));
                explode(blocked.getLocation());
                discard();
                return;
            }
            // Cutting uses this tick's from/to before the position advances.
            cutAlong(from, to);
        }
        // Both sides advance the position, so the client moves the slash between server updates.
        setPos(to.x, to.y, to.z);
    }

    /**
     * Trace the slash shape as a line of beads across the swipe plane, rolled
     * about the flight axis by {@link #tilt}.
     */
    private void drawArc() {
        Vec3 dir = getDeltaMovement();
        if (dir.lengthSqr() < 1.0e-6) return;
        dir = dir.normalize();

        if (isSparksOnly()) {
            drawSparks(dir);
            return;
        }

        // Build the face (tangent ⊥ flight), then roll it about the flight axis.
        Vec3 u = dir.cross(new Vec3(0, 1, 0));
        // Straight up or down the cross product with world-up vanishes, so the x axis stands in.
        if (u.lengthSqr() < 1.0e-6) u = new Vec3(1, 0, 0);
        u = u.normalize();
        Vec3 vAx = u.cross(dir).normalize();
        double th = tilt();
        // sweep and perp are u and vAx rotated by th within the face plane and stay orthonormal.
        Vec3 sweep = u.scale(Math.cos(th)).add(vAx.scale(Math.sin(th)));   // tangent sweep axis
        Vec3 perp = vAx.scale(Math.cos(th)).subtract(u.scale(Math.sin(th)));   // face normal
        boolean big = isBig();
        double radius = this.reach();
        double span = (big ? 1.75 : 1.35);   // total swung arc angle (rad)
        double arcLength = radius * span * 2;

        // Bead count follows the arc length, clamped to 24..190.
        int beads = (int) Math.ceil(arcLength * 7.0);
        if (beads < 24) beads = 24;
        if (beads > 190) beads = 190;

        SimpleParticleType ptype = palette().particle();
        SlashShape shape = shape();
        Vec3 centre = position();
        for (int i = 0; i < beads; i++) {
            // Because beads is at least 24, beads - 1 is never zero.
            double frac = -1.0 + 2.0 * i / (beads - 1);   // [-1..1] end->end
            Vec3 p = centre.add(shape.beadAt(frac, sweep, dir, perp, radius, span));
            level().addParticle(ptype, p.x, p.y, p.z, 0.0d, 0.0d, 0.0d);
        }
    }

    /** A loose flock of sparks around the slash, drifting along its flight. */
    private void drawSparks(Vec3 dir) {
        SimpleParticleType ptype = palette().particle();
        Vec3 centre = position();
        double r = this.reach() * 0.45;
        for (int i = 0; i < 5; i++) {
            double ox = (random.nextDouble() - 0.5) * r;
            double oy = (random.nextDouble() - 0.5) * r * 0.6;
            double oz = (random.nextDouble() - 0.5) * r;
            level().addParticle(ptype, centre.x + ox, centre.y + oy, centre.z + oz,
                    dir.x * 0.02, dir.y * 0.02, dir.z * 0.02);
        }
    }

    private void explode(Vec3 at) {
        // Damage, particles and sound are sent only from the server level.
        if (level().isClientSide || !(level() instanceof ServerLevel sl)) return;
        double radius = (isBig() ? 3.0 : 2.2) * (isSparksOnly() ? 0.6 : 1.0);
        // The burst wounds at a fraction of the sweep's damage.
        float blast = damage * 0.6f;
        Entity owner = getOwner();

        // The box is a coarse filter; the squared-distance check below makes the blast a sphere.
        for (Entity e : sl.getEntities(this, new AABB(at, at).inflate(radius), this::canCut)) {
            // Never the caster.
            if (e == owner || e.distanceToSqr(at) > radius * radius) continue;
            // Clearing the invulnerability window lets the burst land on a target the sweep just
            // hit. Restoring it afterwards undoes the window hurt() opens, so this hit does not
            // block later ones.
            int savedInvuln = e.invulnerableTime;
            e.invulnerableTime = 0;
            boolean hit = owner instanceof LivingEntity le
                    ? e.hurt(damageSources().indirectMagic(this, le), blast)
                    : e.hurt(damageSources().magic(), blast);
            e.invulnerableTime = savedInvuln;
            // Poise and stance scale by the same 0.6 as the blast damage.
            if (hit && (poiseMultiplier > 0 || stanceMultiplier > 0) && owner instanceof LivingEntity le
                    && e instanceof LivingEntity lt)
                PoiseStanceIntegration.externalHit(lt, le, poiseMultiplier * 0.6, stanceMultiplier * 0.6);
        }
        if (palette() == SlashPalette.BOLT)
            LightningBurst.visuals(sl, at, radius);

        // The burst at the landing point, in the palette's particle.
        SimpleParticleType ptype = palette().particle();
        // Example: big and sparks-only gives 35 particles, and the outer sphere gets 35 / 2 = 17.
        int total = (int) Math.round((isBig() ? 70 : 44) * (isSparksOnly() ? 0.5 : 1.0));
        Bursts.sphere(sl, at, 0.3, ptype, total, 0.22 + (isBig() ? 0.1 : 0.0));
        Bursts.sphere(sl, at, radius * 0.5, ptype, total / 2, 0.06);

        // Landing sound by element; FROST and WIND land silently.
        Sfx.Family family = switch (palette()) {
            case FIRE -> Sfx.Family.FIRE;
            case FROST, WIND -> Sfx.Family.NONE;
            case HOLY -> Sfx.Family.HOLY;
            case DARK, OCCULT -> Sfx.Family.DARK;
            case BOLT -> Sfx.Family.LIGHTNING;
            case BLOOD -> Sfx.Family.BLOOD;
            case POISON -> Sfx.Family.POISON;
            case MAGIC, MOONLIGHT, GLINT -> Sfx.Family.GLINT;
            case FRENZY -> Sfx.Family.FIRE;
            case VELVET -> Sfx.Family.GLINT;
        };
        if (family != Sfx.Family.NONE)
            Sfx.moment(sl, at, family, Sfx.Moment.LAND, isBig() ? 1.0f : 0.75f);
    }

    /** Cut every target inside the box swept from {@code from} to {@code to};
     *  the box is taller the more upright the blade. */
    private void cutAlong(Vec3 from, Vec3 to) {
        float reach = this.reach();
        // Horizontal tilt gives 0, vertical gives 1.
        double side = Math.abs(Math.sin(this.tilt()));
        // Example: medium reach 1.62, horizontal, gives a vertical inflate of 0.891 + 0.2 and a
        // sideways inflate of 1.62 + 0.2.
        AABB chord = new AABB(from, to).inflate(reach, reach * (0.55 + 0.45 * side), reach).inflate(0.2);
        Entity owner = getOwner();
        for (Entity e : level().getEntities(this, chord, this::canCut)) {
            // explode does not consult pierced, so the burst can still hit targets the sweep
            // already cut.
            if (e == owner || pierced.contains(e)) continue;   // the caster, and re-entry, are spared
            pierced.add(e);
            cut(e, owner);
        }
    }

    private void cut(Entity target, Entity owner) {
        // Motion is captured before hurt so any knockback from it can be undone.
        Vec3 motion = target.getDeltaMovement();
        // Bypass the target's invulnerability window for this hit, then restore it.
        int savedInvuln = target.invulnerableTime;
        target.invulnerableTime = 0;
        boolean hit = owner instanceof LivingEntity le
                ? target.hurt(damageSources().indirectMagic(this, le), damage)
                : target.hurt(damageSources().magic(), damage);
        target.invulnerableTime = savedInvuln;
        if (hit) {
            target.setDeltaMovement(motion);   // no knockback from the cut
            // Clearing hurtMarked keeps the server from sending a velocity update for this hit.
            target.hurtMarked = false;
            if ((poiseMultiplier > 0 || stanceMultiplier > 0) && owner instanceof LivingEntity le
                    && target instanceof LivingEntity lt)
                PoiseStanceIntegration.externalHit(lt, le, poiseMultiplier, stanceMultiplier);
        }
    }

    /** Only living, pickable entities are swipe targets. */
    private boolean canCut(Entity target) {
        return target.isAlive() && target.isPickable() && target instanceof LivingEntity;
    }

    /** Already-pierced entities are never hit again. */
    @Override
    protected boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) && !pierced.contains(target);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double dist) {
        // Render out to 64 blocks.
        return dist < 4096.0D;
    }

    @Override
    public boolean isNoGravity() {
        return true;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("Size", this.entityData.get(DATA_SIZE));
        tag.putByte("Orient", this.entityData.get(DATA_ORIENT));
        tag.putByte("Palette", this.entityData.get(DATA_PALETTE));
        tag.putByte("Shape", this.entityData.get(DATA_SHAPE));
        tag.putFloat("Damage", damage);
        tag.putFloat("Roll", this.entityData.get(DATA_ROLL));
        tag.putDouble("PoiseMult", poiseMultiplier);
        tag.putDouble("StanceMult", stanceMultiplier);
        tag.putInt("Age", age);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.entityData.set(DATA_SIZE, tag.getByte("Size"));
        this.entityData.set(DATA_ORIENT, tag.getByte("Orient"));
        this.entityData.set(DATA_PALETTE, tag.getByte("Palette"));
        this.entityData.set(DATA_SHAPE, tag.getByte("Shape"));
        this.damage = tag.getFloat("Damage");
        // A tag without Roll reads as NaN (unset); a missing float would otherwise read 0, which
        // means vertical.
        this.entityData.set(DATA_ROLL, tag.contains("Roll") ? tag.getFloat("Roll") : Float.NaN);
        this.poiseMultiplier = tag.getDouble("PoiseMult");
        this.stanceMultiplier = tag.getDouble("StanceMult");
        this.age = tag.getInt("Age");
    }
}
