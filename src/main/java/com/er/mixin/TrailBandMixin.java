package com.er.mixin;

import com.er.client.TrailBand;

import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Gives each animation trail the mod's look as Epic Fight starts it: the clip's trail goes
 * through {@link TrailBand#rebuild} before the particle keeps it, and the built particle takes
 * {@link TrailBand#alphaFor} of that trail as its alpha.
 */
@Mixin(value = AnimationTrailParticle.class, remap = false)
public abstract class TrailBandMixin extends AbstractTrailParticle<LivingEntityPatch<?>> {

    /**
     * This constructor is never run; it only lets the mixin class compile against the superclass.
     */
    private TrailBandMixin() {
        super(null, null, null);
    }

    /**
     * At HEAD of the particle's constructor, this swaps the trailInfo argument before the
     * constructor stores it. The particle therefore keeps only the rebuilt trail.
     */
    @ModifyVariable(method = "<init>", at = @At("HEAD"), argsOnly = true, remap = false, require = 1)
    private static TrailInfo er_animations$rebuild(TrailInfo trailInfo, ClientLevel level, LivingEntityPatch<?> owner,
            AssetAccessor<? extends StaticAnimation> animation) {
        return TrailBand.rebuild(trailInfo, owner, animation);
    }

    /**
     * Runs at RETURN, after the field is set, so this.trailInfo here is the rebuilt trail and not
     * the argument.
     */
    @Inject(method = "<init>", at = @At("RETURN"), remap = false, require = 1)
    private void er_animations$alpha(ClientLevel level, LivingEntityPatch<?> owner, AssetAccessor<? extends StaticAnimation> animation,
            TrailInfo trailInfo, CallbackInfo ci) {
        this.alpha = TrailBand.alphaFor(this.trailInfo, owner, animation);
    }
}
