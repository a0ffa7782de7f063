package com.er.vfx.effect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The direction a cast commits to, and keeps.
 *
 * <p>Once a cast begins, its aim is captured and held. Two cases:
 * <ul>
 *   <li>a turn-locked action animation arms a window hold when it starts;</li>
 *   <li>anything else captures the head yaw and pitch when it calls {@link #capture}.</li>
 * </ul>
 * Either way the direction stops following the camera for a while, so every part of the cast
 * reads the same line.
 */
public final class AimLock {
    /** How long a captured aim is held before the entity is free to turn again. */
    private static final int HOLD_TICKS = 60; // 3 s

    private AimLock() {}

    /**
     * expires is the last game tick the hold still applies. window marks a hold armed by watch
     * rather than by capture.
     */
    private record Aim(float yaw, float pitch, long expires, boolean window) {}
    /** Last observed state of an entity's action animation, to catch new casts. */
    private record Seen(Object anim, float elapsed, boolean locked) {}

    /**
     * Weak keys let an entry vanish with its entity. Every read and write of this map synchronizes
     * on the map itself.
     */
    private static final Map<LivingEntity, Aim> LOCKED = new WeakHashMap<>();
    /**
     * Maps a caster to the game tick its delayed capture fires on. A later request for the same
     * caster replaces the earlier one.
     */
    private static final Map<LivingEntity, Long> PENDING = new WeakHashMap<>();
    /** Server observation state; {@link #watch} drops a window aim when a cast is seen anew. */
    private static final Map<LivingEntity, Seen> SEEN = new WeakHashMap<>();

    /**
     * Start a capture at {@code gameTime + delayTicks}; a delay of zero or less captures now.
     */
    public static void captureIn(LivingEntity caster, int delayTicks) {
        if (caster == null || caster.level().isClientSide) return;
        if (delayTicks <= 0) { capture(caster); return; }
        synchronized (PENDING) {
            // Example: at game time 1000 with a delay of 10, the capture fires on the first server
            // tick where game time is 1010 or later.
            PENDING.put(caster, caster.level().getGameTime() + delayTicks);
        }
    }

    /**
     * Capture the caster's facing for the next {@link #HOLD_TICKS}. Server-side; a no-op on the
     * client, where {@link #yawOr} simply reads the live rotation.
     */
    public static void capture(LivingEntity caster) {
        if (caster == null || caster.level().isClientSide) return;
        synchronized (LOCKED) {
            Aim held = LOCKED.get(caster);
            // A live window aim is kept for its remainder instead of being replaced.
            if (held != null && held.window() && caster.level().getGameTime() <= held.expires()) return;
            // Stores head yaw, not body yaw. It is held through game time now + 60, inclusive,
            // because held only rejects times strictly after expires.
            LOCKED.put(caster, new Aim(caster.getYHeadRot(), caster.getXRot(),
                    caster.level().getGameTime() + HOLD_TICKS, false));
        }
    }

    /** The aim in force right now, or null if none is held or it has expired. */
    private static Aim held(LivingEntity caster) {
        // Observe here too, so a cast that just started is seen before its aim is read.
        if (!caster.level().isClientSide) watch(caster);
        synchronized (LOCKED) {
            Aim a = LOCKED.get(caster);
            // Expired entries stay in the map. They are ignored here and overwritten by the next
            // hold.
            if (a == null || caster.level().getGameTime() > a.expires()) return null;
            return a;
        }
    }

    /** Yaw the caster is committed to, falling back to their current facing. */
    public static float yawOr(LivingEntity caster) {
        if (caster == null) return 0;
        Aim a = held(caster);
        // With no hold this falls back to body yaw, while a hold stores head yaw, so the two can
        // differ.
        return a != null ? a.yaw() : caster.getYRot();
    }

    /** Pitch the caster is committed to, falling back to their current facing. */
    public static float pitchOr(LivingEntity caster) {
        if (caster == null) return 0;
        Aim a = held(caster);
        return a != null ? a.pitch() : caster.getXRot();
    }

    /** Unit vector along the committed aim. */
    public static Vec3 lookOr(LivingEntity caster) {
        // With no caster this returns +Z, the direction for yaw 0 and pitch 0.
        if (caster == null) return new Vec3(0, 0, 1);
        // Pitch comes first in this argument order. Each of the two calls runs held, so watch runs
        // twice, but the second run sees an unchanged animation.
        return Vec3.directionFromRotation(pitchOr(caster), yawOr(caster));
    }

    /** The yaw this cast runs on. */
    public static float consume(LivingEntity caster) { return yawOr(caster); }

    /**
     * Observe an entity's action animation and (re)start its aim hold the moment a new cast
     * begins: a different {@link ActionAnimation} instance, or the same one with its elapsed time
     * gone backwards. A turn-locked cast arms a window hold of {@link #HOLD_TICKS}.
     */
    static void watch(LivingEntity e) {
        // Entities without an Epic Fight patch are never observed, and their SEEN entry is left as
        // it is.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(e, LivingEntityPatch.class);
        if (patch == null) return;
        Object anim = null; float elapsed = 0f; boolean locked;
        try {
            // On a runtime failure the entity simply isn't observed this time.
            ServerAnimator sa = patch.getServerAnimator();
            AnimationPlayer ap = sa == null ? null : sa.animationPlayer;
            // Only a running, unfinished action animation counts. Otherwise anim stays null and
            // the Seen record is dropped below.
            if (ap != null && !ap.isEmpty() && !ap.isEnd()) {
                Object cur = ap.getAnimation().get();
                if (cur instanceof ActionAnimation) { anim = cur; elapsed = ap.getElapsedTime(); }
            }
            locked = anim != null && patch.getEntityState().turningLocked();
        } catch (RuntimeException ignored) { return; }
        Seen last = SEEN.get(e);
        // A new cast began: a different instance, or the same one restarted. A tiny tolerance
        // keeps float jitter from reading as a restart.
        boolean fresh = anim != null && (last == null || last.anim() != anim
                || elapsed + 1.0e-4F < last.elapsed());
        // A new cast drops any window aim left from the previous one.
        if (fresh) synchronized (LOCKED) {
            Aim cur = LOCKED.get(e);
            if (cur != null && cur.window()) LOCKED.remove(e);
        }
        // Arm the window hold on a turn-locked action, once per cast or when the lock begins.
        if (locked && (fresh || !last.locked())) synchronized (LOCKED) {
            LOCKED.put(e, new Aim(e.getYHeadRot(), e.getXRot(),
                    e.level().getGameTime() + HOLD_TICKS, true));
        }
        // Dropping the record means the next action reads as fresh, even if it is the same
        // instance.
        if (anim != null) SEEN.put(e, new Seen(anim, elapsed, locked));
        else SEEN.remove(e);
    }

    /**
     * Server tick: watch every online player, then fire the delayed captures that are due.
     * Priority HIGHEST so the per-entity record is current before the same tick's handlers read it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onServerTick(ServerTickEvent.Post event) {
        // Players are watched before pending captures fire, so capture sees any window hold armed
        // this tick.
        for (LivingEntity player : event.getServer().getPlayerList().getPlayers()) watch(player);
        // Fire the delayed captures that have reached their tick, and drop dead entries.
        List<LivingEntity> due = null;
        synchronized (PENDING) {
            if (PENDING.isEmpty()) return;
            var it = PENDING.entrySet().iterator();
            while (it.hasNext()) {
                var e = it.next();
                LivingEntity caster = e.getKey();
                // A dead caster's pending capture is discarded, never fired.
                if (caster == null || !caster.isAlive()) { it.remove(); continue; }
                if (caster.level().getGameTime() >= e.getValue()) {
                    if (due == null) due = new ArrayList<>();
                    due.add(caster);
                    it.remove();
                }
            }
        }
        // capture runs outside the PENDING lock, so the two locks are never held at once.
        if (due != null) for (LivingEntity c : due) capture(c);
    }
}
