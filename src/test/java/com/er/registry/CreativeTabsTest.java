/*
 * Checks the order of the mod's weapons tab and the contents of vanilla's Combat tab. The weapons
 * tab is split at n, one less than the number of ALL_WEAPONS. Entries before n must be the bases
 * minus the colossal greatsword, with greatswords as a leading block and the uchigatana last.
 * Entries from n on must be 66 skins. They are ordered by property ordinal, and within one
 * property by their base's position among the bases.
 */
package com.er.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import com.er.GameTest;
import com.er.item.LegendaryGreatswordItem;
import com.er.item.PropertyGreatswordItem;
import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperty;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class CreativeTabsTest extends GameTest {

    /** Job 2: the weapons tab lists the bases (greatswords first, uchigatana last, no colossal greatsword), then the
     *  forgeable skins grouped by property in base order; the vanilla Combat tab gets every base weapon. */
    @Test
    void weaponsTabListsBasesThenSkinsByProperty() {
        List<Item> tab = game.tabContents().get(ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                ResourceLocation.fromNamespaceAndPath("er_animations", "weapons"))).stream().map(ItemStack::getItem).toList();
        List<Item> all = ERItems.ALL_WEAPONS.stream().map(h -> h.get()).toList();
        // One less than ALL_WEAPONS because the colossal greatsword is left out, so the first n
        // entries are the bases.
        int n = all.size() - 1;
        List<Item> bases = tab.subList(0, n);
        // Compared as sets, so the base order is checked separately below.
        assertEquals(new HashSet<>(all.stream().filter(i -> i != ERItems.COLOSSAL_GREATSWORD.get()).toList()), new HashSet<>(bases));
        assertFalse(tab.contains(ERItems.COLOSSAL_GREATSWORD.get()));
        assertEquals(ERItems.UCHIGATANA.get(), bases.get(n - 1));
        // Counts greatsword bases anywhere in the list; the next check then passes only if exactly
        // that many open the list.
        long greatswords = bases.stream().filter(i -> i instanceof PropertyGreatswordItem || i instanceof LegendaryGreatswordItem).count();
        bases.subList(0, (int) greatswords).forEach(i ->
                assertTrue(i instanceof PropertyGreatswordItem || i instanceof LegendaryGreatswordItem, i.toString()));

        // The 66 ladder skins, 22 each of SIMPLE, SHARP and REFINED: without BKs Weapon Arts no essence forges the rest
        List<Item> skins = tab.subList(n, tab.size());
        // 22 skins for each of the three properties gives 66.
        assertEquals(66, skins.size());
        for (WeaponProperty rung : List.of(WeaponProperty.SIMPLE, WeaponProperty.SHARP, WeaponProperty.REFINED))
            assertEquals(22, skins.stream().filter(s -> ((PropertyWeapon) s).fixedProperty() == rung).count(), rung.name());
        Item prev = null;
        // Each skin is compared with the one before it; for example a SHARP skin may follow any
        // SIMPLE skin, but two SHARP skins must follow their bases' order.
        for (Item skin : skins) {
            WeaponProperty prop = ((PropertyWeapon) skin).fixedProperty();
            if (prev != null) {
                WeaponProperty before = ((PropertyWeapon) prev).fixedProperty();
                // && binds tighter than ||, so the base-order test applies only when both skins
                // share a property.
                assertTrue(before.ordinal() < prop.ordinal() || before == prop
                        && bases.indexOf(ERItems.baseOf(prev)) < bases.indexOf(ERItems.baseOf(skin)), prev + " then " + skin);
            }
            prev = skin;
        }

        List<Item> combat = game.tabContents().get(CreativeModeTabs.COMBAT).stream().map(ItemStack::getItem).toList();
        // Combat must hold every base, including the colossal greatsword that the weapons tab
        // leaves out.
        assertTrue(combat.containsAll(all), "Combat tab holds ALL_WEAPONS");
    }
}
