/*
 * Forces a play speed of 1.0 for attack animations registered under the er_animations or
 * bks_spellcraft namespaces by short-circuiting Epic Fight's getPlaySpeed at its head; every other
 * attack animation runs the original method unchanged.
 */
package com.er.mixin;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(AttackAnimation.class)
public abstract class NaturalSpeedMixin {
    @Inject(method = "getPlaySpeed", at = @At("HEAD"), cancellable = true, remap = false)
    private void er$naturalSpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation, CallbackInfoReturnable<Float> cir) {
        // At runtime this is the AttackAnimation instance; casting through Object lets it be read
        // as a StaticAnimation to get its registry name.
        ResourceLocation id = ((StaticAnimation) (Object) this).getRegistryName();
        if (id != null && ("er_animations".equals(id.getNamespace()) || "bks_spellcraft".equals(id.getNamespace()))) {
            // Setting a return value on the cancellable callback returns 1.0F at once, so the
            // original speed calculation is skipped.
            cir.setReturnValue(1.0F);
        }
    }
}
