// Stand-in for Minecraft's ItemProperties: item model predicates by item and property id.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(id, function);
    }

    /** The stack's item's predicate with that id, or null. */
    public static ItemPropertyFunction getProperty(ItemStack stack, ResourceLocation id) {
        // Skips the generic properties Minecraft checks first.
        Map<ResourceLocation, ItemPropertyFunction> byId = PROPERTIES.get(stack.getItem());
        return byId == null ? null : byId.get(id);
    }
}
