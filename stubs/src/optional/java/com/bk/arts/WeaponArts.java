// Stand-in for BK's Weapon Arts' mod class: registers its essences and its art and art element components.
package com.bk.arts;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("bks_weapon_arts")
public final class WeaponArts {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "bks_weapon_arts");
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "bks_weapon_arts");

    public WeaponArts(IEventBus bus) {
        for (String essence : new String[] {"fire", "frost", "glintstone", "meteoric", "poison", "blood", "holy", "dark", "occult", "storm"})
            ITEMS.register(essence + "_essence", () -> new Item(new Item.Properties()));
        COMPONENTS.register("art", () -> DataComponentType.<String>builder().persistent(Codec.STRING).build());
        COMPONENTS.register("art_element", () -> DataComponentType.<String>builder().persistent(Codec.STRING).build());
        ITEMS.register(bus);
        COMPONENTS.register(bus);
    }
}
