package com.er.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.particle.AnimationTrailParticle;

/** Reads the clip an Epic Fight animation trail belongs to, for {@link TrailWakeMixin}. */
@Mixin(value = AnimationTrailParticle.class, remap = false)
public interface AnimationTrailAccessor {

    /**
     * Mixin generates this getter for the private field "animation"; the string must match that
     * field's name exactly.
     */
    @Accessor("animation")
    AssetAccessor<? extends StaticAnimation> er$animation();
}
