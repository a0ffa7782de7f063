// Stand-in for Minecraft's SmithingTransformRecipe: template + base + addition turns the base into the result item.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SmithingTransformRecipe implements SmithingRecipe {
    final Ingredient template;
    final Ingredient base;
    final Ingredient addition;
    final ItemStack result;

    public SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    @Override public boolean matches(SmithingRecipeInput input, Level level) {
        return template.test(input.template()) && base.test(input.base()) && addition.test(input.addition());
    }

    /** The base's data carried onto the result item. */
    @Override public ItemStack assemble(SmithingRecipeInput input, HolderLookup.Provider registries) {
        // Components set on the result stack are not applied here. Minecraft's recipe applies them
        // on top of the base's copied data.
        return input.base().transmuteCopy(result.getItem(), result.getCount());
    }

    @Override public boolean canCraftInDimensions(int width, int height) { return true; }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public boolean isTemplateIngredient(ItemStack stack) { return template.test(stack); }
    @Override public boolean isBaseIngredient(ItemStack stack) { return base.test(stack); }
    @Override public boolean isAdditionIngredient(ItemStack stack) { return addition.test(stack); }

    /** Only built in code here (JEI displays); no serializer is registered for it. */
    @Override public RecipeSerializer<?> getSerializer() {
        throw new UnsupportedOperationException("smithing_transform has no serializer in the stand-in");
    }
}
