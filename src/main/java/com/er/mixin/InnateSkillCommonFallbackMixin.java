/*
 * Adds a COMMON-style fallback to WeaponCapability#getInnateSkill. After the normal lookup
 * returns, a null result is replaced by the skill that the capability's COMMON factory builds for
 * the same stack, if there is one.
 */
package com.er.mixin;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * Lets weapon skills register under COMMON to apply regardless of style.
 *
 * This fallback runs after the normal lookup returns null, so styles with a
 * specific registration still win.
 */
@Mixin(value = WeaponCapability.class, priority = 900)
public abstract class InnateSkillCommonFallbackMixin {

    /**
     * Maps each style to a factory that builds the innate skill from an item stack; it is only
     * read here.
     */
    @Shadow
    @Final
    protected Map<Style, Function<ItemStack, Skill>> innateSkill;

    @Inject(method = "getInnateSkill", at = @At("RETURN"), cancellable = true, remap = false, require = 1)
    private void er_animations$commonFallback(PlayerPatch<?> playerpatch, ItemStack itemstack, CallbackInfoReturnable<Skill> cir) {
        // A non-null result from a specific style is left as it is.
        if (cir.getReturnValue() != null) {
            return;
        }
        Function<ItemStack, Skill> common = innateSkill.get(CapabilityItem.Styles.COMMON);
        // With no COMMON factory registered the result stays null.
        if (common == null) {
            return;
        }
        // The factory may itself return null for this stack, and then the null result is kept.
        Skill skill = common.apply(itemstack);
        if (skill != null) {
            cir.setReturnValue(skill);
        }
    }
}
