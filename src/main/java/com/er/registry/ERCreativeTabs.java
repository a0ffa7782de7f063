/*
 * Registers one creative tab, "weapons", under the er_animations namespace, whose contents are
 * computed from item lists kept in ERItems each time the tab's items are built. The display lambda
 * copies ERItems.ALL_WEAPONS, drops the colossal greatsword, sorts the rest into three ranks and
 * lists each base weapon. It then walks the same ordered list once per forgeable property to add
 * that property's skins, and lists the shields last. register must be given the mod event bus so
 * the tab is actually added to the registry.
 */
package com.er.registry;

import com.er.item.LegendaryGreatswordItem;
import com.er.item.PropertyGreatswordItem;
import com.er.weapon.WeaponProperty;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ERCreativeTabs {

    private ERCreativeTabs() {}

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "er_animations");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> WEAPONS = TABS.register("weapons", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.er_animations.weapons"))
                    .icon(() -> new ItemStack(ERItems.DARK_MOON_GREATSWORD.get()))
                    .displayItems((params, output) -> {
                        // Property and legendary greatswords first, then the
                        // other weapons, then the uchigatana.
                        List<DeferredHolder<Item, Item>> ordered =
                                new ArrayList<>(ERItems.ALL_WEAPONS);
                        // Removing the colossal greatsword from the copy keeps it out of the base
                        // listing and also out of the skin lookups below, since those iterate this
                        // same list.
                        ordered.remove(ERItems.COLOSSAL_GREATSWORD);
                        // Sort key: 0 for property or legendary greatswords, 2 for the uchigatana,
                        // 1 for everything else. List.sort is stable, so weapons keep their
                        // ALL_WEAPONS order within each rank; a plain weapon gets 1 and lands
                        // after every greatsword and before the uchigatana.
                        ordered.sort(Comparator.comparingInt(
                                (DeferredHolder<Item, Item> b) -> !(b.get() instanceof PropertyGreatswordItem)
                                        && !(b.get() instanceof LegendaryGreatswordItem)
                                        ? (b == ERItems.UCHIGATANA ? 2 : 1) : 0));
                        ordered.forEach(w -> output.accept(w.get()));
                        // each forgeable property's skins, grouped by property
                        for (WeaponProperty prop : WeaponProperty.values()) {
                            if (!prop.availableForForging()) {
                                continue;
                            }
                            // Walking the sorted list puts a property's skins in the same order as
                            // their base weapons; a base with no SKINNED entry, or no skin for
                            // this property, is skipped by the null checks.
                            for (DeferredHolder<Item, Item> base : ordered) {
                                Map<WeaponProperty, DeferredHolder<Item, Item>> skins = ERItems.SKINNED.get(base);
                                if (skins != null) {
                                    DeferredHolder<Item, Item> skin = skins.get(prop);
                                    if (skin != null) {
                                        output.accept(skin.get());
                                    }
                                }
                            }
                        }
                        // shields last
                        ERItems.SHIELDS.forEach(s -> output.accept(s.get()));
                    })
                    .build());

    public static void register(IEventBus modBus) {
        TABS.register(modBus);
    }
}
