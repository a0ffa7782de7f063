// Stand-in for Epic Fight's ItemCapabilityProvider: item capabilities built from the data/*/capabilities/weapons/ files.
package yesman.epicfight.world.capabilities.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import com.google.gson.JsonElement;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

public final class ItemCapabilityProvider {
    private static final Map<Item, CapabilityItem> CAPABILITIES = new ConcurrentHashMap<>();

    private ItemCapabilityProvider() {}

    public static CapabilityItem get(Item item) {
        return CAPABILITIES.get(item);
    }

    /**
     * One data/<ns>/capabilities/weapons/<item>.json ({"type": "<weapon type id>"}): builds the item's
     * capability from that type's preset. False when no such item is registered.
     */
    public static boolean load(ResourceLocation itemId, JsonElement json) {
        Item item = BuiltInRegistries.ITEM.get(itemId);
        if (item == null || new ItemStack(item).isEmpty()) return false;
        ResourceLocation type = ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString());
        Function<Item, ? extends CapabilityItem.Builder<?>> preset = WeaponTypeReloadListener.getOrNull(type);
        if (preset == null) throw new IllegalStateException("Unknown weapon type " + type + " for " + itemId);
        CAPABILITIES.put(item, preset.apply(item).build());
        return true;
    }
}
