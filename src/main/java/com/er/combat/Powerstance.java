package com.er.combat;

import com.er.gameasset.ERWeapons;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * Shared conditions for the powerstance: two weapons of the same category.
 */
public final class Powerstance {

    private Powerstance() {
    }

    /**
     * The powerstance gate: an offhand item, a main-hand item that allows weapon changes, and
     * both held weapons in the same category.
     */
    public static boolean isDualWielding(LivingEntityPatch<?> patch) {
        // No patch or an empty offhand fails fast, before any capability lookup.
        if (patch == null || patch.getOriginal().getOffhandItem().isEmpty()) {
            return false;
        }
        if (!ERWeapons.allowsWeaponChanges(patch.getOriginal().getMainHandItem())) {
            return false;
        }
        CapabilityItem main = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        CapabilityItem off = patch.getHoldingItemCapability(InteractionHand.OFF_HAND);
        // A missing capability on either hand is not dual wielding. Only equal categories are
        // required here; isPowerstanceCategory is not consulted.
        return main != null
                && off != null
                && main.getWeaponCategory() == off.getWeaponCategory();
    }

    /**
     * Whether the weapon category has a powerstance.
     */
    public static boolean isPowerstanceCategory(WeaponCategory category) {
        // Only these three categories qualify; any other value, including null, gives false.
        return category == CapabilityItem.WeaponCategories.GREATSWORD
                || category == CapabilityItem.WeaponCategories.TACHI
                || category == CapabilityItem.WeaponCategories.SWORD;
    }
}
