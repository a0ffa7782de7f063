// Stand-in for JEI's IModPlugin: a mod's plugin, asked for its id and its recipes.
package mezz.jei.api;

import net.minecraft.resources.ResourceLocation;

import mezz.jei.api.registration.IRecipeRegistration;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerRecipes(IRecipeRegistration registration) {
    }
}
