package com.er.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Keeps the mod's weapons from breaking: {@link GreatswordItem} and {@link KatanaItem} cap their own
 * wear, and a held one whose damage was pushed past that cap some other way is brought back to it.
 */
public final class WeaponCareEvents {

    private WeaponCareEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Runs only on the server, so the client's copy is never mended on its own.
        if (player.level().isClientSide) return;
        // Only the two held stacks are checked, once per tick after the player's tick.
        mend(player.getMainHandItem());
        mend(player.getOffhandItem());
    }

    /** Caps the wear of one of the mod's weapons at one point below breaking. */
    private static void mend(ItemStack stack) {
        // Skips anything that is not one of the mod's weapons, and stacks that take no damage.
        if (!(stack.getItem() instanceof GreatswordItem || stack.getItem() instanceof KatanaItem)
                || !stack.isDamageableItem()) return;
        // One point short of breaking: max damage 1000 gives a cap of 999.
        int cap = stack.getMaxDamage() - 1;
        if (stack.getDamageValue() > cap) stack.setDamageValue(cap);
    }
}
