// Stand-in for Minecraft's Entity: position, rotation, motion and move, box from the type's size, fire, freeze, data.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private CompoundTag persistentData;

    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private AABB bb;
    private boolean onGround;
    private boolean removed;
    private boolean sprinting, shiftKeyDown;

    public boolean noPhysics;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public int invulnerableTime;
    public int tickCount;
    public float fallDistance;
    private int remainingFireTicks;
    private int ticksFrozen;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = makeBox();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public DamageSources damageSources() { return level.damageSources(); }
    public SynchedEntityData getEntityData() { return entityData; }
    /**
     * A literal of the type's name, while the game gives a custom name if one is set, else the
     * type's translated description.
     */
    public Component getName() { return Component.literal(type.getName()); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- position, rotation, motion ----
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double heightScale) { return position.y + getBbHeight() * heightScale; }
    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (getX() - xo) * partialTick, yo + (getY() - yo) * partialTick, zo + (getZ() - zo) * partialTick);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBox();
    }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    // Places the entity and resets its previous position, as after a teleport.
    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
        xo = xOld = x; yo = yOld = y; zo = zOld = z;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYHeadRot() { return 0; }
    public float getViewXRot(float partialTick) { return xRotO + (xRot - xRotO) * partialTick; }
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    /**
     * Every type's eyes sit at 0.85 of its height here, while the game lets a type set its own eye
     * height, as players do at 1.62.
     */
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public Vec3 getEyePosition() { return new Vec3(getX(), getY() + getEyeHeight(), getZ()); }
    public AABB getBoundingBox() { return bb; }

    private AABB makeBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + getBbHeight(), position.z + w);
    }

    public double distanceToSqr(Vec3 p) { return position.distanceToSqr(p); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    // Moves by the motion; without noPhysics the entity stops on the first solid block below.
    public void move(MoverType moverType, Vec3 motion) {
        motion = maybeBackOffFromEdge(motion, moverType);
        if (noPhysics) {
            setPos(position.add(motion));
            return;
        }
        Vec3 to = position.add(motion);
        boolean landed = false;
        // Only the block that holds the destination point is tested, and only when not rising; the
        // game sweeps the whole box against every block along the path, walls and ceilings
        // included.
        if (motion.y <= 0 && !level.getBlockState(BlockPos.containing(to.x, to.y, to.z)).isAir()) {
            to = new Vec3(to.x, Math.floor(to.y) + 1.0, to.z);
            landed = true;
        }
        setPos(to);
        if (landed && deltaMovement.y < 0) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        fallDistance = landed ? 0 : motion.y < 0 ? fallDistance - (float) motion.y : fallDistance;
        onGround = landed || motion.y == 0 && onGround;
    }

    protected Vec3 maybeBackOffFromEdge(Vec3 motion, MoverType moverType) { return motion; }

    public boolean onGround() { return onGround; }
    public boolean isNoGravity() { return false; }

    // ---- states ----
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean isPickable() { return false; }
    public boolean canBeCollidedWith() { return false; }
    public boolean isPushable() { return false; }
    /**
     * A fixed 64-block cutoff here, while the game scales the cutoff by the box size and a
     * view-distance setting.
     */
    public boolean shouldRenderAtSqrDistance(double distance) { return distance < 4096.0; }
    public boolean isSpectator() { return false; }
    public boolean isPassenger() { return false; }
    public boolean isPassengerOfSameVehicle(Entity other) { return false; }
    public boolean isAlliedTo(Entity other) { return false; }
    public boolean isInWater() { return false; }
    public boolean isInLava() { return false; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    /**
     * Follows the shift key here, while the game reads the crouching pose, which is not set in
     * every case the key is held, such as while flying.
     */
    public boolean isCrouching() { return shiftKeyDown; }

    public boolean hurt(DamageSource source, float amount) { return false; }

    // ---- fire and freeze ----
    public void igniteForSeconds(float seconds) {
        if (!type.fireImmune()) remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }
    public int getTicksRequiredToFreeze() { return 140; }

    // The entity's own per-tick work: ages, remembers the previous position, burns down and thaws.
    public void tick() {
        tickCount++;
        xo = xOld = getX(); yo = yOld = getY(); zo = zOld = getZ();
        yRotO = yRot; xRotO = xRot;
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (ticksFrozen > 0) ticksFrozen = Math.max(0, ticksFrozen - 2);
        if (invulnerableTime > 0) invulnerableTime--;
    }
}
