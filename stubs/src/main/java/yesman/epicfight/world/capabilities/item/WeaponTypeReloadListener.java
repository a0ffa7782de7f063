// Stand-in for Epic Fight's WeaponTypeReloadListener: the weapon type presets (id -> capability builder) mods extend.
package yesman.epicfight.world.capabilities.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.registry.WeaponCapabilityPresetRegistryEvent;

public class WeaponTypeReloadListener {
    private static final Map<ResourceLocation, Function<Item, ? extends CapabilityItem.Builder<?>>> PRESETS = new HashMap<>();

    /** Registers Epic Fight's own types, then lets mods add and replace theirs through the preset event. */
    public static void registerDefaultWeaponTypes() {
        PRESETS.clear();
        preset("sword", CapabilityItem.WeaponCategories.SWORD);
        preset("greatsword", CapabilityItem.WeaponCategories.GREATSWORD);
        preset("tachi", CapabilityItem.WeaponCategories.TACHI);
        EpicFightEventHooks.Registry.WEAPON_CAPABILITY_PRESET.post(new WeaponCapabilityPresetRegistryEvent(PRESETS));
    }

    private static void preset(String name, WeaponCategory category) {
        PRESETS.put(ResourceLocation.fromNamespaceAndPath("epicfight", name), item -> WeaponCapability.builder().category(category));
    }

    /** The preset of a weapon type id, or null. */
    public static Function<Item, ? extends CapabilityItem.Builder<?>> getOrNull(ResourceLocation type) {
        return PRESETS.get(type);
    }
}
