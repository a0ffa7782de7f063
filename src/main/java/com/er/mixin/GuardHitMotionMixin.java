package com.er.mixin;

import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.item.GreatswordItem;
import com.er.item.KatanaItem;

import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Replaces the guard-hit motion with our own clips when a greatsword or katana
 * of ours blocks a hit (GUARD block type only). Anything else keeps the normal lookup.
 */
@Mixin(value = GuardSkill.class, remap = false)
public class GuardHitMotionMixin {

    /**
     * require = 1 makes loading fail if getGuardMotion is not found, instead of silently skipping
     * the hook.
     */
    @Inject(method = "getGuardMotion", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void er$ownGuardHit(SkillContainer container, PlayerPatch<?> playerpatch, CapabilityItem itemCapability,
            GuardSkill.BlockType blockType, CallbackInfoReturnable<AnimationManager.AnimationAccessor<? extends StaticAnimation>> cir) {
        // Other block types and a null patch keep the normal lookup.
        if (blockType != GuardSkill.BlockType.GUARD || playerpatch == null) return;
        // Only our greatswords and katanas get their own guard-hit clip.
        Item mainHand = playerpatch.getOriginal().getMainHandItem().getItem();
        AnimationManager.AnimationAccessor<? extends StaticAnimation> handled = null;
        // Checks the item class, not the capability category, so other mods' greatswords keep
        // their own motion.
        if (mainHand instanceof GreatswordItem) handled = GreatswordAnimations.GUARD_HIT;
        else if (mainHand instanceof KatanaItem) handled = KatanaAnimations.GUARD_HIT;
        // Setting the value at HEAD skips the original lookup entirely.
        if (handled != null) cir.setReturnValue(handled);
    }
}
