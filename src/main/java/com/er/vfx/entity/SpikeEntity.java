package com.er.vfx.entity;

import com.er.vfx.registry.WAEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A stone spike that comes up through the ground, holds at full height, then sinks back and
 * removes itself.
 *
 * <p>Everything is synced, so the client can draw the emergence from the same settings.
 */
public class SpikeEntity extends Entity {

    // Scale of the spike.
    private static final EntityDataAccessor<Float> SIZE =
            SynchedEntityData.defineId(SpikeEntity.class, EntityDataSerializers.FLOAT);
    // Degrees: how far the body leans off vertical.
    private static final EntityDataAccessor<Float> TILT =
            SynchedEntityData.defineId(SpikeEntity.class, EntityDataSerializers.FLOAT);
    // Degrees: which way the lean points.
    private static final EntityDataAccessor<Float> FACING =
            SynchedEntityData.defineId(SpikeEntity.class, EntityDataSerializers.FLOAT);
    // Degrees: further lean.
    private static final EntityDataAccessor<Float> LEAN =
            SynchedEntityData.defineId(SpikeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> SKEW =
            SynchedEntityData.defineId(SpikeEntity.class, EntityDataSerializers.FLOAT);
    // Ticks from ground line to full height. Defaults to {@link #DEFAULT_RISE}.
    private static final EntityDataAccessor<Integer> RISE =
            SynchedEntityData.defineId(SpikeEntity.class, EntityDataSerializers.INT);
    // Ticks held at full height before it sinks back. Defaults to {@link #DEFAULT_HOLD}.
    private static final EntityDataAccessor<Integer> HOLD =
            SynchedEntityData.defineId(SpikeEntity.class, EntityDataSerializers.INT);
    // The id of the block the body is drawn from.
    private static final EntityDataAccessor<String> BLOCK =
            SynchedEntityData.defineId(SpikeEntity.class, EntityDataSerializers.STRING);
    /** The block used when none is set. */
    public static final String DEFAULT_BLOCK = "minecraft:deepslate";

    // The alternate slender form; off by default.
    private static final EntityDataAccessor<Boolean> SLENDER =
            SynchedEntityData.defineId(SpikeEntity.class, EntityDataSerializers.BOOLEAN);
    // Ticks to sink back, counted after the hold. Defaults to {@link #DEFAULT_SINK}.
    private static final EntityDataAccessor<Integer> SINK =
            SynchedEntityData.defineId(SpikeEntity.class, EntityDataSerializers.INT);

    public static final int DEFAULT_RISE = 3;
    public static final int DEFAULT_HOLD = 4;
    public static final int DEFAULT_SINK = 6;

    private int age;

    public SpikeEntity(EntityType<? extends SpikeEntity> type, Level level) {
        super(type, level);
        // No physics: the spike stays exactly where it was placed.
        this.noPhysics = true;
    }

    /**
     * The block id and slender form are not arguments here and keep their defaults unless set
     * afterwards. The setters clamp rise and sink to at least 1 and hold to at least 0.
     */
    public SpikeEntity(Level level, double x, double y, double z, float size, float tilt, float facing,
                       float lean, float skew,
                       int rise, int hold, int sink) {
        this(WAEntities.SPIKE.get(), level);
        setPos(x, y, z);
        setSize(size);
        setTilt(tilt);
        setSkew(skew);
        setFacing(facing);
        setLean(lean);
        setRise(rise);
        setHold(hold);
        setSink(sink);
    }

    public float getFacing() { return this.entityData.get(FACING); }
    public void setFacing(float f) { this.entityData.set(FACING, f); }
    public float getLean() { return this.entityData.get(LEAN); }
    public void setLean(float lean) { this.entityData.set(LEAN, lean); }
    public float getSkew() { return this.entityData.get(SKEW); }
    public void setSkew(float skew) { this.entityData.set(SKEW, skew); }
    public float getSize() { return this.entityData.get(SIZE); }
    public void setSize(float s) { this.entityData.set(SIZE, s); }
    public float getTilt() { return this.entityData.get(TILT); }
    public void setTilt(float t) { this.entityData.set(TILT, t); }
    /**
     * Both setter and getter clamp, so getEmergence never divides by a zero rise or sink.
     */
    public int getRise() { return Math.max(1, this.entityData.get(RISE)); }
    public void setRise(int r) { this.entityData.set(RISE, Math.max(1, r)); }
    public String getBlockId() { return this.entityData.get(BLOCK); }
    public void setBlockId(String id) { this.entityData.set(BLOCK, id); }
    public boolean isSlender() { return this.entityData.get(SLENDER); }
    public void setSlender(boolean s) { this.entityData.set(SLENDER, s); }
    public int getHold() { return Math.max(0, this.entityData.get(HOLD)); }
    public void setHold(int h) { this.entityData.set(HOLD, Math.max(0, h)); }
    public int getSink() { return Math.max(1, this.entityData.get(SINK)); }
    public void setSink(int s) { this.entityData.set(SINK, Math.max(1, s)); }

    /** 0..1 emergence for this frame, continuous so the rise never quantises to tick boundaries. */
    public float getEmergence(float partialTicks) {
        // With the defaults 3, 4, 6: t 1.5 gives 0.5, t 3 to 7 gives 1, t 10 gives 0.5 and t 13
        // gives 0.
        int rise = getRise();
        int hold = getHold();
        // Age is not synced. Each side counts its own ticks from when that side created the
        // entity.
        float t = this.age + partialTicks;
        if (t < rise) return t / rise;                    // the body coming up
        if (t < rise + hold) return 1f;                   // held at full height
        return Math.max(0f, 1f - (t - rise - hold) / getSink()); // then gone
    }

    @Override
    public void tick() {
        // With the defaults the spike is removed when age reaches 14, one tick after emergence has
        // fallen to zero.
        super.tick();
        // Removed once it has risen, held and fully sunk.
        if (++this.age > getRise() + getHold() + getSink()) discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SIZE, 1.0f);
        builder.define(TILT, 0.0f);
        builder.define(FACING, 0.0f);
        builder.define(LEAN, 0.0f);
        builder.define(SKEW, 0.0f);
        builder.define(RISE, DEFAULT_RISE);
        builder.define(HOLD, DEFAULT_HOLD);
        builder.define(BLOCK, DEFAULT_BLOCK);
        builder.define(SINK, DEFAULT_SINK);
        builder.define(SLENDER, false);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read as 0 or false, so size becomes 0 and hold 0, while rise and sink clamp
        // to 1. Only an empty block id falls back to DEFAULT_BLOCK.
        this.age = tag.getInt("Age");
        setSize(tag.getFloat("Size"));
        setTilt(tag.getFloat("Tilt"));
        setFacing(tag.getFloat("Facing"));
        setLean(tag.getFloat("Lean"));
        setSkew(tag.getFloat("Skew"));
        setRise(tag.getInt("Rise"));
        setHold(tag.getInt("Hold"));
        String block = tag.getString("Block");
        setBlockId(block.isEmpty() ? DEFAULT_BLOCK : block);
        setSink(tag.getInt("Sink"));
        setSlender(tag.getBoolean("Slender"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Age is saved, so a reloaded spike resumes at the same point in its cycle instead of
        // starting over.
        tag.putInt("Age", this.age);
        tag.putFloat("Size", getSize());
        tag.putFloat("Tilt", getTilt());
        tag.putFloat("Facing", getFacing());
        tag.putFloat("Lean", getLean());
        tag.putFloat("Skew", getSkew());
        tag.putInt("Rise", getRise());
        tag.putInt("Hold", getHold());
        tag.putString("Block", getBlockId());
        tag.putInt("Sink", getSink());
        tag.putBoolean("Slender", isSlender());
    }

    @Override
    public boolean isPickable() { return false; }

    @Override
    public boolean canBeCollidedWith() { return false; }

    @Override
    public boolean isPushable() { return false; }

    /**
     * Drawn out to 64 blocks.
     */
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) { return distance < 64.0 * 64.0; }
}
