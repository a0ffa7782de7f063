// Stand-in for Poise & Stance's ExternalHitPoise: posture charged by hits outside attack animations.
package com.epicfightaddon.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.LivingEntity;

public final class ExternalHitPoise {
    public record Hit(LivingEntity target, LivingEntity attacker, double poiseMultiplier, double stanceMultiplier) {}

    /** Every hit sent, in order. */
    public static final List<Hit> SENT = new CopyOnWriteArrayList<>();

    private ExternalHitPoise() {}

    public static void weaponScaled(LivingEntity target, LivingEntity attacker, double poiseMultiplier,
            double stanceMultiplier) {
        SENT.add(new Hit(target, attacker, poiseMultiplier, stanceMultiplier));
    }
}
