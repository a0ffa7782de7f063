package com.er.mixin;

import com.er.client.wake.BladeWake;
import com.er.client.wake.TrailSmoothing;
import com.er.client.wake.WakeConfig;

import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;

/**
 * Hooks Epic Fight's trail-edge builder to smooth the ribbon and shed a lingering wake
 * behind the swing.
 *
 * <p>At the tail of {@code makeTrailEdges}, for an {@link AnimationTrailParticle} building its
 * own {@code trailEdges} list, either the freshly added edges are removed again (when
 * {@link BladeWake#ribbonWaits} says so), or the edges are smoothed by {@link TrailSmoothing}
 * and handed to {@link BladeWake#shed}.
 *
 * <p>{@code require = 1} on each injector makes startup fail if the target method cannot be
 * found, rather than the wake silently never appearing.
 */
@Mixin(AbstractTrailParticle.class)
public abstract class TrailWakeMixin {

    /**
     * Whether the trail was still active (not marked for removal) at the start of the
     * current {@code tick}.
     */
    @Unique
    private boolean er$windowOpen;

    @Inject(method = "tick", at = @At("HEAD"), remap = false, require = 1)
    private void er$rememberTheWindow(CallbackInfo ci) {
        // This is read at HEAD, before anything later in tick can mark the particle for removal,
        // so the wake sees the state from the start of the tick.
        er$windowOpen = !((TrailParticleAccessor) this).er$shouldRemove();
    }

    /**
     * At the tail of {@code makeTrailEdges}, {@code startPositions.size()} is the number of
     * edges just appended to the end of {@code dest}.
     */
    @Inject(method = "makeTrailEdges", at = @At("TAIL"), remap = false, require = 1)
    private void er$shedTheWake(List<Vec3> startPositions, List<Vec3> endPositions, List<AbstractTrailParticle.TrailEdge> dest, CallbackInfo ci) {
        TrailParticleAccessor self = (TrailParticleAccessor) this;
        // Only act on the particle's own edge list, and only for animation trails.
        if (dest != self.er$trailEdges() || !((Object) this instanceof AnimationTrailParticle)) return;

        // This check comes before smoothing, so held-back edges are never smoothed or shed.
        if (BladeWake.ribbonWaits(self.er$owner(), self.er$trailInfo(), ((AnimationTrailAccessor) this).er$animation())) {
            // Drop this call's fresh edges so the ribbon does not grow, and shed no wake.
            int freshEdges = startPositions.size();
            // Edges are removed from the tail at most freshEdges times. A list shorter than the
            // batch simply ends up empty.
            for (int i = 0; i < freshEdges && !dest.isEmpty(); i++) dest.remove(dest.size() - 1);
            return;
        }

        // Smoothing runs before shed, so the wake is built from the smoothed edges. Both calls
        // receive the count of fresh edges at the end of dest.
        TrailSmoothing.smooth(dest, startPositions.size(), WakeConfig.trailSmooth());
        BladeWake.shed((AbstractTrailParticle) (Object) this, self.er$owner(), self.er$trailInfo(),
                ((AnimationTrailAccessor) this).er$animation(), dest, startPositions.size(), er$windowOpen);
    }
}
