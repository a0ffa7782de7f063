/*
 * Keeps a static list of running effects and, on each server tick, calls tick on each of them,
 * dropping those that return true. Adding is deferred through PENDING while the list is being
 * walked.
 */
package com.er.vfx.effect;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Drives {@link TickingEffect}s off the server tick. Effects added while ticking are queued and
 * join on the next tick.
 */
@EventBusSubscriber(modid = "er_animations")
public final class EffectTicker {
    private static final List<TickingEffect> ACTIVE = new ArrayList<>();
    private static final List<TickingEffect> PENDING = new ArrayList<>();
    private static boolean ticking;

    private EffectTicker() {}

    public static void add(TickingEffect effect) {
        // Adding straight to ACTIVE during removeIf would change the list it is iterating, so
        // effects created by a running effect wait in PENDING.
        if (ticking) PENDING.add(effect); else ACTIVE.add(effect);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (ACTIVE.isEmpty() && PENDING.isEmpty()) return;
        ticking = true;
        // The finally clears the flag even when an effect throws, so later adds are not stuck in
        // PENDING.
        try { ACTIVE.removeIf(TickingEffect::tick); }
        finally { ticking = false; }
        if (!PENDING.isEmpty()) { ACTIVE.addAll(PENDING); PENDING.clear(); }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) { ACTIVE.clear(); PENDING.clear(); }
}
