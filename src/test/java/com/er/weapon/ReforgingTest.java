package com.er.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;
import com.er.registry.ERItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;

import org.junit.jupiter.api.Test;

class ReforgingTest extends GameTest {

    private static SmithingRecipe table() {
        return (SmithingRecipe) game.recipes().get(ResourceLocation.fromNamespaceAndPath("er_animations", "property_smithing")).value();
    }

    /** The smithing table's output for base + addition with an empty template, or null when nothing matches. */
    static ItemStack forge(ItemStack base, Item addition) {
        SmithingRecipeInput input = new SmithingRecipeInput(ItemStack.EMPTY, base, new ItemStack(addition));
        return table().matches(input, level()) ? table().assemble(input, level().registryAccess()) : null;
    }

    /**
     * Reads the raw stamp, 0 without custom data; MaterialProgression.tier also weighs the
     * property and clamps.
     */
    static int stampedTier(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? 0 : data.copyTag().getInt("er_material_tier");
    }

    private static Item skin(Item base, WeaponProperty p) {
        return ERItems.findSkin(base, p);
    }

    /** Job 11: the smithing table climbs the ladder (flint, diamond, netherite) into skins or a stored property, stamping the tier. */
    @Test
    void reforgeAtTheSmithingTable() {
        Item lordsworn = ERItems.LORDSWORNS_GREATSWORD.get();
        ItemStack plain = new ItemStack(lordsworn);
        // Damage must carry through every rung.
        plain.setDamageValue(100);

        // Flint gives rung 1 (Sharp), diamond 2 (Refined), netherite 3 (Simple); each rung needs
        // the one before it.
        ItemStack sharp = forge(plain, Items.FLINT);
        assertSame(skin(lordsworn, WeaponProperty.SHARP), sharp.getItem());
        assertEquals(1, stampedTier(sharp));
        assertEquals(100, sharp.getDamageValue());
        ItemStack refined = forge(sharp, Items.DIAMOND);
        assertSame(skin(lordsworn, WeaponProperty.REFINED), refined.getItem());
        assertEquals(2, stampedTier(refined));
        ItemStack simple = forge(refined, Items.NETHERITE_INGOT);
        assertSame(skin(lordsworn, WeaponProperty.SIMPLE), simple.getItem());
        assertEquals(3, MaterialProgression.tier(simple));

        // a base with no ladder skins keeps its item and stores the property
        ItemStack colossal = forge(new ItemStack(ERItems.COLOSSAL_GREATSWORD.get()), Items.FLINT);
        assertSame(ERItems.COLOSSAL_GREATSWORD.get(), colossal.getItem());
        assertEquals(WeaponProperty.SHARP, WeaponProperties.get(colossal));
        assertEquals(1, stampedTier(colossal));

        // wrong rungs, a used template slot, no reagent, a legendary base: the table refuses
        assertNull(forge(plain, Items.DIAMOND));
        assertNull(forge(sharp, Items.FLINT));
        assertNull(forge(simple, Items.DIAMOND));
        assertNull(forge(simple, Items.AIR));
        assertNull(forge(new ItemStack(ERItems.DARK_MOON_GREATSWORD.get()), Items.FLINT));
        assertFalse(table().matches(new SmithingRecipeInput(new ItemStack(Items.IRON_INGOT), plain, new ItemStack(Items.FLINT)), level()));
    }

    /** Rule: the tier is the higher of the property's rung and the stamp (clamped 0..3); unforgeable properties and items are refused. */
    @Test
    void ladderRules() {
        ItemStack katana = new ItemStack(ERItems.UCHIGATANA.get());
        assertEquals(0, MaterialProgression.tier(katana));
        MaterialProgression.stamp(katana, WeaponProperty.REFINED);
        assertEquals(2, MaterialProgression.tier(katana));
        assertTrue(MaterialProgression.accepts(katana, WeaponProperty.SIMPLE));
        // A stamp of 9 clamps to 3.
        CustomData.update(DataComponents.CUSTOM_DATA, katana, tag -> tag.putInt("er_material_tier", 9));
        assertEquals(3, MaterialProgression.tier(katana));
        WeaponProperties.set(katana, WeaponProperty.RAW);
        // A stamp of −4 clamps to 0, and Raw's rung of 3 is the higher, so the tier is 3.
        CustomData.update(DataComponents.CUSTOM_DATA, katana, tag -> tag.putInt("er_material_tier", -4));
        assertEquals(3, MaterialProgression.tier(katana));
        // −1 marks an item that cannot be forged at all.
        assertEquals(-1, MaterialProgression.tier(new ItemStack(ERItems.BLASPHEMOUS_BLADE.get())));

        ItemStack fresh = new ItemStack(ERItems.CLAYMORE.get());
        assertFalse(MaterialProgression.accepts(fresh, null));
        // A fresh claymore is at tier 0, and Raw is not its next rung.
        assertFalse(MaterialProgression.accepts(fresh, WeaponProperty.RAW));
        assertFalse(MaterialProgression.accepts(new ItemStack(ERItems.BLASPHEMOUS_BLADE.get()), WeaponProperty.SHARP));
        // At tier 3 the katana can no longer take rung 1.
        assertFalse(MaterialProgression.accepts(katana, WeaponProperty.SHARP));
        // without the arts mod an elemental's reagent is air: nothing forges it
        assertSame(Items.AIR, WeaponProperty.FIERY.reagent());

        // the table's slots: an empty template only, property weapons as bases, reagents as additions
        SmithingRecipe table = table();
        assertTrue(table.isTemplateIngredient(ItemStack.EMPTY));
        assertFalse(table.isTemplateIngredient(new ItemStack(Items.IRON_INGOT)));
        assertTrue(table.isBaseIngredient(new ItemStack(skin(ERItems.CLAYMORE.get(), WeaponProperty.DARK))));
        assertFalse(table.isBaseIngredient(new ItemStack(ERItems.MOONKNIGHT_GREATSWORD.get())));
        assertTrue(table.isAdditionIngredient(new ItemStack(Items.DIAMOND)));
        assertFalse(table.isAdditionIngredient(new ItemStack(Items.STONE)));
        // assembling a wrong rung directly gives nothing
        assertTrue(table.assemble(new SmithingRecipeInput(ItemStack.EMPTY, fresh, new ItemStack(Items.DIAMOND)),
                level().registryAccess()).isEmpty());
    }
}
