package com.er.weapon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Timed {@link ArtSlash} launches: a move queues its slash with a delay and the server tick throws
 * it when the tick arrives, as {@code combat/VortexCharge} does for {@link ArtShockwave}.
 * Server-side only; a dead caster's slash never flies.
 */
public final class SlashFiring {

    private SlashFiring() {}

    private record Pending(LivingEntity caster, ArtSlash.Spec spec, long dueTick) {}

    /**
     * Every access goes through synchronized (QUEUE).
     */
    private static final List<Pending> QUEUE = new ArrayList<>();

    /** Queue {@code spec} to be thrown by {@code caster} after {@code delayTicks}. */
    public static void schedule(LivingEntity caster, ArtSlash.Spec spec, int delayTicks) {
        if (caster == null || spec == null || caster.level().isClientSide) return;
        synchronized (QUEUE) {
            // The due tick is absolute game time in the caster's level; a negative delay counts as
            // 0.
            QUEUE.add(new Pending(caster, spec, caster.level().getGameTime() + Math.max(0, delayTicks)));
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        List<Pending> due = null;
        synchronized (QUEUE) {
            if (QUEUE.isEmpty()) return;
            // Walks backwards so remove(i) never shifts entries not yet visited; add(0, p)
            // restores queue order for firing.
            for (int i = QUEUE.size() - 1; i >= 0; i--) {
                Pending p = QUEUE.get(i);
                // A dead caster's entry is dropped without firing.
                if (!p.caster().isAlive()) {
                    QUEUE.remove(i);
                } else if (p.caster().level().getGameTime() >= p.dueTick()) {
                    if (due == null) due = new ArrayList<>();
                    due.add(0, p);
                    QUEUE.remove(i);
                }
            }
        }
        // Fired after the lock is released, so anything fire() schedules waits for a later tick's
        // pass.
        if (due != null) {
            for (Pending p : due) ArtSlash.fire(p.caster(), p.spec());
        }
    }
}
