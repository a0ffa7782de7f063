/*
 * Plays madness and sleep clips on entities with an Epic Fight humanoid armature, starting them on
 * a later tick than the proc. A proc records a Reaction in PENDING. The server tick moves it to
 * ACTIVE once game time passes the request tick and starts the clip there. ACTIVE entries are
 * dropped at their end tick or when the entity is gone. Damage on a later tick cancels a pending
 * sleep or stops a playing sleep clip. Madness also deals frenzy damage with hit immunity briefly
 * cleared.
 */
package com.er.status;

import com.er.config.ERConfig;
import com.er.gameasset.StatusAnimations;
import com.er.particle.ERParticles;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Madness and sleep reactions: time-bounded Epic Fight clips on humanoid targets. */
public final class StatusReactions {
    /**
     * requested is the proc's game time and ends is requested + ticks + 1. The sleep flag marks
     * the clips that damage can cut short.
     */
    private record Reaction(
            AnimationManager.AnimationAccessor<ActionAnimation> clip, long requested, long ends, boolean sleep
    ) {}

    /**
     * Weak keys let these maps hold entities without keeping them in memory, and a second queue
     * call replaces an entity's pending reaction.
     */
    private static final Map<LivingEntity, Reaction> ACTIVE = new WeakHashMap<>();
    private static final Map<LivingEntity, Reaction> PENDING = new WeakHashMap<>();

    private StatusReactions() {}

    public static boolean supports(LivingEntity target) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
        return patch != null && patch.getArmature() instanceof HumanoidArmature;
    }

    public static void madness(LivingEntity target, LivingEntity source) {
        if (!supports(target)) return;
        int immunity = target.invulnerableTime; // the frenzy hit ignores hit immunity, which is restored after
        try {
            target.invulnerableTime = 0;
            target.hurt(source == null
                    ? target.damageSources().magic()
                    : target.damageSources().indirectMagic(null, source), ERConfig.frenzyDamage());
        } finally {
            // The finally block restores the saved immunity even if hurt throws.
            target.invulnerableTime = immunity;
        }
        queue(target, StatusAnimations.MADNESS, 67, false);
        StatusType.spawnBurst(target, ERParticles.FRENZY.get(), 22);
    }

    public static void sleep(LivingEntity target) {
        if (!supports(target)) return;
        // Targets at or above the configured max health play the 52-tick resist clip instead of
        // the 100-tick sleep.
        boolean resist = target.getMaxHealth() >= ERConfig.sleepResistanceHealth();
        queue(target, resist ? StatusAnimations.SLEEP_RESIST : StatusAnimations.SLEEP, resist ? 52 : 100, true);
        StatusType.spawnBurst(target, ERParticles.VELVET.get(), 18);
    }

    private static void queue(
            LivingEntity target, AnimationManager.AnimationAccessor<ActionAnimation> clip, int ticks, boolean sleep
    ) {
        if (!target.isAlive()) return;
        long now = target.level().getGameTime();
        // The clip starts on a later tick; the extra tick covers that delay.
        PENDING.put(target, new Reaction(clip, now, now + ticks + 1L, sleep));
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        Iterator<Map.Entry<LivingEntity, Reaction>> pending = PENDING.entrySet().iterator();
        while (pending.hasNext()) {
            Map.Entry<LivingEntity, Reaction> entry = pending.next();
            LivingEntity target = entry.getKey();
            Reaction reaction = entry.getValue();
            if (!target.isAlive() || target.isRemoved()) {
                pending.remove();
                continue;
            }
            // The strict comparison delays the start by at least one tick: requested 1000 with 100
            // ticks gives ends 1101, so the clip starts at 1001 or later and stays ACTIVE for up
            // to 100 ticks.
            if (target.level().getGameTime() <= reaction.requested) continue;
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
            // Support is checked again at start time, and an unsupported entity's reaction is
            // dropped without playing.
            if (patch != null && supports(target)) {
                patch.playAnimationSynchronized(reaction.clip, 0.0f);
                ACTIVE.put(target, reaction);
            }
            pending.remove();
        }
        // An entry is removed when game time reaches ends, so it is gone no later than the tick
        // equal to ends.
        ACTIVE.entrySet().removeIf(entry ->
                !entry.getKey().isAlive()
                        || entry.getKey().isRemoved()
                        || entry.getKey().level().getGameTime() >= entry.getValue().ends);
    }

    @SubscribeEvent
    public static void wake(LivingDamageEvent.Post event) {
        LivingEntity target = event.getEntity();
        // Zero damage and client-side events never cancel or wake.
        if (target.level().isClientSide() || event.getNewDamage() <= 0.0f) return;

        // Damage after the request tick cancels a queued sleep and wakes a sleeping target.
        Reaction pending = PENDING.get(target);
        if (pending != null
                && pending.sleep
                && target.level().getGameTime() > pending.requested) {
            PENDING.remove(target);
        }

        Reaction active = ACTIVE.get(target);
        // Damage that lands on the request tick itself does not stop the clip.
        if (active == null || !active.sleep || target.level().getGameTime() <= active.requested) return;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
        if (patch != null) patch.stopPlaying(active.clip);
        ACTIVE.remove(target);
    }
}
