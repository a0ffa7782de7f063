/*
 * Checks the mod's configurable shaped recipes by matching and assembling them on a 3x3 input
 * through the recipe table of the shared GameTest world. recipe() fetches a recipe by its
 * er_animations id. grid() turns a mixed list of items, stacks and nulls into the input, and
 * craft() gives the assembled result or EMPTY. The first test crafts every configured recipe from
 * its own config grid and checks that an upgrade takes only an unreforged parent. The second edits
 * the TOML config and reloads data, then restores the old grid in finally so later tests still see
 * it.
 */
package com.er.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.er.GameTest;
import com.er.config.ERRecipeConfig;
import com.er.registry.ERItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.junit.jupiter.api.Test;

class CraftingTest extends GameTest {

    /**
     * Config file that editConfig writes the claymore grid into.
     */
    private static final String RECIPES = "er_animations-recipes.toml";
    private static final Item NUGGET = BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:iron_nugget"));
    private static final Item STICK = BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:stick"));

    private static Recipe<CraftingInput> recipe(String name) {
        // The cast is unchecked, so a recipe that does not take a CraftingInput fails only later,
        // when it is matched.
        @SuppressWarnings("unchecked")
        RecipeHolder<Recipe<CraftingInput>> holder = (RecipeHolder<Recipe<CraftingInput>>)
                game.recipes().get(ResourceLocation.fromNamespaceAndPath("er_animations", name));
        return holder.value();
    }

    private static CraftingInput grid(List<?> slots) {
        List<ItemStack> stacks = new ArrayList<>();
        // A given ItemStack is kept as it is, so its damage and data reach the recipe. Null
        // becomes EMPTY, and any other object must be an Item or the cast throws. The grid is
        // always 3x3, so callers pass nine slots in row order.
        for (Object o : slots) stacks.add(o instanceof ItemStack s ? s : o == null ? ItemStack.EMPTY : new ItemStack((Item) o));
        return CraftingInput.of(3, 3, stacks);
    }

    /** Shaped crafting as the crafting grid does it: the assembled result of a match (WeaponShapeCraftingMixin woven in). */
    private static ItemStack craft(Recipe<CraftingInput> recipe, CraftingInput input) {
        // Matching comes before assembling, as in the crafting grid, so a grid that does not fit
        // gives EMPTY instead of a half-built result.
        return recipe.matches(input, level()) ? recipe.assemble(input, level().registryAccess()) : ItemStack.EMPTY;
    }

    /** Job 12: every configured_shaped recipe was decoded with its config grid; an upgrade crafts only from a tier-0
     *  parent, which it carries into the result. */
    @Test
    void configuredRecipesCraftFromTierZeroParents() {
        int configured = 0;
        // Every er_animations recipe except the smithing one, property_smithing, counts as
        // configured and must have a config grid.
        for (ResourceLocation id : game.recipes().keySet()) {
            if (!id.getNamespace().equals("er_animations") || id.getPath().equals("property_smithing")) continue;
            List<Item> cells = ERRecipeConfig.grid(id.getPath());
            assertNotNull(cells, id.toString());
            ItemStack made = craft(recipe(id.getPath()), grid(cells));
            // The recipe id doubles as the result's item id: er_animations:bastard_sword must
            // craft the item registered as er_animations:bastard_sword.
            assertEquals(BuiltInRegistries.ITEM.get(id), made.getItem(), id.toString());
            configured++;
        }
        // Pins the number of configured recipes, so adding or dropping one must update this count.
        assertEquals(29, configured);

        ItemStack worn = new ItemStack(ERItems.CLAYMORE.get());
        // Damage 100 on the parent is expected back on the upgraded sword, which shows that the
        // recipe carries the parent into its result.
        worn.setDamageValue(100);
        ItemStack upgraded = craft(recipe("bastard_sword"), grid(Arrays.asList(Items.IRON_INGOT, Items.IRON_INGOT,
                Items.IRON_INGOT, null, worn, null, null, NUGGET, null)));
        assertEquals(ERItems.BASTARD_SWORD.get(), upgraded.getItem());
        assertEquals(100, upgraded.getDamageValue());

        ItemStack sharp = new ItemStack(ERItems.CLAYMORE.get());
        // Setting the property and stamping its tier makes the claymore a reforged parent, no
        // longer tier 0.
        WeaponProperties.set(sharp, WeaponProperty.SHARP);
        MaterialProgression.stamp(sharp, WeaponProperty.SHARP);
        CraftingInput sharpGrid = grid(Arrays.asList(Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_INGOT, null, sharp,
                null, null, NUGGET, null));
        // Tested through matches itself, so the refusal shows as no match and not just as an empty
        // result.
        assertFalse(recipe("bastard_sword").matches(sharpGrid, level()), "a reforged parent is refused");
    }

    /** ERRecipeConfig.grid / ConfiguredShapedSerializer: a grid with the wrong slot count, an unknown item or no item
     *  at all (and an unknown recipe) gives the built-in recipe; a grid still holding the old default is migrated. */
    @Test
    void badGridsFallBackToTheBuiltInRecipe() throws Exception {
        // The built-in claymore layout in row order, which every bad config must fall back to.
        List<Object> builtIn = Arrays.asList(null, Items.IRON_INGOT, Items.IRON_INGOT, null, NUGGET,
                Items.IRON_INGOT, STICK, null, null);
        String iron = "minecraft:iron_ingot";
        // Three bad grids: eight slots instead of nine, an unknown item id, and no item at all.
        List<List<String>> bads = List.of(List.of(iron, iron, iron, iron, iron, iron, iron, iron),
                List.of(iron, "minecraft:no_such_item", "", "", iron, "", "", "minecraft:stick", ""),
                List.of("", "", "", "", "", "", "", "", ""));
        // The first edit also hands back the value it replaced, which is kept to restore the
        // config afterwards.
        Object old = editConfig(RECIPES, "recipes.claymore.grid", bads.get(0));
        try {
            for (List<String> bad : bads) {
                editConfig(RECIPES, "recipes.claymore.grid", bad);
                // Each bad grid reads as null, yet after the reload the recipe still crafts from
                // the built-in layout.
                assertNull(ERRecipeConfig.grid("claymore"), bad.toString());
                // Recipes are decoded at data load, so the edited config takes effect only after a
                // reload.
                game.reloadData();
                assertEquals(ERItems.CLAYMORE.get(), craft(recipe("claymore"), grid(builtIn)).getItem(), bad.toString());
            }
            assertNull(ERRecipeConfig.grid("no_such_recipe"));

            // A grid still holding the old default layout, with flint and an iron block among the
            // ingots, is read back as the built-in layout.
            editConfig(RECIPES, "recipes.claymore.grid", List.of("", iron, "minecraft:flint", iron, "minecraft:iron_block",
                    iron, "minecraft:stick", iron, ""));
            assertEquals(builtIn, ERRecipeConfig.grid("claymore"));
        } finally {
            // Restored in finally so a failed assertion does not leave a bad grid behind for later
            // tests.
            editConfig(RECIPES, "recipes.claymore.grid", old);
            game.reloadData();
        }
    }
}
