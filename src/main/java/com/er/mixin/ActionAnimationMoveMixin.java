package com.er.mixin;

import com.er.combat.GroundHold;
import com.er.gameasset.GreatswordAnimations;
import com.er.item.GreatswordItem;
import com.er.item.KatanaItem;
import com.er.util.ERMoveContext;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.types.ActionAnimation;

/**
 * Hooks the vanilla move call inside ActionAnimation#move so the sneak-edge bypass
 * is active only while an EF action animation moves a player holding a greatsword
 * or katana.
 *
 * Air clips that are back on the ground lose their horizontal component; the
 * vertical component is left untouched.
 */
@Mixin(ActionAnimation.class)
public class ActionAnimationMoveMixin {

    /**
     * This redirect replaces every LivingEntity#move call inside ActionAnimation#move, so each
     * path below must call entity.move itself. Otherwise the animation would not displace the
     * entity at all.
     */
    @Redirect(
            method = "move",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;move(Lnet/minecraft/world/entity/MoverType;Lnet/minecraft/world/phys/Vec3;)V"
            )
    )
    private void er_animations$displaceThroughSneakEdge(LivingEntity entity, MoverType moverType, Vec3 motion) {
        // Once an air clip is on the ground (or the client has seen it land), keep only
        // the vertical part of its motion.
        if (GreatswordAnimations.isAirClip(this)
                && (entity.onGround() || (entity.level().isClientSide() && GroundHold.landed))) {
            // Example: motion (0.3, -0.08, 0.2) becomes (0, -0.08, 0). Falling still applies, but
            // the clip stops sliding once grounded.
            motion = new Vec3(0.0D, motion.y, 0.0D);
        }

        // The sneak-edge bypass is set only around this single move call, and only for
        // greatsword or katana players.
        boolean gs = entity instanceof Player p && (p.getMainHandItem().getItem() instanceof GreatswordItem || p.getMainHandItem().getItem() instanceof KatanaItem);
        // Non-players and other weapons move normally, with the bypass flag untouched.
        if (!gs) {
            entity.move(moverType, motion);
            return;
        }
        ERMoveContext.BYPASS_SNEAK_EDGE.set(Boolean.TRUE);
        try {
            entity.move(moverType, motion);
        } finally {
            ERMoveContext.BYPASS_SNEAK_EDGE.set(Boolean.FALSE);
        }
    }
}
