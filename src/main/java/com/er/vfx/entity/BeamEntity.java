package com.er.vfx.entity;

import com.er.ERAnimations;
import com.er.combat.PoiseStanceIntegration;
import com.er.vfx.effect.AimLock;
import com.er.vfx.registry.WAEntities;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * One line of striking energy: a heading, a start point, and a shaft that can charge, sweep,
 * grow outward, stop at the first solid block and hurt what it passes through.
 *
 * <h3>Built to be composed</h3>
 *
 * An attack is a chain of instructions: create the line, configure it, optionally
 * {@link #hits}, then {@link #spawn}:
 * <pre>
 *   BeamEntity.of(level, muzzle, BeamStyle.TORRENT, palette).heading(0, -30).charge(12).lifetime(80).hits(caster, 18, 3).spawn();
 * </pre>
 *
 * The client draws the line with particles; the server runs the tick hook and the damage test.
 * No knockback or recoil is applied here.
 */
public class BeamEntity extends Entity {

    /**
     * Enum ordinals are sent as a byte, so the enums behind STYLE and PALETTE need to stay within
     * a byte's range.
     */
    private static final EntityDataAccessor<Byte> STYLE =
            SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.BYTE);
    /** The {@link SurgePalette} ordinal, synced so the client draws in the same colour. */
    private static final EntityDataAccessor<Byte> PALETTE =
            SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.BYTE);
    /**
     * Degrees in Minecraft's convention: yaw 0 faces +Z, and positive pitch tips the line
     * downward.
     */
    private static final EntityDataAccessor<Float> YAW =
            SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> PITCH =
            SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.FLOAT);
    /** Degrees of yaw swept per tick once firing. */
    private static final EntityDataAccessor<Float> SWEEP =
            SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> WIDTH =
            SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> REACH =
            SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> CHARGE =
            SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.INT);
    /**
     * Entity id of the owner, or -1 for none. With no owner the beam stays at its own position and
     * lives out its full lifetime.
     */
    private static final EntityDataAccessor<Integer> OWNER =
            SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.INT);
    /** Blocks per tick the length grows at: 0 means the full length at once. */
    private static final EntityDataAccessor<Float> TRAVEL =
            SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.FLOAT);
    /** Muzzle in the caster's frame: forward along the yaw (negative puts it behind), and dropped
     *  below chest height. Zero is the centreline. */
    private static final EntityDataAccessor<Float> MUZZLE_FORWARD =
            SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> MUZZLE_DROP =
            SynchedEntityData.defineId(BeamEntity.class, EntityDataSerializers.FLOAT);

    /** Spine particles per block of shaft, capped at {@link #SHAFT_MAX} steps. */
    private static final double SHAFT_DENSITY = 2.4;
    /**
     * At 2.4 per block the cap is reached at 37.5 blocks. Longer lines spread the same 90 spine
     * steps more thinly.
     */
    private static final int SHAFT_MAX = 90;

    private int age;
    /**
     * Not synced or saved. It is set by hits() and read only in fireTick on the server.
     */
    private LivingEntity caster;
    private float damage;
    /**
     * Only consulted once damage is set. hits() clamps it to at least 1, so the modulo in fireTick
     * never divides by zero.
     */
    private int hitEvery = 4;
    private Consumer<Vec3> onTick;

    public BeamEntity(EntityType<? extends BeamEntity> type, Level level) {
        super(type, level);
        // No movement physics: the beam is placed, not moved, and its muzzle is recomputed every
        // tick.
        this.noPhysics = true;
    }

    /** A beam at {@code muzzle} with the default heading and settings. */
    public static BeamEntity of(Level level, Vec3 muzzle, BeamStyle style, SurgePalette palette) {
        BeamEntity beam = new BeamEntity(WAEntities.BEAM.get(), level);
        beam.setPos(muzzle.x, muzzle.y, muzzle.z);
        beam.entityData.set(STYLE, (byte) style.ordinal());
        beam.entityData.set(PALETTE, (byte) palette.ordinal());
        return beam;
    }

    public BeamEntity heading(float yaw, float pitch) {
        this.entityData.set(YAW, yaw);
        this.entityData.set(PITCH, pitch);
        return this;
    }

    /** Degrees per tick the line turns while firing. */
    public BeamEntity sweep(float degreesPerTick) {
        this.entityData.set(SWEEP, degreesPerTick);
        return this;
    }

    public BeamEntity width(float blocks) {
        this.entityData.set(WIDTH, blocks);
        return this;
    }

    public BeamEntity reach(float blocks) {
        this.entityData.set(REACH, blocks);
        return this;
    }

    /** Grow the line outward at this many blocks per tick instead of appearing at full length. */
    public BeamEntity travel(float blocksPerTick) {
        this.entityData.set(TRAVEL, blocksPerTick);
        return this;
    }

    /** Ticks spent gathering before the line fires. */
    public BeamEntity charge(int ticks) {
        this.entityData.set(CHARGE, Math.max(0, ticks));
        return this;
    }

    /** Total ticks from spawn to removal, charge included. */
    public BeamEntity lifetime(int ticks) {
        this.entityData.set(LIFETIME, Math.max(1, ticks));
        return this;
    }

    /** The entity the muzzle rides on; the server removes the beam once it is gone. */
    public BeamEntity owner(Entity owner) {
        this.entityData.set(OWNER, owner == null ? -1 : owner.getId());
        return this;
    }

    /**
     * Where the shaft leaves the caster, in their own frame. Forward is measured along the
     * beam's yaw, drop below the caster's chest height. Negative forward puts it behind.
     */
    public BeamEntity muzzleOffset(float forward, float drop) {
        this.entityData.set(MUZZLE_FORWARD, forward);
        this.entityData.set(MUZZLE_DROP, drop);
        return this;
    }

    /**
     * Solve {@link #muzzleOffset} from a world point, so a cast can be authored where the hands
     * are instead of in arithmetic.
     */
    public BeamEntity muzzleAt(Entity owner, Vec3 world) {
        if (owner == null || world == null) return this;
        // 0.82 of eye height is the same reference point muzzle() adds back, so the two stay
        // inverses of each other.
        Vec3 eye = owner.position().add(0, owner.getEyeHeight() * 0.82, 0);
        // Reads the current YAW, so call this after heading(). Only the offset along the yaw is
        // kept, and any sideways offset is dropped. With yaw 0, a point 2 blocks toward +Z and 0.5
        // below the reference gives forward 2, drop 0.5.
        double yawRad = Math.toRadians(this.entityData.get(YAW));
        Vec3 d = world.subtract(eye);
        double forward = -d.x * Math.sin(yawRad) + d.z * Math.cos(yawRad);
        return muzzleOffset((float) forward, (float) -d.y);
    }

    /** Let the line hurt everyone it catches, every {@code every} ticks, for {@code amount}. */
    public BeamEntity hits(LivingEntity caster, float amount, int every) {
        this.caster = caster;
        this.damage = amount;
        this.hitEvery = Math.max(1, every);
        return this;
    }

    /**
     * Run once each fire tick with the line's tip. This is how a surge becomes something else:
     * an explosion planted at the line's head, a sound following it, a block lit along it. It
     * runs on the server only.
     */
    public BeamEntity onTick(Consumer<Vec3> action) {
        this.onTick = action;
        return this;
    }

    /** Put the line into the world. */
    public BeamEntity spawn() {
        level().addFreshEntity(this);
        return this;
    }

    public BeamStyle getStyle() {
        return BeamStyle.byId(this.entityData.get(STYLE));
    }

    /** The palette this flame was started in; safe to call on both sides. */
    public SurgePalette palette() {
        return SurgePalette.byOrdinal(this.entityData.get(PALETTE));
    }

    public float getWidth() {
        return this.entityData.get(WIDTH);
    }

    public float getReach() {
        return this.entityData.get(REACH);
    }

    public int getCharge() {
        return this.entityData.get(CHARGE);
    }

    public int getLifetime() {
        return Math.max(1, this.entityData.get(LIFETIME));
    }

    /** 0 when firing starts, 1 at removal. */
    public float fireProgress() {
        // With charge 10 and lifetime 30: age 10 gives 0, age 20 gives 0.5, age 30 gives 1. max(1,
        // ...) keeps a lifetime no longer than the charge from dividing by zero.
        return (float) (this.age - getCharge()) / Math.max(1, getLifetime() - getCharge());
    }

    public boolean isFiring() {
        return this.age >= getCharge();
    }

    /** True once the owner is gone: the line has no one left to serve. */
    private boolean ownerGone() {
        int id = this.entityData.get(OWNER);
        if (id < 0) return false;
        Entity owner = level().getEntity(id);
        return owner == null || !owner.isAlive();
    }

    /**
     * Where the line visibly starts: on the live owner, offset by the muzzle settings, or at the
     * entity's own position when there is no live owner.
     */
    public Vec3 muzzle() {
        int id = this.entityData.get(OWNER);
        if (id >= 0) {
            Entity owner = level().getEntity(id);
            if (owner != null && owner.isAlive()) {
                Vec3 origin = owner.position();
                // Uses the synced yaw without the sweep, so the muzzle stays put while the line
                // turns.
                double yawRad = Math.toRadians(this.entityData.get(YAW));
                double forward = this.entityData.get(MUZZLE_FORWARD);
                return new Vec3(
                        origin.x - Math.sin(yawRad) * forward,
                        origin.y + owner.getEyeHeight() * 0.82 - this.entityData.get(MUZZLE_DROP),
                        origin.z + Math.cos(yawRad) * forward);
            }
        }
        return position();
    }

    /**
     * The line's current heading: yaw plus the sweep so far, and pitch, using Minecraft's own
     * yaw convention.
     */
    public Vec3 direction() {
        // Sweep counts only fire ticks. With sweep 2, the line has turned 20 degrees ten ticks
        // after charging ends. Pitch -30 gives a y component of +0.5, which points up.
        float yaw = (this.entityData.get(YAW)
                + this.entityData.get(SWEEP) * Math.max(0, this.age - getCharge())) * Mth.DEG_TO_RAD;
        float pitch = this.entityData.get(PITCH) * Mth.DEG_TO_RAD;
        float cosPitch = Mth.cos(pitch);
        return new Vec3(-Mth.sin(yaw) * cosPitch, -Mth.sin(pitch), Mth.cos(yaw) * cosPitch);
    }

    /** Length in blocks: the reach, cut short at the first solid block, and grown over time if
     *  the line travels. */
    public double length() {
        Vec3 from = muzzle();
        Vec3 to = from.add(direction().scale(getReach()));
        // COLLIDER stops only at blocks with a collision shape, and Fluid.NONE lets the line pass
        // through water and lava.
        BlockHitResult wall = level().clip(
                new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        double full = wall.getType() == HitResult.Type.MISS
                ? getReach() : wall.getLocation().distanceTo(from);
        float travel = this.entityData.get(TRAVEL);
        // The +1 puts the tip out on the first fire tick. Travel 4 gives 4, 8, 12 blocks, never
        // past the wall or the reach.
        if (travel <= 0f) return full;
        // The start stays put, only the tip moves out: that is what "it shoots out" looks like.
        return Math.min(full, travel * Math.max(0, this.age - getCharge() + 1));
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server discards for a lost owner. The client keeps drawing from its own
        // position until the removal reaches it.
        if (!this.level().isClientSide && ownerGone()) {
            discard();
            return;
        }

        // While charging, the server keeps the yaw on the owner's aim; once firing, the yaw is
        // left alone and only the sweep turns the line.
        if (!this.level().isClientSide && !this.isFiring()) {
            int ownerId = this.entityData.get(OWNER);
            if (ownerId >= 0) {
                Entity owner = this.level().getEntity(ownerId);
                if (owner instanceof LivingEntity living) {
                    // Written to the synced YAW so the client's charge and the eventual fire
                    // heading follow the aim. Once firing starts, the yaw is frozen.
                    this.entityData.set(YAW, AimLock.yawOr(living));
                }
            }
        }

        if (this.level().isClientSide) {
            if (isFiring()) drawShaft();
            else drawCharge();
        } else if (isFiring()) {
            fireTick();
        }

        // Age rises after drawing and firing, so the first tick runs at age 0. The body runs for
        // ages 0 through lifetime inclusive before removal.
        this.age++;
        if (this.age > getLifetime()) discard();
    }

    /** The line itself: a packed helix of parcels, turning with age. */
    private void drawShaft() {
        Vec3 from = muzzle();
        Vec3 dir = direction();
        double len = length();

        // A vector perpendicular to the heading: the helix rides in this plane.
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 side = dir.cross(up);
        // When the line points straight up or down the cross product vanishes, and any horizontal
        // axis serves instead.
        if (side.lengthSqr() < 1e-6) side = new Vec3(1, 0, 0);
        side = side.normalize();
        Vec3 side2 = side.cross(dir).normalize();

        // It thickens over the first seventh of the fire, then holds.
        float p = fireProgress();
        // With width 0.6 the radius is 0.27 on the first fire tick and 0.6 from a seventh of the
        // fire onward.
        double r = getWidth() * (0.45 + 0.55 * Math.min(1.0, p * 7.0));
        boolean heavy = getStyle() == BeamStyle.TORRENT;
        int steps = Math.min(SHAFT_MAX, (int) Math.ceil(len * SHAFT_DENSITY));
        // The flame carries its colour; every stroke of the shaft wears it.
        SimpleParticleType bead = this.palette().particle();
        for (int i = 0; i < steps; i++) {
            // The first step sits on the muzzle and the last on the tip. max(1, ...) covers a
            // single step, and a zero length gives no steps at all.
            double distance = len * i / Math.max(1, steps - 1);
            Vec3 spine = from.add(dir.scale(distance));
            this.level().addParticle(bead, spine.x, spine.y, spine.z, 0, 0, 0);

            // Heavy: a counter-rotating sheath, so it reads as a solid column, not a tube.
            if (heavy) {
                double coreR = r * 0.34;
                for (int s = 0; s < 3; s++) {
                    // Subtracting age turns this core against the outer strands, which add it.
                    double phase = distance * 2.1 - this.age * 0.4 + s * (Math.PI * 2 / 3);
                    Vec3 cp = spine
                            .add(side.scale(Math.cos(phase) * coreR))
                            .add(side2.scale(Math.sin(phase) * coreR));
                    this.level().addParticle(bead, cp.x, cp.y, cp.z, 0, 0, 0);
                }
            }

            // Two strands on a heavy line, one otherwise.
            int strands = heavy ? 2 : 1;
            for (int s = 0; s < strands; s++) {
                double phase = distance * 1.15 + this.age * 0.55 + s * (Math.PI * 2 / strands);
                Vec3 surface = spine
                        .add(side.scale(Math.cos(phase) * r))
                        .add(side2.scale(Math.sin(phase) * r));
                this.level().addParticle(bead, surface.x, surface.y, surface.z, 0, 0, 0);
            }
        }

        // Heavy: rings that run up the line and widen as they go.
        if (heavy) {
            for (int b = 0; b < 3; b++) {
                // Each ring crosses the whole line in ten ticks. The three rings are a third of a
                // cycle apart and grow from 1.6 to 3 times the radius.
                double rush = (this.age * 0.1 + b * 0.33) % 1.0;
                double distance = rush * len;
                double ringR = r * (1.6 + rush * 1.4);
                Vec3 at = from.add(dir.scale(distance));
                for (int i = 0; i < 18; i++) {
                    double a = i / 18.0 * Math.PI * 2;
                    Vec3 rp = at.add(side.scale(Math.cos(a) * ringR)).add(side2.scale(Math.sin(a) * ringR));
                    this.level().addParticle(bead, rp.x, rp.y, rp.z, 0, 0, 0);
                }
            }
        }

        // A knot at the origin and a head at the tip.
        cluster(from, r * (heavy ? 2.2 : 1.6), heavy ? 26 : 14);
        cluster(from.add(dir.scale(len)), r * (heavy ? 3.0 : 2.0), heavy ? 34 : 18);
    }

    /** Charging: parcels drawn inward from a shrinking shell, around a growing knot. */
    private void drawCharge() {
        Vec3 at = muzzle();
        // Rises from 0 toward 1 over the charge. The shell shrinks from 7 to about 3 widths, so
        // 4.2 to 1.8 blocks at width 0.6.
        float p = getCharge() <= 0 ? 1f : (float) this.age / getCharge();
        double gather = getWidth() * (7.0 - 4.0 * p);
        SimpleParticleType bead = this.palette().particle();
        for (int i = 0; i < 14; i++) {
            double a = this.random.nextDouble() * Math.PI * 2;
            // A uniform b with c = sqrt(1 - b*b) spreads the directions evenly over the sphere.
            double b = this.random.nextDouble() * 2 - 1;
            double c = Math.sqrt(1 - b * b);
            Vec3 dir = new Vec3(Math.cos(a) * c, b, Math.sin(a) * c);
            Vec3 start = at.add(dir.scale(gather));
            // Each parcel starts moving inward at a quarter of its distance to the centre per
            // tick.
            Vec3 pull = at.subtract(start).scale(0.25);
            this.level().addParticle(bead, start.x, start.y, start.z,
                    pull.x, pull.y, pull.z);
        }
        cluster(at, getWidth() * (0.6 + 2.2 * p), 10);
    }

    /** A small solid ball of parcels around a point. */
    private void cluster(Vec3 at, double radius, int count) {
        SimpleParticleType bead = this.palette().particle();
        for (int i = 0; i < count; i++) {
            double a = this.random.nextDouble() * Math.PI * 2;
            double b = this.random.nextDouble() * 2 - 1;
            double c = Math.sqrt(1 - b * b);
            // Cube root for an even scatter through the volume rather than a hollow shell.
            double r = radius * Math.cbrt(this.random.nextDouble());
            Vec3 p = at.add(new Vec3(Math.cos(a) * c, b, Math.sin(a) * c).scale(r));
            this.level().addParticle(bead, p.x, p.y, p.z, 0, 0, 0);
        }
    }

    /** Each firing tick: run the hook, and every {@code hitEvery} ticks the cylinder test.
     *  Server side only. */
    private void fireTick() {
        Vec3 from = muzzle();
        Vec3 dir = direction();
        double len = length();
        Vec3 to = from.add(dir.scale(len));

        // A callback we do not control must never take the line down with it.
        if (this.onTick != null) {
            try {
                // Gets the tip and runs on every fire tick, even when no damage is set.
                this.onTick.accept(to);
            } catch (RuntimeException e) {
                ERAnimations.LOGGER.error("beam tick failed", e);
            }
        }

        if (this.caster == null || this.damage <= 0f) return;
        // Fire tick 0 always hits. hits(caster, 18, 3) strikes on fire ticks 0, 3, 6 and so on.
        if ((this.age - getCharge()) % this.hitEvery != 0) return;

        // Targets whose centre lies within this radius of the line are struck.
        double radius = Math.max(0.9, getWidth() * 1.3);
        // Width 0.6 gives 0.78, which is raised to the 0.9 floor. Width 2 gives 2.6. The inflated
        // box only gathers candidates, and the segment distance below decides.
        AABB slab = new AABB(from, to).inflate(radius);
        List<LivingEntity> caught = this.level().getEntitiesOfClass(LivingEntity.class, slab,
                e -> e != this.caster && e.isAlive() && !e.isAlliedTo(this.caster));
        DamageSource source = this.caster.damageSources().indirectMagic(this.caster, this.caster);
        for (LivingEntity victim : caught) {
            if (distanceToSegment(victim.getBoundingBox().getCenter(), from, to) > radius) continue;
            // Cleared before each hit so a short interval is not swallowed by the invulnerability
            // left from the previous pulse.
            victim.invulnerableTime = 0;
            // Hits that land are also reported to the poise system.
            if (victim.hurt(source, this.damage)) {
                PoiseStanceIntegration.effectHit(victim, this.caster, this.damage);
            }
        }
    }

    private static double distanceToSegment(Vec3 point, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double lengthSqr = ab.lengthSqr();
        // A zero-length line, such as a wall right at the muzzle, falls back to the distance from
        // the start.
        if (lengthSqr < 1e-6) return point.distanceTo(a);
        // Clamping t measures points past either end to that endpoint, so the struck region is a
        // capsule around the line.
        double t = Mth.clamp(point.subtract(a).dot(ab) / lengthSqr, 0.0, 1.0);
        return point.distanceTo(a.add(ab.scale(t)));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(STYLE, (byte) 0);
        builder.define(PALETTE, (byte) 0);
        builder.define(YAW, 0f);
        builder.define(PITCH, 0f);
        builder.define(SWEEP, 0f);
        builder.define(WIDTH, 0.6f);
        builder.define(REACH, 32f);
        builder.define(CHARGE, 0);
        builder.define(LIFETIME, 20);
        builder.define(OWNER, -1);
        builder.define(TRAVEL, 0f);
        builder.define(MUZZLE_FORWARD, 0f);
        builder.define(MUZZLE_DROP, 0f);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Drawn out to 256 blocks.
        return distance < 256.0 * 256.0;
    }
}
