// Stand-in for JEI's RecipeTypes: the vanilla recipe categories JEI shows.
package mezz.jei.api.constants;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmithingRecipe;

import mezz.jei.api.recipe.RecipeType;

/**
 * Holds only the smithing type, unlike JEI, which defines many.
 */
public final class RecipeTypes {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final RecipeType<RecipeHolder<SmithingRecipe>> SMITHING =
            new RecipeType<>(ResourceLocation.fromNamespaceAndPath("minecraft", "smithing"), (Class) RecipeHolder.class);

    private RecipeTypes() {}
}
