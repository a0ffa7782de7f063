package com.er.client;

import com.er.combat.Powerstance;
import com.er.compat.ConjuredBlades;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Decides whether and what the offhand renders while a client player wields in
 * Powerstance, and guards against renderers whose offhand meshes are missing.
 */
public final class OffhandRenderSupport {
    private OffhandRenderSupport() {}

    /**
     * True only for a client player with a non-empty offhand who is dual wielding in Powerstance,
     * when no sheath, conjured blade or spectral sword replaces the slot's item, and when the
     * offhand should render at all.
     */
    public static boolean drawsActualPowerstanceOffhand(LivingEntity entity) {
        if (!(entity instanceof AbstractClientPlayer) || entity.getOffhandItem().isEmpty())
            return false;

        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        // The stack comparison is by identity, so an equal but different stack counts as a
        // replacement.
        return patch != null
                && Powerstance.isDualWielding(patch)
                // only when the real offhand item is the one being drawn
                && offhandRenderStack(entity) == entity.getOffhandItem()
                && shouldRenderOffhand(patch);
    }

    /**
     * Whether the offhand should render a weapon this frame. Checks, in order: a conjured
     * blade, the battojutsu sheath, a valid offhand item, the moon spectral sword, and
     * finally a powerstance-category main hand while dual wielding.
     */
    public static boolean shouldRenderOffhand(LivingEntityPatch<?> patch) {
        // The order decides precedence: conjured blade, then sheath, then slot item, then spectral
        // sword. offhandRenderStack puts the sheath ahead of the conjured blade.
        ItemStack conjured = ConjuredBlades.offhand(patch);
        if (!conjured.isEmpty()) {
            RenderItemBase r = RenderEngine.getInstance().getItemRenderer(conjured);
            return r != null && rendererIsSafe(r);
        }
        if (BattojutsuSheath.shouldShowSheath(patch)) {
            RenderItemBase r = RenderEngine.getInstance().getItemRenderer(
                    BattojutsuSheath.stack());
            return r != null && rendererIsSafe(r);
        }
        // A valid slot item renders without the renderer mesh check the other branches apply.
        if (patch.isOffhandItemValid())
            return true; // a valid item in the offhand slot
        if (MoonSpectral.shouldConjure(patch)) {
            RenderItemBase r = RenderEngine.getInstance().getItemRenderer(
                    MoonSpectral.conjuredStack());
            return r != null && rendererIsSafe(r);
        }
        // Mirror main-hand powerstance.
        CapabilityItem main = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        return main != null
                && Powerstance.isPowerstanceCategory(main.getWeaponCategory())
                && Powerstance.isDualWielding(patch)
                && offhandRendererIsSafe(patch);
    }

    private static boolean offhandRendererIsSafe(LivingEntityPatch<?> patch) {
        ItemStack off = patch.getOriginal().getOffhandItem();
        RenderItemBase r = RenderEngine.getInstance().getItemRenderer(off);
        return r != null && rendererIsSafe(r);
    }

    /**
     * A renderer is safe to use for the offhand only if none of its offhand mesh fields
     * is null. The result is cached per renderer.
     */
    private static boolean rendererIsSafe(RenderItemBase renderer) {
        // The check and the put are separate steps, so two threads may both scan the same
        // renderer. Both reach the same result, so the cache stays consistent.
        Boolean cached = SAFE.get(renderer);
        if (cached != null) return cached;
        boolean safe = scanOffhandMeshes(renderer);
        SAFE.put(renderer, safe);
        return safe;
    }

    private static boolean scanOffhandMeshes(RenderItemBase renderer) {
        try {
            // Only fields declared on the renderer's own class are scanned, not inherited ones.
            // Any AssetAccessor field whose lower-cased name contains "off" is checked.
            for (Field f : renderer.getClass().getDeclaredFields()) {
                if (!AssetAccessor.class.isAssignableFrom(f.getType())) continue;
                if (!f.getName().toLowerCase(Locale.ROOT).contains("off")) continue;
                f.setAccessible(true);
                Object acc = f.get(renderer);
                if (acc == null) return false;        // hand-specific mesh resolved to nothing → unsafe
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError t) {
            // A failed scan is cached like any other result, so the renderer stays unsafe until it
            // is dropped from the map.
            return false;                             // can't prove safety → never render the offhand
        }
    }

    /**
     * Weak keys let entries disappear once a renderer is unreachable. The synchronized wrapper
     * guards the map against concurrent access.
     */
    private static final java.util.Map<RenderItemBase, Boolean> SAFE =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The stack that should drive the <b>offhand-slot</b> weapon render this frame:
     * the battojutsu sheath, else a conjured blade, else the moon spectral sword,
     * otherwise the item already in the offhand slot.
     */
    public static ItemStack offhandRenderStack(LivingEntity entity) {
        // With no patch, the real offhand item is always returned.
        LivingEntityPatch<?> patch =
                EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch != null && BattojutsuSheath.shouldShowSheath(patch))
            return BattojutsuSheath.stack();
        // A conjured blade takes the offhand slot when present.
        if (patch != null) {
            ItemStack c = ConjuredBlades.offhand(patch);
            if (!c.isEmpty()) return c;
        }
        // Moon spectral sword conjured into the offhand.
        if (patch != null && MoonSpectral.shouldConjure(patch))
            return MoonSpectral.conjuredStack();
        return entity.getOffhandItem();
    }
}
