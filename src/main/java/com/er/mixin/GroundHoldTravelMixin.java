/*
 * Hooks the start of every LivingEntity#travel call but acts only for the client's own player,
 * running the hold step and then the tuck step before movement is applied; every other entity
 * travels unchanged.
 */
package com.er.mixin;

import com.er.client.ERClientEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the client-side ground-hold and tuck adjustments for the local player at
 * the start of LivingEntity#travel.
 */
@Mixin(LivingEntity.class)
public abstract class GroundHoldTravelMixin {

    @Inject(method = "travel", at = @At("HEAD"))
    private void er$holdGroundBeforeTravel(Vec3 input, CallbackInfo ci) {
        // The Object cast lets the mixin test its own type, and the identity check excludes any
        // LocalPlayer that is not Minecraft.getInstance().player.
        if ((Object) this instanceof LocalPlayer player && player == Minecraft.getInstance().player) {
            ERClientEvents.holdBeforeTravel(player);
            ERClientEvents.tuckBeforeTravel(player);
        }
    }
}
