package com.er.status;

import com.er.config.ERConfig;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/** Server-side build-up accumulation with steady decay. The status procs at the threshold. */
public final class StatusBuildup {

    private StatusBuildup() {}

    public static int threshold() {
        return ERConfig.buildupThreshold();
    }

    /** Resistance raises the target's buildup threshold in absolute points. */
    public static int thresholdFor(LivingEntity target) {
        // Negative resistance can lower the threshold, but never below 1. A threshold of 100 with
        // resistance 30 gives 130.
        return Math.max(1, threshold() + StatusSignal.resistance(target));
    }

    /** Ticks to decay one point once decay starts (per-point throughput = 1/this). */
    private static int decayInterval() {
        return ERConfig.decayIntervalTicks();
    }

    private static final class State {
        int stacks = 0;
        /** Game time at which the next point decays. */
        long nextDecayAt = 0;
        /** No-stack window after a proc. */
        long immuneUntil = 0;
    }

    /**
     * @param heavy true for a heavy attack (doubles this weapon's own output).
     */
    public static void add(LivingEntity target, LivingEntity source, StatusType type, float base, boolean heavy) {
        if (target == null || target.level().isClientSide || !target.isAlive()) return;
        if ((type == StatusType.MADNESS || type == StatusType.SLEEP) && !StatusReactions.supports(target)) return;
        // No lightning buildup while a lightning burst is running on the target.
        if (type == StatusType.LIGHTNING && LightningBurst.active(target)) return;

        long now = target.level().getGameTime();
        State st = DATA.computeIfAbsent(target, e -> new EnumMap<>(StatusType.class))
                .computeIfAbsent(type, t -> new State());
        // Inside the post-proc immunity window: hits do nothing.
        if (now < st.immuneUntil) return;
        // Doubling happens before rounding: base 7.4 on a heavy hit gives 15. A base below 0.5, or
        // a negative one, rounds to 0 and is ignored.
        int amount = Math.max(0, Math.round(base * (heavy ? 2.0f : 1.0f)));
        if (amount <= 0) return;
        // First point after idle arms the decay clock.
        if (st.stacks == 0) st.nextDecayAt = now + decayInterval();
        st.stacks += amount;

        // Proc at threshold: reset, immunity starts now, effect fires.
        int threshold = thresholdFor(target);
        // Points past the threshold are discarded, not carried over.
        boolean procced = st.stacks >= threshold;
        if (procced) {
            st.stacks = 0;
            st.immuneUntil = now + type.immunityTicks();
            // Stacks are reset and immunity is set before the proc, so an add of the same type
            // during the proc is ignored.
            type.proc(target, source);
        }

        if (target instanceof ServerPlayer player) {
            // Procced: the client is sent a full bar along with the proc flag.
            ERNetwork.sendBuildupBar(player, type, procced ? threshold : st.stacks, threshold, procced);
        }
    }

    /** Points currently held. */
    public static int stacks(LivingEntity target, StatusType type) {
        EnumMap<StatusType, State> map = DATA.get(target);
        if (map == null) return 0;
        State st = map.get(type);
        return st == null ? 0 : st.stacks;
    }

    /** Drains one point per decay interval. The clock is only re-armed by a hit landing on an
     *  empty meter; entries of dead or unloaded entities are dropped. */
    public static void tick() {
        Iterator<Map.Entry<LivingEntity, EnumMap<StatusType, State>>> it = DATA.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<LivingEntity, EnumMap<StatusType, State>> e = it.next();
            LivingEntity entity = e.getKey();
            if (entity == null || !entity.isAlive()) {
                it.remove();
                continue;
            }
            long now = entity.level().getGameTime();
            for (State st : e.getValue().values()) {
                // Several points may drain in one tick if the clock fell behind.
                while (st.stacks > 0 && now >= st.nextDecayAt) {
                    st.stacks--;
                    // Stepping from the previous due time rather than from now keeps the drain
                    // rate fixed while catching up.
                    st.nextDecayAt += decayInterval();
                }
            }
        }
    }

    /**
     * Weak keys let entries of unreferenced entities vanish without tick. Access is
     * unsynchronized.
     */
    private static final Map<LivingEntity, EnumMap<StatusType, State>> DATA = new WeakHashMap<>();
}
