// Stand-in for Minecraft's LightningBolt: a short-lived entity that may be visual only.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    /**
     * Ignored here; Minecraft's non-visual bolts set fires and hurt entities.
     */
    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    // A bolt lasts a few ticks, then goes.
    @Override public void tick() {
        super.tick();
        if (tickCount > 8) discard();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
