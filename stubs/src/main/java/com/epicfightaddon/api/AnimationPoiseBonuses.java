// Stand-in for Poise & Stance's AnimationPoiseBonuses: extra attacker poise (and hyper armor) per animation.
package com.epicfightaddon.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class AnimationPoiseBonuses {
    public record Bonus(double extraPoise, boolean hyperArmor) {}

    /** What has been registered, by animation id. */
    public static final Map<ResourceLocation, Bonus> BONUSES = new ConcurrentHashMap<>();

    private AnimationPoiseBonuses() {}

    public static void registerBonus(ResourceLocation animation, double extraPoise, boolean hyperArmor) {
        BONUSES.put(animation, new Bonus(extraPoise, hyperArmor));
    }
}
