// Stand-in for Minecraft's TamableAnimal: a living entity that may have an owner.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

/**
 * Extends LivingEntity directly here, whereas Minecraft's TamableAnimal extends Animal.
 */
public class TamableAnimal extends LivingEntity {
    private UUID ownerUUID;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public void setOwnerUUID(UUID owner) { this.ownerUUID = owner; }

    public LivingEntity getOwner() {
        return ownerUUID != null && level().getEntity(ownerUUID) instanceof LivingEntity owner ? owner : null;
    }

    public boolean isOwnedBy(LivingEntity entity) { return ownerUUID != null && ownerUUID.equals(entity.getUUID()); }
}
