// Stand-in for Minecraft's LootItem: a loot entry that yields one item.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class LootItem extends LootPoolEntryContainer {
    private final Item item;

    private LootItem(Item item) {
        this.item = item;
    }

    @Override public String toString() { return "LootItem[" + item + "]"; }

    public static Builder lootTableItem(ItemLike item) {
        // Unlike Minecraft's, this builder offers no weight, quality, conditions or functions.
        return new Builder() {
            @Override public LootPoolEntryContainer build() { return new LootItem(item.asItem()); }
        };
    }
}
