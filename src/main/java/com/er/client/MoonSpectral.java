package com.er.client;

import com.er.registry.ERItems;

import java.util.Locale;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** Decides when the Moonknight Greatsword is shown as its spectral form, and holds the
 *  cached spectral item stack. */
public final class MoonSpectral {

    /**
     * One stack is shared by every caller, so changing it changes what all of them render.
     */
    private static ItemStack conjured;

    private MoonSpectral() {}

    /** The cached spectral item, created on first use. */
    public static ItemStack conjuredStack() {
        if (conjured == null) conjured = new ItemStack(ERItems.MOONKNIGHT_SPECTRAL.get());
        return conjured;
    }

    /** True when the main hand holds the Moonknight Greatsword, the offhand is empty and the
     *  weapon's current style is a stance. Any failure counts as false. */
    public static boolean shouldConjure(LivingEntityPatch<?> patch) {
        if (patch == null) return false;
        try {
            LivingEntity living = patch.getOriginal();
            if (living == null) return false;
            ItemStack main = living.getMainHandItem();
            // The item is compared by identity against the registered greatsword; any other item,
            // including the spectral one, gives false.
            if (main.isEmpty() || main.getItem() != ERItems.MOONKNIGHT_GREATSWORD.get()) return false;
            if (!living.getOffhandItem().isEmpty()) return false;
            CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(main);
            if (cap == null) return false;
            // Any style whose name ends in "stance" counts.
            String style = String.valueOf(cap.getStyle(patch)).toLowerCase(Locale.ROOT);
            return style.endsWith("stance");
        } catch (Throwable t) {
            return false;
        }
    }

}
