package com.er.compat;

import com.er.registry.ERItems;
import com.er.weapon.MaterialProgression;
import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * JEI integration — shows the reforge as smithing recipes. Every reforgeable
 * weapon gets one display recipe per forgeable property, filed under JEI's
 * smithing category.
 *
 * <p>The recipes are display only: the template slot is empty.
 */
@JeiPlugin
public class ERJeiPlugin implements IModPlugin {

    /**
     * JEI identifies this plugin by this id, so it must stay the same.
     */
    private static final ResourceLocation UID =
            ResourceLocation.fromNamespaceAndPath("er_animations", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        List<RecipeHolder<SmithingRecipe>> display = new ArrayList<>();
        for (DeferredHolder<Item, Item> holder : ERItems.ALL_WEAPONS) {
            Item base = holder.get();
            // Only property weapons reforge; a weapon with a fixed property
            // has no room for another.
            if (!(base instanceof PropertyWeapon weapon) || weapon.fixedProperty() != null) {
                continue;
            }
            for (WeaponProperty property : WeaponProperty.values()) {
                if (!property.availableForForging()) {
                    continue;
                }
                // The input is the previous rung: SHARP from the plain base,
                // REFINED from SHARP, SIMPLE from REFINED, anything else from SIMPLE.
                ItemStack input = property == WeaponProperty.SHARP
                        ? new ItemStack(base)
                        : resultOf(base,
                                property == WeaponProperty.REFINED ? WeaponProperty.SHARP
                                : property == WeaponProperty.SIMPLE ? WeaponProperty.REFINED
                                : WeaponProperty.SIMPLE);
                // Built the same way as the input, so a property with a skin item shows the skin
                // as output.
                ItemStack result = resultOf(base, property);
                // An empty result, for example a skin resolving to air, drops this weapon and
                // property pair instead of showing an empty output.
                if (result.isEmpty()) {
                    continue;
                }
                // Unique per weapon and property. A base registered as "longsword" with property
                // id "sharp" gives er_animations:jei/reforge/longsword_sharp.
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                        "er_animations", "jei/reforge/" + itemPath(base) + "_" + property.id());
                display.add(new RecipeHolder<>(id, new SmithingTransformRecipe(
                        Ingredient.EMPTY,
                        Ingredient.of(new ItemStack[]{input}),
                        Ingredient.of(new ItemLike[]{property.reagent()}),
                        result)));
            }
        }
        // Everything is registered in one call. With no reforgeable weapons, the list is empty.
        registration.addRecipes(RecipeTypes.SMITHING, display);
    }

    /**
     * The stack {@code base} becomes with {@code property}: the dedicated
     * skin item where one exists, else the base with the property stamped
     * as data.
     */
    private static ItemStack resultOf(Item base, WeaponProperty property) {
        Item skinned = ERItems.findSkin(base, property);
        if (skinned != null) {
            return new ItemStack(skinned);
        }
        ItemStack stack = new ItemStack(base);
        WeaponProperties.set(stack, property);
        MaterialProgression.stamp(stack, property);
        return stack;
    }

    private static String itemPath(Item item) {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        // An item with no registry key falls back to the path "unknown".
        return key == null ? "unknown" : key.getPath();
    }
}
