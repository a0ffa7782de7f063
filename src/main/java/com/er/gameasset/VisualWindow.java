package com.er.gameasset;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.asset.AssetAccessor;

/**
 * Per-animation visual time windows, keyed by the clip's registry name and stored as flat
 * (start, end) pairs.
 */
public final class VisualWindow {

    /**
     * This concurrent map rejects null keys, so a clip with a null registry name throws in pin and
     * yields null from of.
     */
    private static final Map<ResourceLocation, float[]> PINNED = new ConcurrentHashMap<>();

    private VisualWindow() {}

    /** Register a single window for an animation clip. */
    public static void pin(AssetAccessor<?> clip, float start, float end) {
        PINNED.put(clip.registryName(), new float[] {start, end});
    }

    /**
     * Register a multi-range window — pairs of (start, end), each of which is covered.
     */
    public static void pinWindows(AssetAccessor<?> clip, float... startEndPairs) {
        // The array is cloned so later writes to the caller's array don't change the stored
        // windows. Pinning the same clip again replaces its earlier windows.
        PINNED.put(clip.registryName(), startEndPairs.clone());
    }

    /** Whether time {@code t} falls inside any (start, end) pair of {@code pinned}. */
    public static boolean covers(float[] pinned, float t) {
        // Bounds are inclusive and a trailing unpaired value is ignored. For example,
        // {0.2,0.4,0.6,0.8} covers 0.6 but not 0.5. pinned must not be null.
        for (int i = 0; i + 1 < pinned.length; i += 2)
            if (t >= pinned[i] && t <= pinned[i + 1]) return true;
        return false;
    }

    /** The pinned windows of a clip (flat start,end pairs), or null if none. */
    public static float[] of(AssetAccessor<?> clip) {
        try {
            // This returns the stored array itself, so writing into it changes the pinned windows.
            return clip == null ? null : PINNED.get(clip.registryName());
        } catch (RuntimeException ignored) {
            return null;
        }
    }

}
