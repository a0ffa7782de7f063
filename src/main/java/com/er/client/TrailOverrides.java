package com.er.client;

import com.er.client.wake.SlashOverride;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Colour overrides that replace every other trail look (see {@link TrailBand#rebuild}). The one
 * source is the elemental slash: while {@link SlashOverride} holds a wake key on the entity, its
 * trails take that element's colour.
 */
public final class TrailOverrides {
    private TrailOverrides() {}

    /** The override colour as rgb 0..1, or null when there is none (or the key has no colour). */
    public static float[] colorFor(LivingEntityPatch<?> patch) {
        if (patch == null) return null;
        String key = SlashOverride.get(patch.getOriginal());
        // A key with no colour entry gives null, and the trail keeps its other looks.
        int[] rgb = key == null ? null : TrailBand.IMBUED_COLOURS.get(key);
        // Converts 0..255 to 0..1, e.g. {255, 51, 0} becomes {1.0, 0.2, 0.0}; a fresh array is
        // returned on each call.
        return rgb == null ? null : new float[] {rgb[0] / 255F, rgb[1] / 255F, rgb[2] / 255F};
    }
}
