// Stand-in for Poise & Stance's PoiseAttackMultipliers: poise damage multipliers per attack animation.
package com.epicfightaddon.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class PoiseAttackMultipliers {
    /** What has been registered, by animation id. */
    public static final Map<ResourceLocation, Double> MULTIPLIERS = new ConcurrentHashMap<>();

    private PoiseAttackMultipliers() {}

    public static void registerMultiplier(ResourceLocation animation, double multiplier) {
        MULTIPLIERS.put(animation, multiplier);
    }
}
