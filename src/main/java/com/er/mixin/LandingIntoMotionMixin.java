package com.er.mixin;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Lets a player land from a short fall straight into their ongoing movement.
 *
 * <p>{@code onFall} plays a landing animation via {@code playAnimationSynchronized}. For a
 * player falling less than {@link #er_animations$HARMLESS_FALL} blocks while still moving
 * horizontally, that call is skipped; every other case (long falls, standing still, non-player
 * entities) plays the landing animation as before.
 */
@Mixin(value = LivingEntityPatch.class, remap = false)
public class LandingIntoMotionMixin {

    /** Below this fall distance a moving player skips the landing animation. */
    private static final float er_animations$HARMLESS_FALL = 3.0F;

    /** Horizontal movement per tick past which the player counts as moving. */
    private static final double er_animations$MOVING_EPSILON = 0.015;

    /**
     * Skip the landing animation inside {@code onFall} for a player on a short fall who is
     * still moving horizontally; otherwise play it unchanged.
     */
    @Redirect(
            method = "onFall(FF)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;playAnimationSynchronized(Lyesman/epicfight/api/asset/AssetAccessor;F)V"))
    private void er_animations$landIntoMotion(LivingEntityPatch<?> self, AssetAccessor<?> animation,
            float transitionTime, float distance, float multiplier) {
        // Non-player entities and falls of 3 blocks or more skip this check and always play the
        // landing animation.
        if (self instanceof PlayerPatch<?> playerPatch && distance < er_animations$HARMLESS_FALL) {
            Player player = playerPatch.getOriginal();
            // Only horizontal movement since the previous tick counts. The vertical drop of the
            // landing itself is ignored.
            double dx = player.getX() - player.xOld;
            double dz = player.getZ() - player.zOld;
            // Squared lengths are compared to avoid a square root. The threshold is 0.015² =
            // 0.000225. For example, dx 0.01 and dz 0.012 give 0.000244, which counts as moving.
            if ((dx * dx + dz * dz) > er_animations$MOVING_EPSILON * er_animations$MOVING_EPSILON) {
                return;
            }
        }

        // The cast only restores the parameter type. The original arguments pass through
        // unchanged.
        self.playAnimationSynchronized(
                (AssetAccessor<? extends StaticAnimation>) animation,
                transitionTime);
    }
}
