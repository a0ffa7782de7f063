// Stand-in for JEI's RecipeRegistration: the recipes the plugins handed JEI to show, by recipe type.
package mezz.jei.library.load.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;

public class RecipeRegistration implements IRecipeRegistration {
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
        this.recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(recipes);
    }

    /** The recipes shown under {@code recipeType}. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> recipeType) {
        return (List<T>) recipes.getOrDefault(recipeType, List.of());
    }
}
