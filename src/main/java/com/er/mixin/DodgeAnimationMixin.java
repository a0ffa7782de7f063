/*
 * Records dodge starts on the logical server. At the end of DodgeAnimation#begin, the current game
 * time for a player is stamped into SneakAttackTracker, whose post-dodge window lets
 * BasicAttackMixin swap the first combo step, and into ComboEntryTracker, which ComboExpiryMixin
 * later consults.
 */
package com.er.mixin;

import com.er.combat.ComboEntryTracker;
import com.er.combat.SneakAttackTracker;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(DodgeAnimation.class)
public class DodgeAnimationMixin {

    /** On DodgeAnimation#begin, record the start time for the post-dodge sneak-attack window and arm the combo entry. */
    @Inject(method = "begin(Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;)V",
            at = @At("TAIL"), remap = false)
    private void er_animations$stampDodgeStart(LivingEntityPatch<?> entitypatch, CallbackInfo ci) {
        // Client-side dodges are skipped, so the trackers only hold server game times.
        if (entitypatch.isLogicalClient()) return;
        // Non-player entities also run dodge animations and are ignored.
        if (entitypatch.getOriginal() instanceof Player player) {
            SneakAttackTracker.markDodgeStart(player.getUUID(), player.level().getGameTime());
            ComboEntryTracker.arm(player.getUUID(), player.level().getGameTime());
        }
    }
}
