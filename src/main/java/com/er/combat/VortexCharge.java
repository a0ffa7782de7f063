package com.er.combat;

import com.er.ERAnimations;
import com.er.weapon.ArtShockwave;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Vortex charge: each charge throws a <em>growing</em> shockwave at the
 * caster's feet. The charge is scheduled as a few timed rings, so the wind
 * grows outwards instead of appearing all at once.
 *
 * <p>A small pending queue, ticked by the server tick. Server-side only;
 * rings fire only when their tick arrives.
 */
public final class VortexCharge {

    /** One growth stage: delay from the throw and its radius. */
    private record Stage(int delayTicks, double radius) {}

    // 3/4.5/6 blocks at 14/16/18 ticks for one/two/three rings.
    private static final Stage[] STAGES = {
            new Stage(14, 3.0),
            new Stage(16, 4.5),
            new Stage(18, 6.0)
    };
    private static final float RING_DAMAGE = 0.75F;

    private record Pending(LivingEntity caster, long dueTick, int stage) {}

    private static final List<Pending> QUEUE = new ArrayList<>();

    private VortexCharge() {}

    /** Queue {@code rings} (1–3) shockwave stages at this caster's feet. */
    public static void schedule(LivingEntity caster, int rings) {
        if (caster == null || caster.level().isClientSide) return;
        // Clamps rings to 1..STAGES.length, so 0 or a negative count still queues one ring and 5
        // queues three.
        int count = Math.max(1, Math.min(STAGES.length, rings));
        long now = caster.level().getGameTime();
        synchronized (QUEUE) {
            // one charge at a time: a new Vortex supersedes the last
            QUEUE.removeIf(p -> p.caster() == caster);
            for (int i = 0; i < count; i++) {
                // Stage i is due at the throw time plus its own delay: two rings thrown at tick
                // 100 are due at ticks 114 and 116.
                QUEUE.add(new Pending(caster, now + STAGES[i].delayTicks(), i));
            }
        }
        ERAnimations.LOGGER.debug("[vortex] {} rings queued for {}", count,
                caster.getName().getString());
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        List<Pending> due = null;
        synchronized (QUEUE) {
            if (QUEUE.isEmpty()) return;
            // Walks backwards so that remove(i) only shifts entries that have already been
            // visited.
            for (int i = QUEUE.size() - 1; i >= 0; i--) {
                Pending p = QUEUE.get(i);
                if (!p.caster().isAlive() || p.caster().level().isClientSide) {
                    QUEUE.remove(i); // a dead caster's wind never fires
                    continue;
                }
                // Due time is checked against the caster's current level clock, the same clock
                // that schedule() read.
                if (p.caster().level().getGameTime() >= p.dueTick()) {
                    if (due == null) due = new ArrayList<>();
                    due.add(p);
                    QUEUE.remove(i);
                }
            }
        }
        // Rings fire after the lock is released, so shockwave code never runs while QUEUE is held.
        // The list is created only when something is due.
        if (due != null) {
            for (Pending p : due) fire(p.caster(), STAGES[p.stage()]);
        }
    }

    private static void fire(LivingEntity caster, Stage stage) {
        ArtShockwave.fire(caster, stage.radius(),
                RING_DAMAGE, 0.75, 0.75);
    }
}
