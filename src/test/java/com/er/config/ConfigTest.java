/*
 * Checks that the mod's two toml configs hold their defaults and that edits to them reach the
 * game: weapon damage, migration of the jump section, and the crafting grid after a data reload.
 * read loads a config file fresh from the config directory, damage reads a player's attack damage
 * with a weapon held, and crafts tests a recipe against a 3x3 grid. Edits go through editConfig
 * from GameTest and are undone in finally, followed by a data reload, so later tests see the stock
 * files.
 */
package com.er.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.er.GameTest;
import com.er.registry.ERItems;
import com.er.weapon.WeaponProperty;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class ConfigTest extends GameTest {

    private static final String COMMON = "er_animations-common.toml";
    private static final String RECIPES = "er_animations-recipes.toml";

    private static Object read(String file, String path) {
        // The file is loaded on each call and closed by try-with-resources, so the value is what
        // is on disk now, including anything a migration wrote.
        try (CommentedFileConfig c = CommentedFileConfig.of(FMLPaths.CONFIGDIR.get().resolve(file))) {
            c.load();
            return c.get(path);
        }
    }

    private static double damage(ServerPlayer player, Item weapon) {
        // The attribute is read straight after replacing the main-hand item, so it gives the new
        // weapon's damage.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(weapon));
        return player.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    @SuppressWarnings("unchecked")
    private static boolean crafts(String recipe, String... slots) {
        List<ItemStack> grid = new ArrayList<>();
        // Slots fill the grid row by row; an empty string stands for an empty slot and any other
        // string is an item id.
        for (String s : slots) grid.add(s.isEmpty() ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(s))));
        // The unchecked cast assumes the recipe takes CraftingInput; it comes from the game's
        // loaded recipes, so it reflects the data as of the last reload.
        Recipe<CraftingInput> r = (Recipe<CraftingInput>) game.recipes().get(ResourceLocation.fromNamespaceAndPath("er_animations", recipe)).value();
        return r.matches(CraftingInput.of(3, 3, grid), level());
    }

    /** Job 4: the toml holds the defaults; an edited claymore damage reaches the claymore and its skins (a value out
     *  of range is clamped); an old jump stamp is migrated keeping the user's other edits; an edited grid reaches crafting. */
    @Test
    void editedConfigChangesTheGame() {
        assertEquals(10.0, read(COMMON, "weapons.claymore"));
        assertEquals(14, read(COMMON, "jump.defaults_version"));
        assertEquals(Arrays.asList("", "minecraft:iron_ingot", "minecraft:iron_ingot", "", "minecraft:iron_nugget",
                "minecraft:iron_ingot", "minecraft:stick", "", ""), read(RECIPES, "recipes.claymore.grid"));

        ServerPlayer player = player();
        double claymore = damage(player, ERItems.CLAYMORE.get());
        // The fiery skin and the uchigatana are measured before any edit as baselines.
        double fiery = damage(player, ERItems.findSkin(ERItems.CLAYMORE.get(), WeaponProperty.FIERY));
        double uchigatana = damage(player, ERItems.UCHIGATANA.get());
        assertEquals(10.0, claymore, 1e-6);
        Object oldDamage = editConfig(COMMON, "weapons.claymore", 15.0);
        Object oldGrid = null;
        Object[] oldJump = new Object[4];
        try {
            assertEquals(15.0, damage(player, ERItems.CLAYMORE.get()), 1e-6);
            // Raising the claymore from 10 to 15 raises the fiery skin by the same 5, while the
            // uchigatana stays at its baseline.
            assertEquals(fiery + 5, damage(player, ERItems.findSkin(ERItems.CLAYMORE.get(), WeaponProperty.FIERY)), 1e-6);
            assertEquals(uchigatana, damage(player, ERItems.UCHIGATANA.get()), 1e-6);
            // 5000 is out of range and is held at 1025.
            editConfig(COMMON, "weapons.claymore", 5000.0);
            assertEquals(1025.0, damage(player, ERItems.CLAYMORE.get()), 1e-6);

            // The three jump values are written first and the old stamp 12 last. Afterwards side
            // and sprint momentum read 1.6 and 1.3 instead of the edited 0.5 and 0.7, the edited
            // peak of 2.0 is kept, and the stamp on disk is back at 14.
            oldJump[1] = editConfig(COMMON, "jump.side_momentum", 0.5);
            oldJump[2] = editConfig(COMMON, "jump.sprint_forward_momentum", 0.7);
            oldJump[3] = editConfig(COMMON, "jump.peak_height", 2.0);
            oldJump[0] = editConfig(COMMON, "jump.defaults_version", 12);
            assertEquals(1.6, ERConfig.jumpSideMomentum(), 1e-9);
            assertEquals(1.3, ERConfig.jumpSprintMomentum(), 1e-9);
            assertEquals(2.0, ERConfig.jumpPeak(), 1e-6);
            assertEquals(14, read(COMMON, "jump.defaults_version"));

            String d = "minecraft:diamond";
            oldGrid = editConfig(RECIPES, "recipes.claymore.grid", List.of("", d, "", "", d, "", "", "minecraft:stick", ""));
            // Writing the toml alone does not change the loaded recipe, so the old iron grid still
            // crafts until reloadData.
            assertTrue(crafts("claymore", "", "minecraft:iron_ingot", "minecraft:iron_ingot", "", "minecraft:iron_nugget",
                    "minecraft:iron_ingot", "minecraft:stick", "", ""), "before /reload the old grid holds");
            game.reloadData();
            // The new pattern is placed one column to the right of where it was written and still
            // matches; the old iron grid no longer does.
            assertTrue(crafts("claymore", "", "", d, "", "", d, "", "", "minecraft:stick"));
            assertFalse(crafts("claymore", "", "minecraft:iron_ingot", "minecraft:iron_ingot", "", "minecraft:iron_nugget",
                    "minecraft:iron_ingot", "minecraft:stick", "", ""));
        } finally {
            // Each old value is put back, the stamp and grid only when their edit happened, and
            // the final reload rebuilds recipes from the restored file.
            editConfig(COMMON, "weapons.claymore", oldDamage);
            editConfig(COMMON, "jump.side_momentum", oldJump[1]);
            editConfig(COMMON, "jump.sprint_forward_momentum", oldJump[2]);
            editConfig(COMMON, "jump.peak_height", oldJump[3]);
            if (oldJump[0] != null) editConfig(COMMON, "jump.defaults_version", oldJump[0]);
            if (oldGrid != null) editConfig(RECIPES, "recipes.claymore.grid", oldGrid);
            game.reloadData();
        }
    }
}
