/*
 * Runs the smithing-table reforge with the optional arts mod loaded, hence its optional-mods tag,
 * using ReforgingTest's forge and stampedTier helpers. A tier-3 Simple skin takes a fire essence
 * into the Fiery skin, losing its art element and staying at tier 3, and a storm essence then
 * turns it into the Lightning skin. A base with no elemental skin keeps its item and stores
 * Glintstone. A tier-2 Refined skin is refused.
 */
package com.er.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.er.GameTest;
import com.er.OtherMods;
import com.er.registry.ERItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

@Tag("optional-mods")
class ReforgingWithModsTest extends GameTest {

    /** Job 11 with BKs Weapon Arts: a tier-3 weapon takes an essence as its element (skin or stored), dropping its art element. */
    @Test
    void essencesForgeElements() {
        Item lordsworn = ERItems.LORDSWORNS_GREATSWORD.get(), knights = ERItems.KNIGHTS_GREATSWORD.get();
        ItemStack raw = new ItemStack(ERItems.findSkin(lordsworn, WeaponProperty.SIMPLE));
        // Gives the parent an art element, so the test can show that forging drops it.
        raw.set(OtherMods.artElement(), "ember");
        ItemStack fiery = ReforgingTest.forge(raw, OtherMods.essence("fire"));
        assertSame(ERItems.findSkin(lordsworn, WeaponProperty.FIERY), fiery.getItem());
        assertNull(fiery.get(OtherMods.artElement()));
        assertEquals(3, ReforgingTest.stampedTier(fiery));
        assertSame(ERItems.findSkin(lordsworn, WeaponProperty.LIGHTNING), ReforgingTest.forge(fiery, OtherMods.essence("storm")).getItem());

        ItemStack glint = ReforgingTest.forge(new ItemStack(ERItems.findSkin(knights, WeaponProperty.SIMPLE)), OtherMods.essence("glintstone"));
        assertSame(knights, glint.getItem());
        assertEquals(WeaponProperty.GLINTSTONE, WeaponProperties.get(glint));

        // Refined is only tier 2, so an essence does not forge it and the table gives null.
        assertNull(ReforgingTest.forge(new ItemStack(ERItems.findSkin(lordsworn, WeaponProperty.REFINED)), OtherMods.essence("fire")));
    }
}
