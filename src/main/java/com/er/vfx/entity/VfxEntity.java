/*
 * A short-lived, non-interactive visual effect entity whose appearance parameters live in synced
 * entity data. A caller builds it with of(), chains the fluent setters, then calls spawn() to add
 * it to the level, and the data sync carries the values to tracking clients. Each tick advances a
 * local age counter, and progress, radius and flipbook frame are all derived from age plus the
 * partial tick over the lifetime. The entity discards itself once age passes the lifetime, and its
 * parameters and age round-trip through NBT.
 */
package com.er.vfx.entity;

import com.er.vfx.registry.WAEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class VfxEntity extends Entity {

    /**
     * Each parameter is synced entity data, so a value set by a builder method is sent to clients
     * tracking the entity; ids are assigned in declaration order, and each one needs a default in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<Integer> STYLE   = SynchedEntityData.defineId(VfxEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> COLOR   = SynchedEntityData.defineId(VfxEntity.class, EntityDataSerializers.INT); //from
    private static final EntityDataAccessor<Integer> COLOR_TO= SynchedEntityData.defineId(VfxEntity.class, EntityDataSerializers.INT); //lerps with from
    private static final EntityDataAccessor<Float>   FROM    = SynchedEntityData.defineId(VfxEntity.class, EntityDataSerializers.FLOAT); //spawn size
    private static final EntityDataAccessor<Float>   TO      = SynchedEntityData.defineId(VfxEntity.class, EntityDataSerializers.FLOAT); //expand/shrink
    private static final EntityDataAccessor<Float>   EXTENT  = SynchedEntityData.defineId(VfxEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float>   SPIN    = SynchedEntityData.defineId(VfxEntity.class, EntityDataSerializers.FLOAT); //rotation
    private static final EntityDataAccessor<Float>   YAW     = SynchedEntityData.defineId(VfxEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float>   ROLL    = SynchedEntityData.defineId(VfxEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> FRAMES  = SynchedEntityData.defineId(VfxEntity.class, EntityDataSerializers.INT); //strips for flipbook anim
    private static final EntityDataAccessor<Integer> LIFETIME= SynchedEntityData.defineId(VfxEntity.class, EntityDataSerializers.INT); //ticks till it disappears
    private static final EntityDataAccessor<Float>   INTENSITY = SynchedEntityData.defineId(VfxEntity.class, EntityDataSerializers.FLOAT); //strength

    /**
     * Not synced: the server and each client advance their own count in tick(), and it is saved
     * under "Age"; all timing below is derived from it.
     */
    private int age;

    // ground fit cache, not saved with the entity
    public float[] fitHeights;
    public boolean[] fitValid;
    public float fitRadius = -1;

    public VfxEntity(EntityType<? extends VfxEntity> type, Level level) {
        super(type, level);
        // With no physics the entity does not collide with blocks when it moves.
        this.noPhysics = true;
    }

    /**
     * Only constructs and positions the entity; it is not in the level until spawn() ends the
     * chain. The style is stored as its ordinal, so reordering VfxStyle changes what saved or
     * synced ids mean.
     */
    public static VfxEntity of(Level level, Vec3 at, VfxStyle style) {
        VfxEntity vfx = new VfxEntity(WAEntities.VFX.get(), level);
        vfx.setPos(at.x, at.y, at.z);
        vfx.entityData.set(STYLE, style.ordinal());
        return vfx;
    }

    /**
     * A single colour sets both ends, so the colour does not blend over the lifetime.
     */
    public VfxEntity color(int rgb) { entityData.set(COLOR, rgb); entityData.set(COLOR_TO, rgb); return this; }

    public VfxEntity color(int from, int to) { entityData.set(COLOR, from); entityData.set(COLOR_TO, to); return this; }

    public VfxEntity radius(float from, float to) { entityData.set(FROM, from); entityData.set(TO, to); return this; }

    public VfxEntity radius(float fixed) { return radius(fixed, fixed); }

    public VfxEntity extent(float extent) { entityData.set(EXTENT, extent); return this; }

    public VfxEntity spin(float radiansPerTick) { entityData.set(SPIN, radiansPerTick); return this; }

    public VfxEntity yaw(float degrees) { entityData.set(YAW, degrees); return this; }

    public VfxEntity roll(float degrees) { entityData.set(ROLL, degrees); return this; }

    /**
     * Frames and lifetime are clamped to at least 1, which keeps the divisions in getProgress and
     * getFrameWindow away from zero; their getters clamp again.
     */
    public VfxEntity frames(int frames) { entityData.set(FRAMES, Math.max(1, frames)); return this; }

    public VfxEntity lifetime(int ticks) { entityData.set(LIFETIME, Math.max(1, ticks)); return this; }

    public VfxEntity intensity(float intensity) { entityData.set(INTENSITY, intensity); return this; }

    public VfxEntity spawn() { level().addFreshEntity(this); return this; }

    public VfxStyle getStyle()   { return VfxStyle.byId(entityData.get(STYLE)); }
    public int getColor()        { return entityData.get(COLOR); }
    public int getColorTo()      { return entityData.get(COLOR_TO); }
    public float getFrom()       { return entityData.get(FROM); }
    public float getTo()         { return entityData.get(TO); }
    public float getExtent()     { return entityData.get(EXTENT); }
    public float getSpin()       { return entityData.get(SPIN); }
    public float getYaw()        { return entityData.get(YAW); }
    public float getRoll()       { return entityData.get(ROLL); }
    public int getFrames()        { return Math.max(1, entityData.get(FRAMES)); }

    /**
     * Returns the start and end of the current frame's slice when a 0 to 1 range is split into
     * equal frame slices. Example: 4 frames at progress 0.6 gives frame (int) 2.4 = 2, span 0.25
     * and window [0.5, 0.75]; at progress 1 the raw frame 4 is capped to 3, giving [0.75, 1].
     */
    public float[] getFrameWindow(float partialTick) {
        int frames = getFrames();
        if (frames <= 1) return FULL_FRAME;
        int frame = Math.min(frames - 1, (int) (getProgress(partialTick) * frames));
        float span = 1.0f / frames;
        return new float[]{ frame * span, (frame + 1) * span };
    }
    private static final float[] FULL_FRAME = {0f, 1f};
    public int getLifetime()     { return Math.max(1, entityData.get(LIFETIME)); }
    public float getIntensity() { return entityData.get(INTENSITY); }
    /**
     * Example: lifetime 20, age 10 and partial tick 0.5 give 0.525; the clamp at 1 holds the final
     * state until discard.
     */
    public float getProgress(float partialTick) { return Math.min(1f, (age + partialTick) / getLifetime()); }
    public float getAge(float partialTick) { return age + partialTick; }

    //cubic ease-in when shrinking, ease-out when growing
    public float getRadius(float partialTick) {
        float t = getProgress(partialTick);
        // Example: from 0 to 4 at t = 0.5 is growing, so eased = 1 - 0.125 = 0.875 and the radius
        // is 3.5; equal from and to take the growing branch but stay constant.
        float eased = getTo() < getFrom() ? t * t * t : 1 - (1 - t) * (1 - t) * (1 - t);
        return getFrom() + (getTo() - getFrom()) * eased;
    }

    @Override
    public void tick() {
        super.tick();
        // Age is incremented before the check, so with lifetime 20 the entity is discarded on the
        // tick that age reaches 21.
        if (++age > getLifetime()) discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults: white at both colour ends, radius growing from 0 to 4, one frame, a 20-tick
        // lifetime and full intensity.
        builder.define(STYLE, 0);
        builder.define(COLOR, 0xFFFFFF);
        builder.define(COLOR_TO, 0xFFFFFF);
        builder.define(FROM, 0f);
        builder.define(TO, 4f);
        builder.define(EXTENT, 1f);
        builder.define(SPIN, 0f);
        builder.define(YAW, 0f);
        builder.define(ROLL, 0f);
        builder.define(FRAMES, 1);
        builder.define(LIFETIME, 20);
        builder.define(INTENSITY, 1f);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read as 0, so a partial tag yields style SHOCKWAVE and black colours, while
        // frames and lifetime are clamped to 1.
        age = tag.getInt("Age");
        entityData.set(STYLE, tag.getInt("Style"));
        entityData.set(COLOR, tag.getInt("Color"));
        entityData.set(COLOR_TO, tag.getInt("ColorTo"));
        entityData.set(FROM, tag.getFloat("From"));
        entityData.set(TO, tag.getFloat("To"));
        entityData.set(EXTENT, tag.getFloat("Extent"));
        entityData.set(SPIN, tag.getFloat("Spin"));
        entityData.set(YAW, tag.getFloat("Yaw"));
        entityData.set(ROLL, tag.getFloat("Roll"));
        entityData.set(FRAMES, Math.max(1, tag.getInt("Frames")));
        entityData.set(LIFETIME, Math.max(1, tag.getInt("Lifetime")));
        entityData.set(INTENSITY, tag.getFloat("Intensity"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", age);
        // Style is written as the raw synced int rather than through getStyle, so an out-of-range
        // id is kept on save and only becomes SHOCKWAVE when read back through getStyle.
        tag.putInt("Style", entityData.get(STYLE));
        tag.putInt("Color", getColor());
        tag.putInt("ColorTo", getColorTo());
        tag.putFloat("From", getFrom());
        tag.putFloat("To", getTo());
        tag.putFloat("Extent", getExtent());
        tag.putFloat("Spin", getSpin());
        tag.putFloat("Yaw", getYaw());
        tag.putFloat("Roll", getRoll());
        tag.putInt("Frames", getFrames());
        tag.putInt("Lifetime", getLifetime());
        tag.putFloat("Intensity", getIntensity());
    }

    /**
     * The entity cannot be targeted, collided with or pushed.
     */
    @Override public boolean isPickable() { return false; }
    @Override public boolean canBeCollidedWith() { return false; }
    @Override public boolean isPushable() { return false; }
    /**
     * The argument is a squared distance, so 16384 limits rendering to within 128 blocks.
     */
    @Override public boolean shouldRenderAtSqrDistance(double distance) { return distance < 16384.0; }
}
