package com.er.compat;

import com.er.ERAnimations;
import com.er.registry.ERItems;

import java.lang.reflect.Method;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Optional bridge to {@code bks_weapon_arts}' default arts: at common setup, asks that mod's
 * {@code DefaultArts.forStack} (the lookup {@code combat/ArtVariants} falls back to when a weapon
 * carries no art) about each of this mod's weapons, so a missing lookup is reported at start-up
 * rather than at the first cast. Reflection only; nothing when that mod is absent.
 */
public final class BksDefaultArts {

    private BksDefaultArts() {}

    public static void register() {
        // Returning here means the class is never looked up when that mod is absent.
        if (!ModList.get().isLoaded("bks_weapon_arts")) return;
        try {
            Method forStack = Class.forName("com.bk.arts.art.DefaultArts").getMethod("forStack", ItemStack.class);
            int withArt = 0;
            for (DeferredHolder<Item, Item> weapon : ERItems.ALL_WEAPONS) {
                // A static method is invoked with a null target. Any non-null answer counts as an
                // art.
                if (forStack.invoke(null, new ItemStack(weapon.get())) != null) withArt++;
            }
            ERAnimations.LOGGER.info("[arts] default arts answer for {} of {} weapons",
                    withArt, ERItems.ALL_WEAPONS.size());
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            ERAnimations.LOGGER.warn("[arts] the weapon arts are installed but their default-art lookup "
                    + "is not there - a weapon without a stamped art casts none", e);
        }
    }
}
