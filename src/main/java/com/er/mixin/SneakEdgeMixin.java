package com.er.mixin;

import com.er.util.ERMoveContext;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skips the crouching player's edge back-off while {@link ERMoveContext#BYPASS_SNEAK_EDGE} is TRUE
 * (set by {@link ActionAnimationMoveMixin} around an action clip's move), so the clip's motion
 * carries the player over the edge unchanged.
 */
@Mixin(Player.class)
public abstract class SneakEdgeMixin {

    @Inject(method = "maybeBackOffFromEdge", at = @At("HEAD"), cancellable = true, require = 1)
    private void er$bypassSneakEdge(Vec3 movement, MoverType type, CallbackInfoReturnable<Vec3> cir) {
        // Setting the return value cancels the vanilla back-off and keeps the movement unchanged.
        // Boolean.TRUE.equals treats an unset or null flag as off.
        if (Boolean.TRUE.equals(ERMoveContext.BYPASS_SNEAK_EDGE.get())) cir.setReturnValue(movement);
    }
}
