package com.er.mixin;

import com.er.weapon.MaterialProgression;
import com.er.weapon.PropertyWeapon;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Shaped crafting rules for recipes that turn one {@link PropertyWeapon} into another.
 *
 * <p>When a shaped recipe's result is a {@link PropertyWeapon} and exactly one
 * {@link PropertyWeapon} sits in the grid:
 * <ul>
 *   <li>the recipe only matches if that parent is at {@link MaterialProgression} tier 0;</li>
 *   <li>the result is the parent transmuted to the result item, keeping its components.</li>
 * </ul>
 *
 * <p>Every other recipe keeps vanilla behavior.
 */
@Mixin(ShapedRecipe.class)
public abstract class WeaponShapeCraftingMixin {

    /** Returns the lone {@link PropertyWeapon} in the grid, or EMPTY if none/many. */
    private static ItemStack er_animations$parent(CraftingInput input) {
        // EMPTY means both "no weapon" and "two or more weapons". Either way the callers keep
        // vanilla's result.
        ItemStack parent = ItemStack.EMPTY;
        for (int i = 0; i < input.size(); i++) {
            ItemStack s = input.getItem(i);
            if (s.getItem() instanceof PropertyWeapon) {
                // The second weapon ends the scan at once.
                if (!parent.isEmpty()) return ItemStack.EMPTY; // more than one weapon in the grid
                parent = s;
            }
        }
        return parent;
    }

    /**
     * Reject a match whose output is a {@link PropertyWeapon} when the parent weapon in the
     * grid is not at tier 0.
     *
     * <p>Only acts when vanilla already approved the match.
     */
    @Inject(
            method = "matches(Lnet/minecraft/world/item/crafting/CraftingInput;Lnet/minecraft/world/level/Level;)Z",
            at = @At("RETURN"),
            cancellable = true)
    private void er_animations$ironParentOnly(CraftingInput input, Level level,
                                              CallbackInfoReturnable<Boolean> cir) {
        // A recipe vanilla rejected stays rejected.
        if (!cir.getReturnValueZ()) return;
        // Only recipes whose result is a PropertyWeapon are subject to the tier rule.
        ItemStack output = ((ShapedRecipe) (Object) this).getResultItem(level.registryAccess());
        if (!(output.getItem() instanceof PropertyWeapon)) return;
        ItemStack parent = er_animations$parent(input);
        // With no lone parent, vanilla's match stands. For example, two weapons in the grid still
        // match.
        if (!parent.isEmpty() && MaterialProgression.tier(parent) != 0) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Carry the parent weapon into the result stack, overriding vanilla's assemble.
     *
     * <p>When there is one {@link PropertyWeapon} parent in the grid and the assembled result
     * is a {@link PropertyWeapon}, the parent is transmuted onto the result's item and count,
     * keeping its components. A fully worn result is left with one point of durability.
     *
     * <p>If the parent is not at tier 0, the result is empty.
     */
    @Inject(
            method = "assemble(Lnet/minecraft/world/item/crafting/CraftingInput;Lnet/minecraft/core/HolderLookup$Provider;)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"),
            cancellable = true)
    private void er_animations$preserveWeapon(CraftingInput input, HolderLookup.Provider registries,
                                              CallbackInfoReturnable<ItemStack> cir) {
        ItemStack result = cir.getReturnValue();
        if (!(result.getItem() instanceof PropertyWeapon)) return;
        ItemStack parent = er_animations$parent(input);
        if (parent.isEmpty()) return;
        // This mirrors matches. A parent above tier 0 yields nothing even if assemble is called
        // without a prior match check.
        if (MaterialProgression.tier(parent) != 0) {
            cir.setReturnValue(ItemStack.EMPTY);
            return;
        }
        // transmuteCopy carries the parent's components onto the new item.
        ItemStack carried = parent.transmuteCopy(result.getItem(), result.getCount());
        // For a max damage of 250 and a damage value of 250, the damage becomes 249, leaving one
        // point. Math.max keeps the value at 0 or above.
        if (carried.isDamageableItem() && carried.getDamageValue() >= carried.getMaxDamage()) {
            carried.setDamageValue(Math.max(0, carried.getMaxDamage() - 1));
        }
        cir.setReturnValue(carried);
    }
}
