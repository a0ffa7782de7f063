// Stand-in for NeoForge's ItemTooltipEvent: an item's tooltip lines are being built (player may be null).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;

    public ItemTooltipEvent(ItemStack itemStack, Player player) {
        super(player);
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() { return itemStack; }
}
