/*
 * Gates Epic Fight's client item-tooltip handler, which is hooked at its start. Only while the
 * innate-skill tooltip input is physically held does it resolve the local player patch, the
 * stack's item capability and the innate skill for that patch and stack. Any missing piece returns
 * early and lets the handler run as usual. The handler is cancelled only when the skill yields an
 * empty tooltip list for the item.
 */
package com.er.mixin;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.action.EpicFightInputAction;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Skips EpicFight's innate-skill tooltip pass when the held innate skill
 * produces no tooltip lines for the item.
 */
@Mixin(targets = "yesman.epicfight.client.events.engine.RenderEngine")
public class InnateSkillTooltipMixin {

    @Inject(
            method = "epicfight$itemTooltip",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void er_animations$keepTooltipForSilentInnateSkill(ItemTooltipEvent event, CallbackInfo ci) {
        // Without the tooltip input held nothing is looked up, so ordinary tooltips cost no
        // capability queries.
        if (!InputManager.isActionPhysicallyActive(EpicFightInputAction.WEAPON_INNATE_SKILL_TOOLTIP)) {
            return;
        }
        if (event.getEntity() == null) {
            return;
        }

        // An entity with no LocalPlayerPatch yields null through orElse, and the cast only
        // succeeds because the class requested is LocalPlayerPatch.
        LocalPlayerPatch patch = (LocalPlayerPatch) EpicFightCapabilities.getUnparameterizedEntityPatch(
                event.getEntity(), LocalPlayerPatch.class).orElse(null);
        if (patch == null) {
            return;
        }

        ItemStack stack = event.getItemStack();
        // Stacks with no Epic Fight item capability keep the default handling.
        CapabilityItem capability = (CapabilityItem) EpicFightCapabilities.getItemCapability(stack).orElse(null);
        if (capability == null) {
            return;
        }

        // For a WeaponCapability this lookup includes the COMMON fallback added by
        // InnateSkillCommonFallbackMixin.
        Skill innateSkill = capability.getInnateSkill(patch, stack);
        if (innateSkill == null) {
            return;
        }

        // Keep EpicFight's own tooltip rendering when it renders content, and
        // cancel only its empty pass.
        if (innateSkill.getTooltipOnItem(stack, capability, patch).isEmpty()) {
            ci.cancel();
        }
    }
}
