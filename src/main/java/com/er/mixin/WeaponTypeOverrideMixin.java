package com.er.mixin;

import com.er.ERAnimations;
import com.er.config.ERConfig;
import com.er.gameasset.ERWeapons;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

/**
 * Registers the project's {@link ERWeapons} presets into Epic Fight's weapon-type
 * preset map after its default weapon types are registered.
 *
 * <p>{@code WeaponTypeReloadListener} keeps its presets in a private static
 * {@code PRESETS} map filled by {@code registerDefaultWeaponTypes()}. This mixin
 * injects at the return of that method and hands the live map to
 * {@link ERWeapons#apply}, then logs which mode
 * {@link ERConfig#ownWeaponTypesOnly()} selects.
 *
 * <p><b>{@code require = 0}:</b> if {@code registerDefaultWeaponTypes} cannot be
 * found, the inject is skipped instead of failing at mixin-apply time.
 */
@Mixin(value = WeaponTypeReloadListener.class, remap = false, priority = 2000)
public abstract class WeaponTypeOverrideMixin {

    /**
     * The shadow refers to Epic Fight's own live map, so entries added by apply are what Epic
     * Fight reads.
     */
    @Shadow @Final
    private static Map<ResourceLocation, Function<Item, ? extends CapabilityItem.Builder<?>>> PRESETS;

    /**
     * Return of {@code registerDefaultWeaponTypes} — applies {@link ERWeapons#apply}
     * to the preset map.
     */
    @Inject(
        method = "registerDefaultWeaponTypes",
        at = @At("RETURN"),
        remap = false,
        require = 0
    )
    private static void er$presetsWinLast(CallbackInfo ci) {
        // At RETURN every default type is already in the map, so apply sees the complete default
        // set.
        ERWeapons.apply(PRESETS);
        // This reads the config at registration time. The message reports the mode only and does
        // not show what apply changed.
        ERAnimations.LOGGER.info("[ER] weapon presets registered: {}",
            ERConfig.ownWeaponTypesOnly()
                ? "Armaments types only"
                : "global overrides enabled");
    }
}
