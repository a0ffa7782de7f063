// Stand-in for BK's Weapon Arts DefaultArts: the built-in art id of each weapon item.
package com.bk.arts.art;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class DefaultArts {
    private static final Map<Item, String> DEFAULTS = new ConcurrentHashMap<>();

    private DefaultArts() {}

    public static void register(Item item, String art) {
        DEFAULTS.put(item, art);
    }

    /** The item's built-in art, or null. */
    public static String forStack(ItemStack stack) {
        return stack == null || stack.isEmpty() ? null : DEFAULTS.get(stack.getItem());
    }
}
