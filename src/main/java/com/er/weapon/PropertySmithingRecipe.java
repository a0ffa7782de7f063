package com.er.weapon;

import com.er.registry.ERItems;
import com.er.registry.ERRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

/**
 * Smithing recipe: a base {@link PropertyWeapon} + a property-reagent addition on an EMPTY template
 * swaps the weapon's property, when {@link MaterialProgression} accepts that property at the weapon's
 * current tier. The new grind tier is stamped onto the result.
 */
public class PropertySmithingRecipe implements SmithingRecipe {
	/** Only an empty template slot qualifies. */
	@Override public boolean isTemplateIngredient(ItemStack stack) {
		return stack.isEmpty();
	}

	private static boolean isSmithableBase(Item item) {
		return item instanceof PropertyWeapon;
	}

	/** The plain base item behind a skinned variant, or the item itself when it has none. */
	private static Item plainBaseOf(Item item) {
		Item base = ERItems.baseOf(item);
		return base != null ? base : item;
	}

	@Override public boolean isBaseIngredient(ItemStack stack) {
		return isSmithableBase(stack.getItem());
	}

	@Override public boolean isAdditionIngredient(ItemStack stack) {
		return WeaponProperty.byReagent(stack.getItem()) != null;
	}

	@Override
	public boolean matches(SmithingRecipeInput input, Level level) {
		// An unknown reagent gives a null property, which accepts() rejects.
		return input.template().isEmpty()
				&& isSmithableBase(input.base().getItem())
				&& MaterialProgression.accepts(input.base(), WeaponProperty.byReagent(input.addition().getItem()));
	}

	@Override
	public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
		WeaponProperty property = WeaponProperty.byReagent(input.addition().getItem());
		// This is checked again here so an unaccepted reagent yields an empty stack, never a
		// result.
		if (!MaterialProgression.accepts(input.base(), property)) {
			return ItemStack.EMPTY; // reagent not accepted at this weapon's tier
		}
		ItemStack in = input.base();
		// Transmute to the plain blade or its property-matched skin; without a skin, the plain blade.
		Item base = plainBaseOf(in.getItem());
		Item skinned = ERItems.findSkin(base, property);
		// The copy carries the base stack's components onto the new item, with count 1.
		ItemStack result = in.transmuteCopy(skinned != null ? skinned : base, 1);
		// Drop any art element set by the BKS weapon-arts mod.
		DataComponentType<?> artElement = BuiltInRegistries.DATA_COMPONENT_TYPE.get(
				ResourceLocation.fromNamespaceAndPath("bks_weapon_arts", "art_element"));
		// Only removed when that component type is registered.
		if (artElement != null) {
			result.remove(artElement);
		}
		// A skin carries the property itself, so the property component is cleared for skinned results.
		WeaponProperties.set(result, skinned != null ? null : property);
		// The stamp runs even when the property component was cleared, so a skinned result keeps
		// its tier.
		MaterialProgression.stamp(result, property);
		return result;
	}

	@Override
	public boolean canCraftInDimensions(int width, int height) {
		// Smithing has no grid, so any size passes.
		return true;
	}

	/** Representative result item for recipe displays. */
	@Override
	public ItemStack getResultItem(HolderLookup.Provider registries) {
		return new ItemStack(ERItems.LORDSWORNS_GREATSWORD.get());
	}

	@Override
	public RecipeSerializer<?> getSerializer() {
		return ERRecipes.PROPERTY_SMITHING.get();
	}
}
