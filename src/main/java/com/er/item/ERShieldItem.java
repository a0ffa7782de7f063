/*
 * A shield whose valid repair material comes from a supplier given at construction and queried on
 * every repair check.
 */
package com.er.item;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.crafting.Ingredient;

public class ERShieldItem extends ShieldItem {
    private final Supplier<Ingredient> repair;

    public ERShieldItem(Item.Properties properties, Supplier<Ingredient> repair) {
        super(properties);
        this.repair = repair;
    }

    @Override
    public boolean isValidRepairItem(ItemStack toRepair, ItemStack repairMaterial) {
        // Only the repair material is tested, not the damaged stack, and the supplier is called
        // afresh on each check, so the ingredient is not fixed when the item is built.
        return repair.get().test(repairMaterial);
    }
}
