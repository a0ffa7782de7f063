/*
 * Exposes, as getters on Epic Fight's AbstractTrailParticle cast to this interface, four of its
 * fields: the removal flag, the list of trail edges, the owning entity patch and the trail info.
 * Remapping is off because these are Epic Fight's own field names.
 */
package com.er.mixin;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Reads Epic Fight's trail particle state for {@link TrailWakeMixin}. */
@Mixin(value = AbstractTrailParticle.class, remap = false)
public interface TrailParticleAccessor {

    @Accessor("shouldRemove")
    boolean er$shouldRemove();

    @Accessor("trailEdges")
    List<AbstractTrailParticle.TrailEdge> er$trailEdges();

    @Accessor("owner")
    LivingEntityPatch<?> er$owner();

    @Accessor("trailInfo")
    TrailInfo er$trailInfo();
}
