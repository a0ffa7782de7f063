package com.er.vfx.entity;

import com.er.ERAnimations;
import com.er.combat.PoiseStanceIntegration;
import com.er.vfx.registry.WAEntities;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SurgeEntity extends Projectile {
    /**
     * Enum choices travel as byte ordinals. An out-of-range shape reads back as CRESCENT through
     * SurgeShape.byOrdinal.
     */
    private static final EntityDataAccessor<Byte> SHAPE = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Byte> PALETTE = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Byte> VERTICAL = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Float> R_FROM = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> R_TO = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> SPAN = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Byte> GROUNDED = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Float> ROLL = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> SPIN = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.FLOAT);
    // Optional body riding the head: BODY is the SurgeBody ordinal, COLOR its tint,
    // BODY_FROM/BODY_TO its size at the start and end of the surge's life.
    private static final EntityDataAccessor<Byte> BODY = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> BODY_FROM = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> BODY_TO = SynchedEntityData.defineId(SurgeEntity.class, EntityDataSerializers.FLOAT);

    private static final double BEAD_DENSITY = 7.0; // beads per block of arc length
    private static final int BEADS_MIN = 24;
    private static final int BEADS_MAX = 190;

    private int age;
    private float damage;
    private boolean pierce = true;
    /**
     * Identity-based, so each entity object is cut at most once per surge, whatever its equals
     * says. This set also keeps it out of canHitEntity.
     */
    private final Set<Entity> pierced = Collections.newSetFromMap(new IdentityHashMap<>());
    private Consumer<Vec3> onImpact;
    private Consumer<Vec3> onTravel;
    /**
     * Set by detonate so the impact callback runs at most once, whether the surge stops on a
     * block, on a hit or at end of life.
     */
    private boolean spent;

    public SurgeEntity(EntityType<? extends SurgeEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /** Materialise a surge at {@code at}. */
    public static SurgeEntity of(Level level, Vec3 at, SurgeShape shape, SurgePalette palette) {
        SurgeEntity surge = new SurgeEntity(WAEntities.SURGE.get(), level);
        surge.setPos(at.x, at.y, at.z);
        surge.entityData.set(SHAPE, (byte) shape.ordinal());
        surge.entityData.set(PALETTE, (byte) palette.ordinal());
        return surge;
    }

    public SurgeEntity heading(Vec3 direction, float speed) {
        this.setDeltaMovement(direction.normalize().scale(speed));
        return this;
    }

    /** Heading from yaw/pitch in degrees. */
    public SurgeEntity heading(float yawDegrees, float pitchDegrees, float speed) {
        float yaw = yawDegrees * Mth.DEG_TO_RAD;
        float pitch = pitchDegrees * Mth.DEG_TO_RAD;
        float cosPitch = Mth.cos(pitch);
        return heading(new Vec3(-Mth.sin(yaw) * cosPitch, -Mth.sin(pitch), Mth.cos(yaw) * cosPitch), speed);
    }

    /** The head grows (or wanes) from {@code from} to {@code to} blocks over its life. */
    public SurgeEntity radius(float from, float to) {
        this.entityData.set(R_FROM, from);
        this.entityData.set(R_TO, to);
        return this;
    }

    /** Half the arc's angular sweep (radians) - how far the curl reaches to each side. */
    public SurgeEntity span(float radians) {
        this.entityData.set(SPAN, radians);
        return this;
    }

    /** Orient sweeping/vertical shapes perpendicular to the ground (a wall) rather than flat across it. */
    public SurgeEntity vertical() {
        this.entityData.set(VERTICAL, (byte) 1);
        return this;
    }

    /** Static roll about the heading axis (degrees) - slant a wall edge-on or cant a ring. */
    public SurgeEntity roll(float degrees) {
        this.entityData.set(ROLL, degrees);
        return this;
    }

    /** How fast the surge winds about its heading (degrees per tick). */
    public SurgeEntity spin(float degreesPerTick) {
        this.entityData.set(SPIN, degreesPerTick);
        return this;
    }

    /** Ride the head with a body of the given constant size. */
    public SurgeEntity body(SurgeBody body, int tint, float size) {
        return body(body, tint, size, size);
    }

    /** {@link #body(SurgeBody, int, float)} with a size that grows/wanes {@code from}->{@code to}
     *  over the surge's life. */
    public SurgeEntity body(SurgeBody body, int tint, float from, float to) {
        this.entityData.set(BODY, (byte) body.ordinal());
        this.entityData.set(COLOR, tint);
        this.entityData.set(BODY_FROM, from);
        this.entityData.set(BODY_TO, to);
        return this;
    }

    /** Snap to the surface under each step so it hugs the ground. */
    public SurgeEntity grounded() {
        this.entityData.set(GROUNDED, (byte) 1);
        return this;
    }

    public SurgeEntity lifetime(int ticks) {
        // Clamped to at least 1 so lifeFraction never divides by zero. lifeTicks clamps again on
        // read.
        this.entityData.set(LIFETIME, Math.max(1, ticks));
        return this;
    }

    /** Arm sweep collision: the arc hacks through entities in its path. */
    public SurgeEntity hits(LivingEntity caster, float damage) {
        this.setOwner(caster);
        this.damage = damage;
        return this;
    }

    /** By default the surge passes through entities and keeps travelling; this stops it at the first hit. */
    public SurgeEntity stopOnHit() {
        this.pierce = false;
        return this;
    }

    /** Server-only: fires once where the head stops (block hit, non-pierce entity, or end of life). */
    public SurgeEntity onImpact(Consumer<Vec3> action) {
        this.onImpact = action;
        return this;
    }

    /** Server-only: fires each tick with the arc's new position. */
    public SurgeEntity onTravel(Consumer<Vec3> action) {
        this.onTravel = action;
        return this;
    }

    public SurgeEntity spawn() {
        this.level().addFreshEntity(this);
        return this;
    }

    public SurgeShape shape() {
        return SurgeShape.byOrdinal(this.entityData.get(SHAPE));
    }

    public SurgePalette palette() {
        return SurgePalette.byOrdinal(this.entityData.get(PALETTE));
    }

    public boolean isVertical() {
        return this.entityData.get(VERTICAL) != 0;
    }

    public boolean isGrounded() {
        return this.entityData.get(GROUNDED) != 0;
    }

    public int lifeTicks() {
        return Math.max(1, this.entityData.get(LIFETIME));
    }

    public float lifeFraction() {
        // Ranges 0..1, e.g. age 17 of the default 34 ticks gives 0.5. It stays at 1 past death.
        return Math.min(1.0F, (float) age / lifeTicks());
    }

    /** Smooth fraction across a tick for render interpolation, clamped at death. */
    public float lifeFraction(float partialTick) {
        return Math.min(1.0F, (age + partialTick) / lifeTicks());
    }

    /** The body riding the head. */
    public SurgeBody body() {
        return SurgeBody.byOrdinal(this.entityData.get(BODY));
    }

    public int tint() {
        return this.entityData.get(COLOR);
    }

    /** The travelling body's radius this frame, interpolating start->end over the surge's life. */
    public float bodySize(float partialTick) {
        float t = lifeFraction(partialTick);
        float from = this.entityData.get(BODY_FROM);
        return from + (this.entityData.get(BODY_TO) - from) * t;
    }

    public float ageWith(float partialTick) {
        return age + partialTick;
    }

    /** Position of the arc's leading tip, the shape's lead ahead of the flame along the heading. */
    public Vec3 headPos() {
        Vec3 motion = this.getDeltaMovement();
        // A near-zero motion has no usable heading, so the tip is taken to be the flame itself.
        if (motion.lengthSqr() < 1.0E-6) return position();
        return position().add(motion.normalize().scale(shape().lead(radiusNow())));
    }

    public float radiusNow() {
        float t = lifeFraction();
        float from = this.entityData.get(R_FROM);
        // Linear in life. With the defaults 1.6 to 4.2 over 34 ticks, age 17 gives 1.6 + 2.6 * 0.5
        // = 2.9 blocks.
        return from + (this.entityData.get(R_TO) - from) * t;
    }

    @Override
    public void tick() {
        super.tick();
        age++;
        // The surge lives lifeTicks ticks. On expiry only the server fires the impact, at the tip,
        // and both sides discard.
        if (age > lifeTicks()) {
            if (!level().isClientSide && !spent) detonate(headPos());
            discard();
            return;
        }

        Vec3 from = this.position();
        Vec3 to = from.add(this.getDeltaMovement());

        if (isGrounded()) {
            // The scan starts from the current height, not the target's, so the step can climb at
            // most about a block and drop about ten. The 0.1 lifts it off the surface. With
            // nothing found it keeps its own height.
            Float floor = surfaceUnder(level(), to.x, from.y, to.z);
            if (floor != null) to = new Vec3(to.x, floor + 0.1, to.z);
        }

        if (level().isClientSide) {
            drawArc();
        } else if (!spent) {
            // Collision is tested from the arc's leading tip, and the head settles where the tip
            // meets whatever stopped it.
            Vec3 motion = this.getDeltaMovement();
            // The same offset as headPos, so collision and the rendered tip agree.
            Vec3 tip = motion.lengthSqr() < 1.0E-6 ? Vec3.ZERO
                    : motion.normalize().scale(shape().lead(radiusNow()));
            Vec3 headFrom = from.add(tip);
            Vec3 headTo = to.add(tip);
            HitResult block = level().clip(new ClipContext(headFrom, headTo,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (block.getType() != HitResult.Type.MISS) {
                // Backs the flame off so that its tip, not its centre, rests on the block face.
                this.setPos(block.getLocation().subtract(tip));
                detonate(block.getLocation());
                discard();
                return;
            }
            boolean hit = cutAlong(headFrom, headTo);
            if (hit && !pierce) {
                detonate(headTo);
                discard();
                return;
            }
            if (onTravel != null) {
                // Callback failures are logged and swallowed so a broken trail effect cannot stop
                // the surge ticking.
                try { onTravel.accept(to); } catch (RuntimeException e) { ERAnimations.LOGGER.error("surge trail failed", e); }
            }
        }
        // Both sides move the entity, so the client's arc keeps pace between server position
        // updates.
        this.setPos(to.x, to.y, to.z);
    }

    /** Lay the glyph's bead curve across the sweep plane, re-posed along the current heading. */
    private void drawArc() {
        SurgeShape shape = shape();
        if (shape == SurgeShape.NONE) return;
        Vec3 dir = this.getDeltaMovement();
        if (dir.lengthSqr() < 1.0E-6) return;
        dir = dir.normalize();

        // Sweep plane basis: lateral (horizontal) or vertical (up the heading-facing wall plane).
        Vec3 side = dir.cross(new Vec3(0, 1, 0));
        // Heading straight up or down makes the cross product zero, so any horizontal axis stands
        // in.
        if (side.lengthSqr() < 1.0E-6) side = new Vec3(1, 0, 0);
        side = side.normalize();
        // Unit length and at right angles to both dir and side, giving an orthonormal frame for
        // the shapes.
        Vec3 up = side.cross(dir).normalize(); // the surge's facing normal, reoriented as it turns
        Vec3 sweep = isVertical() ? up : side;
        Vec3 perp = isVertical() ? side : up;

        // Static roll about the heading axis plus a live spin (ticks alive) - cant or wind the whole
        // head without moving the flame.
        float roll = this.entityData.get(ROLL) + this.entityData.get(SPIN) * age;
        if (roll != 0.0F) {
            double c = Math.cos(roll * Mth.DEG_TO_RAD);
            double s = Math.sin(roll * Mth.DEG_TO_RAD);
            // This rotates sweep and perp within their own plane, so they stay orthonormal and dir
            // is unchanged.
            Vec3 rolled = sweep.scale(c).add(perp.scale(s));
            perp = perp.scale(c).subtract(sweep.scale(s));
            sweep = rolled;
        }

        double radius = radiusNow();
        double span = this.entityData.get(SPAN);
        // Bead count follows arc length. A default CRESCENT at r 1.6 and span 1.75 is 5.6 blocks
        // long, which gives 39.2 and rounds up to 40 beads. A WALL at r 4.2 would need 471 and is
        // capped at 190.
        int beads = (int) Math.ceil(shape.drawnLength(radius, span) * BEAD_DENSITY);
        beads = Mth.clamp(beads, BEADS_MIN, BEADS_MAX);

        SimpleParticleType bead = palette().particle();
        Vec3 centre = position();
        for (int i = 0; i < beads; i++) {
            // BEADS_MIN keeps beads above 1, so the divisor is never zero and the first and last
            // beads land exactly on -1 and 1.
            double f = -1.0 + 2.0 * i / (beads - 1); // -1..1 along the curl
            Vec3 p = centre.add(shape.beadAt(f, sweep, dir, perp, radius, span));
            level().addParticle(bead, p.x, p.y, p.z, 0, 0, 0);
        }
    }

    /** A moving swath of damage down the arc's path. Returns true if it hit anything. */
    private boolean cutAlong(Vec3 from, Vec3 to) {
        // Damage stays 0 unless hits() was called, so an unarmed surge never cuts anything.
        if (damage <= 0) return false;
        double r = radiusNow();
        // A flat, unrolled arc gets a squashed vertical reach, e.g. r 2 reaches 1.1 up and down. A
        // rolled or vertical arc keeps the full r.
        double flat = this.entityData.get(ROLL) == 0.0F && !isVertical() ? r * 0.55 : r;
        // The box spans the tip's whole step, padded by the radius plus 0.2, so fast surges do not
        // skip targets between ticks.
        AABB swept = new AABB(from, to).inflate(r, flat, r).inflate(0.2);
        Entity owner = getOwner();
        boolean caught = false;
        for (Entity target : level().getEntities(this, swept, this::canCut)) {
            // The caster is never cut. Each target is recorded before it is hurt, so later ticks
            // skip it.
            if (target == owner || pierced.contains(target)) continue;
            pierced.add(target);
            cut(target, owner);
            caught = true;
        }
        return caught;
    }

    private void cut(Entity target, Entity owner) {
        Vec3 motion = target.getDeltaMovement();
        // Clears damage immunity so a target struck moments ago by something else still takes the
        // cut.
        target.invulnerableTime = 0;
        boolean hurt = owner instanceof LivingEntity living
                ? target.hurt(damageSources().indirectMagic(this, living), damage)
                : target.hurt(damageSources().magic(), damage);
        if (hurt) {
            // Restores the pre-hit velocity and clears the motion-sync flag, so the cut causes no
            // knockback.
            target.setDeltaMovement(motion);
            target.hurtMarked = false;
            // Report the hit to the poise system.
            if (owner instanceof LivingEntity attacker && target instanceof LivingEntity victim) {
                PoiseStanceIntegration.effectHit(victim, attacker, damage);
            }
        }
    }

    private boolean canCut(Entity e) {
        return e.isAlive() && e.isPickable() && e instanceof LivingEntity;
    }

    private void detonate(Vec3 at) {
        // Idempotent: every path to detonate goes through this flag.
        if (spent) return;
        spent = true;
        if (onImpact != null) {
            try { onImpact.accept(at); } catch (RuntimeException e) { ERAnimations.LOGGER.error("surge impact failed", e); }
        }
    }

    /**
     * Y just above the first solid collision surface found scanning 12 blocks down from y + 1.
     * Null when nothing solid is found.
     */
    public static Float surfaceUnder(BlockGetter level, double x, double y, double z) {
        // Starts two blocks up and steps down before each test. The first cell checked is floor(y
        // + 1), and twelve cells are scanned in all.
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos(Mth.floor(x), Mth.floor(y + 2.0), Mth.floor(z));
        for (int i = 0; i < 12; i++) {
            probe.move(0, -1, 0);
            if (!level.getBlockState(probe).getCollisionShape(level, probe).isEmpty()) {
                // Returns the top of the colliding cell. This is not the exact top of a partial
                // shape.
                return (float) (probe.getY() + 1.0);
            }
        }
        return null;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SHAPE, (byte) 0);
        builder.define(PALETTE, (byte) 0);
        builder.define(VERTICAL, (byte) 0);
        builder.define(R_FROM, 1.6F);
        builder.define(R_TO, 4.2F);
        builder.define(SPAN, 1.75F);
        builder.define(LIFETIME, 34);
        builder.define(GROUNDED, (byte) 0);
        builder.define(ROLL, 0.0F);
        builder.define(SPIN, 0.0F);
        builder.define(BODY, (byte) 0);
        builder.define(COLOR, 0xFFFFFF);
        builder.define(BODY_FROM, 0.8F);
        builder.define(BODY_TO, 0.8F);
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Also keeps the base projectile hit logic off entities already cut by the sweep.
        return super.canHitEntity(target) && !pierced.contains(target);
    }

    @Override
    public boolean isNoGravity() {
        return true;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double dist) {
        // Compared with the squared distance, 128 * 128 = 16384.
        return dist < 128.0 * 128.0; // drawable out to 128 blocks
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
