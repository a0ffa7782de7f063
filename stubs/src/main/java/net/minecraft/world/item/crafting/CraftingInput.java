// Stand-in for Minecraft's CraftingInput: a crafting grid cut down to the box around its non-empty slots.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Offers no ingredient count or stacked-contents view, which Minecraft's version has.
 */
public final class CraftingInput implements RecipeInput {
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    /** A {@code width} x {@code height} grid, row-major, trimmed of empty outer rows and columns. */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        int minX = width, minY = height, maxX = -1, maxY = -1;
        for (int i = 0; i < width * height; i++) {
            if (!items.get(i).isEmpty()) {
                minX = Math.min(minX, i % width);
                maxX = Math.max(maxX, i % width);
                minY = Math.min(minY, i / width);
                maxY = Math.max(maxY, i / width);
            }
        }
        if (maxX < 0) return new CraftingInput(0, 0, List.of());
        List<ItemStack> trimmed = new ArrayList<>();
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) trimmed.add(items.get(x + y * width));
        }
        return new CraftingInput(maxX - minX + 1, maxY - minY + 1, trimmed);
    }

    public int width() { return width; }
    public int height() { return height; }

    public ItemStack getItem(int x, int y) { return items.get(x + y * width); }

    @Override public ItemStack getItem(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }
}
