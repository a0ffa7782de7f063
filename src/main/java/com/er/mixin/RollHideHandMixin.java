package com.er.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/**
 * Hides the first-person hand during the middle of the dodge roll.
 *
 * <p>Wraps the {@code isEpicFightMode()} check inside Epic Fight's
 * {@code epicfight$renderHand}. While the local player's base layer plays a
 * {@link DodgeAnimation} and its elapsed time lies between
 * {@link #ER_HIDE_START} and {@link #ER_HIDE_END}, the {@link RenderHandEvent}
 * is cancelled and the check reports {@code false}; otherwise the original
 * check runs.
 */
@Mixin(targets = "yesman.epicfight.client.events.engine.RenderEngine")
public class RollHideHandMixin {

    /** Elapsed-time window of the dodge animation during which the hand is hidden. */
    private static final float ER_HIDE_START = 0.10F;
    /**
     * Both bounds are inclusive and use the animation player's elapsed-time units.
     */
    private static final float ER_HIDE_END   = 0.75F;

    /**
     * require = 1 makes startup fail if the isEpicFightMode call cannot be found. The handler also
     * captures the RenderHandEvent argument of epicfight$renderHand.
     */
    @WrapOperation(
            method = "epicfight$renderHand",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/client/world/capabilites/entitypatch/player/LocalPlayerPatch;isEpicFightMode()Z"),
            remap = false,
            require = 1)
    private boolean er_animations$hideHandDuringRoll(LocalPlayerPatch patch, Operation<Boolean> original, RenderHandEvent event) {
        if (er_animations$rollHidesModel(event.getPartialTick())) {
            // Cancelling the event stops the hand render driven by the event. Returning false is
            // what the wrapped isEpicFightMode check reports back to epicfight$renderHand.
            event.setCanceled(true);
            return false;
        }
        // Outside the window the original check runs with the same receiver.
        return original.call(patch);
    }

    /** @return true when the player is mid-dodge inside the hide window. */
    private static boolean er_animations$rollHidesModel(float partialTicks) {
        LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
        if (patch == null) return false;

        ClientAnimator animator = patch.getClientAnimator();
        if (animator == null) return false;

        AnimationPlayer animationPlayer = animator.baseLayer.animationPlayer;
        AssetAccessor<? extends DynamicAnimation> current =
                animationPlayer.getAnimation();
        if (current == null || !(current.get() instanceof DodgeAnimation)) return false;

        float prev = animationPlayer.getPrevElapsedTime();
        float curr = animationPlayer.getElapsedTime();
        // Interpolating between ticks lets the hide edges fall between frames instead of jumping
        // per tick. For example, prev 0.05, curr 0.15 and partial 0.5 give 0.10, which is already
        // hidden.
        float elapsed = Mth.lerp(partialTicks, prev, curr);

        return elapsed >= ER_HIDE_START && elapsed <= ER_HIDE_END;
    }
}
