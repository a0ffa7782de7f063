package com.er.mixin.compat;

import com.er.client.OffhandRenderSupport;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Enhanced Equipment Display's holster check ({@code hidesOffHand}, which asks Epic Fight by
 * reflection whether the off hand is drawn in hand): a Powerstance off-hand blade this mod draws in
 * hand is hidden from the holster too. Applied only when {@link EquipmentDisplayMixinPlugin} finds the
 * method in the expected shape.
 */
@Pseudo
@Mixin(targets = "com.alfr3xd.enhancedequipmentdisplay.client.compat.epicfight.EpicFightHook", remap = false)
public abstract class EquipmentDisplayHolsterMixin {

    /**
     * The target method is static, so the handler is too. Returning true here answers before the
     * reflective Epic Fight query runs.
     */
    @Inject(method = EquipmentDisplayMixinPlugin.HOLSTER_METHOD, at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private static void er$hidePowerstanceOffhand(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        // Otherwise the method runs as usual.
        if (OffhandRenderSupport.drawsActualPowerstanceOffhand(entity)) cir.setReturnValue(true);
    }
}
