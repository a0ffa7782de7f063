// Stand-in for Enhanced Equipment Display's OffHandShield: which off-hand gear its layer puts on the back.
package com.alfr3xd.enhancedequipmentdisplay.client.render;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;

public final class OffHandShield {
    private OffHandShield() {}

    /** A shield in the off hand rides on the back. */
    public static boolean ridesOnBack(LivingEntity entity, ItemStack stack) {
        return stack.getItem() instanceof ShieldItem && entity.getOffhandItem() == stack;
    }
}
