// Stand-in for Minecraft's Projectile: an entity with an owner and a rule for what it may hit.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private Entity owner;
    private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        if (owner == null && ownerUUID != null) owner = level().getEntity(ownerUUID);
        return owner;
    }

    /**
     * Unlike Minecraft, nothing here stops a projectile from hitting its owner right after launch,
     * so only spectator, alive and pickable are checked.
     */
    protected boolean canHitEntity(Entity target) {
        return !target.isSpectator() && target.isAlive() && target.isPickable();
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putString("Owner", ownerUUID.toString());
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        String id = tag.getString("Owner");
        ownerUUID = id.isEmpty() ? null : UUID.fromString(id);
    }
}
