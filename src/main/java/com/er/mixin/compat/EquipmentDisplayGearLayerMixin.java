package com.er.mixin.compat;

import com.er.client.OffhandRenderSupport;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Enhanced Equipment Display's in-hand gear layer for Epic Fight ({@code renderLayer}): the three
 * calls {@link EquipmentDisplayMixinPlugin} counts are routed to {@link OffhandRenderSupport}, so the
 * layer draws the off hand this mod decides on (sheath, conjured or spectral blade, Powerstance
 * mirror) and never puts a Powerstance off-hand blade on the back.
 */
@Pseudo
@Mixin(targets = "com.alfr3xd.enhancedequipmentdisplay.client.compat.epicfight.EpicFightHook$GearInHandLayer", remap = false)
public abstract class EquipmentDisplayGearLayerMixin {

    @WrapOperation(method = EquipmentDisplayMixinPlugin.RENDER_METHOD, remap = false, require = 1, at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/client/world/capabilites/entitypatch/player/AbstractClientPlayerPatch;isOffhandItemValid()Z"))
    private boolean er$offhandShown(@Coerce LivingEntityPatch<?> patch, Operation<Boolean> original) {
        return OffhandRenderSupport.shouldRenderOffhand(patch);
    }

    /**
     * The layer draws whatever stack this returns in place of the player's real off-hand item.
     */
    @WrapOperation(method = EquipmentDisplayMixinPlugin.RENDER_METHOD, remap = false, require = 1, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/player/AbstractClientPlayer;getOffhandItem()Lnet/minecraft/world/item/ItemStack;"))
    private ItemStack er$offhandStack(AbstractClientPlayer player, Operation<ItemStack> original) {
        return OffhandRenderSupport.offhandRenderStack(player);
    }

    /**
     * The back placement is kept only when this mod is not drawing a Powerstance off-hand blade.
     * In that case the short circuit skips the original call.
     */
    @WrapOperation(method = EquipmentDisplayMixinPlugin.RENDER_METHOD, remap = false, require = 1, at = @At(value = "INVOKE",
            target = "Lcom/alfr3xd/enhancedequipmentdisplay/client/render/OffHandShield;ridesOnBack(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;)Z"))
    private boolean er$shieldOnBack(LivingEntity entity, ItemStack stack, Operation<Boolean> original) {
        return !OffhandRenderSupport.drawsActualPowerstanceOffhand(entity) && original.call(entity, stack);
    }
}
