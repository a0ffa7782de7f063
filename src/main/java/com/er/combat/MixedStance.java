/*
 * Decides whether a living entity is in the mixed dual-wield stance by checking what each hand
 * holds. Both items must be registered under the er_animations namespace. Their Epic Fight weapon
 * categories must differ, and each must be greatsword, tachi or sword.
 */
package com.er.combat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * Gate for the mixed dual-wield combat route: active when both hands hold this mod's weapons
 * of distinct, dual-wieldable categories.
 */
public final class MixedStance {
    private MixedStance() {
    }

    public static boolean isActive(LivingEntityPatch<?> patch) {
        if (patch == null) {
            return false;
        }
        LivingEntity holder = patch.getOriginal();
        if (holder == null) {
            return false;
        }
        ItemStack main = holder.getItemInHand(InteractionHand.MAIN_HAND);
        ItemStack off = holder.getItemInHand(InteractionHand.OFF_HAND);
        // Checked first, so items from other namespaces never reach the category lookup; an empty
        // hand also fails here.
        if (!isOurArmament(main) || !isOurArmament(off)) {
            return false;
        }
        // Require a valid weapon mix: dual-wieldable, distinct categories.
        var mainCat = categoryOf(patch, InteractionHand.MAIN_HAND);
        var offCat = categoryOf(patch, InteractionHand.OFF_HAND);
        // Same-category pairs are rejected. Example: greatsword plus tachi passes, greatsword plus
        // greatsword fails, and an item without an Epic Fight capability gives a null category and
        // fails.
        if (mainCat == null || offCat == null || mainCat == offCat) {
            return false;
        }
        return dualWieldable(mainCat) && dualWieldable(offCat);
    }

    /** Holder-side check for server paths; empty-handed entities return false. */
    public static boolean isActive(LivingEntity holder) {
        if (holder == null) {
            return false;
        }
        // A holder without a living entity patch yields null, which the patch overload turns into
        // false.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(holder, LivingEntityPatch.class);
        return isActive(patch);
    }

    /**
     * Weapon categories with left-hand pairs: greatsword, tachi and sword.
     */
    private static boolean dualWieldable(WeaponCategory category) {
        return category == CapabilityItem.WeaponCategories.GREATSWORD
                || category == CapabilityItem.WeaponCategories.TACHI
                || category == CapabilityItem.WeaponCategories.SWORD;
    }

    private static boolean isOurArmament(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Matches on the registry namespace alone, so any item of this mod counts here, weapon or
        // not; the category checks narrow it further.
        return key != null && "er_animations".equals(key.getNamespace());
    }

    private static WeaponCategory categoryOf(LivingEntityPatch<?> patch, InteractionHand hand) {
        CapabilityItem cap = patch.getHoldingItemCapability(hand);
        return cap == null ? null : cap.getWeaponCategory();
    }
}
