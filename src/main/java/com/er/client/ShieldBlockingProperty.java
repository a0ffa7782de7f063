/*
 * For each entry of ERItems.SHIELDS, registers a predicate that the item model reads to switch to
 * its raised look.
 */
package com.er.client;

import com.er.registry.ERItems;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** The {@code minecraft:blocking} model predicate on the mod's shields: 1 while the holder raises that stack. */
@OnlyIn(Dist.CLIENT)
public final class ShieldBlockingProperty {

    public static final ResourceLocation BLOCKING = ResourceLocation.fromNamespaceAndPath("minecraft", "blocking");

    private ShieldBlockingProperty() {}

    public static void register() {
        for (var shield : ERItems.SHIELDS) {
            // The result is 1 only when the use item is this very stack, so a second shield in the
            // other hand stays lowered. With no holder, as in a GUI, the result is 0.
            ItemProperties.register(shield.get(), BLOCKING, (stack, level, holder, seed) ->
                    holder != null && holder.isUsingItem() && holder.getUseItem() == stack ? 1F : 0F);
        }
    }
}
