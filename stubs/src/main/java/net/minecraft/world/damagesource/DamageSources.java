// Stand-in for Minecraft's DamageSources: factory for the damage sources the mod deals.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    private static final Holder<DamageType> MAGIC = Holder.direct(new DamageType("magic"));
    private static final Holder<DamageType> INDIRECT_MAGIC = Holder.direct(new DamageType("indirectMagic"));
    private static final Holder<DamageType> MOB_ATTACK = Holder.direct(new DamageType("mob"));

    public DamageSource magic() { return new DamageSource(MAGIC, null, null); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return new DamageSource(INDIRECT_MAGIC, direct, causing); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob); }
}
