package com.er.combat;

import com.er.gameasset.WeaponArtAnimations;
import com.er.vfx.effect.AimLock;

import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Times each stance attack-art's marks against its animation: the start of its
 * {@link ArtVariants} flourishes, the {@link AimLock} capture, and the fire.
 */
public final class StanceArtFiring {

    private StanceArtFiring() {
    }

    /** Last-fired attack animation per player, so each art fires exactly once per play. */
    private static final WeakHashMap<LivingEntity, Object> FIRED = new WeakHashMap<>();

    /** Last-aimed animation per player, the aim's twin of {@link #FIRED}'s once-guard. */
    private static final WeakHashMap<LivingEntity, Object> AIMED = new WeakHashMap<>();

    /** Last-started animation per player, the edge that begins the flourishes. */
    private static final WeakHashMap<LivingEntity, Object> STARTED = new WeakHashMap<>();

    /** Last clip fraction seen per player: a clock that starts over is a new play of the same clip. */
    private static final WeakHashMap<LivingEntity, Float> CLOCK = new WeakHashMap<>();

    /**
     * Every tracked stance attack-art with its aim and fire times. Built lazily, once the weapon
     * art animations are available.
     */
    private static Entry[] TABLE;

    /**
     * Poll each server player's animator and drive the begin, aim and fire marks of the art that
     * is playing, each once per play.
     */
    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) {
            return;
        }
        // Only server-side players are tracked.
        if (entity.level().isClientSide || !(entity instanceof Player player)) {
            return;
        }
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch == null) {
            // Clearing the guards lets the next play of the same art begin, aim and fire again.
            FIRED.remove(entity);
            AIMED.remove(entity);
            STARTED.remove(entity);
            return;
        }
        Entry[] table = table();
        // Until the art animations are registered there is nothing to track, so the tick is
        // skipped.
        if (table == null) {
            return;
        }
        Animator animator = patch.getAnimator();

        // Find the first tracked art that is currently playing, and how far into it we are.
        AnimationManager.AnimationAccessor<? extends StaticAnimation> active = null;
        ArtVariants.ArtSlot slot = null;
        float elapsed = 0F;
        // Table order is priority: the first entry with a live, unfinished player wins.
        for (int i = 0; i < table.length; i++) {
            Entry e = table[i];
            Optional<AnimationPlayer> held = animator.getPlayer(e.accessor());
            // A null Optional is treated the same as an absent player.
            AnimationPlayer p = held == null ? null : held.orElse(null);
            if (p != null && !p.isEnd()) {
                active = e.accessor();
                slot = e.slot();
                float total = e.accessor().get().getTotalTime();
                // Elapsed becomes a 0–1 fraction of the clip. Example: 0.5 s into a 2.0 s clip →
                // 0.25. A clip with zero total time counts as finished, so every mark passes on
                // its first tick.
                elapsed = total > 0F ? p.getElapsedTime() / total : 1F;
                break;
            }
        }
        if (active == null || slot == null) {
            // Guards are cleared once no art plays, so starting the same art later fires again.
            FIRED.remove(entity);
            AIMED.remove(entity);
            STARTED.remove(entity);
            return;
        }

        // A chained play of the same clip (the stance combo repeats one clip) clears the once-guards.
        Float last = CLOCK.put(entity, elapsed);
        // A fraction lower than last tick's (say 0.9, then 0.05) means the clip restarted, and the
        // same accessor would otherwise stay blocked by the guards.
        if (last != null && elapsed < last) {
            FIRED.remove(entity);
            AIMED.remove(entity);
            STARTED.remove(entity);
        }

        // Begin on the start edge, then aim and fire once the animation's clock reaches each mark.
        if (!active.equals(STARTED.get(entity))) {
            STARTED.put(entity, active);
            ArtVariants.begin(player, slot);
        }
        if (elapsed >= slot.aimAt() && !active.equals(AIMED.get(entity))) {
            AIMED.put(entity, active);
            AimLock.capture(player);
        }
        // Fire waits until fireAt and then happens once per play; an earlier aimAt mark has
        // already been handled above.
        if (elapsed < slot.fireAt() || active.equals(FIRED.get(entity))) {
            return;
        }
        FIRED.put(entity, active);
        ArtVariants.fire(player, slot);
    }

    /**
     * One tracked art.
     *
     * @param accessor the animation it tracks
     * @param slot     the art slot with its aim and fire times
     */
    private record Entry(
            AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor,
            ArtVariants.ArtSlot slot) {
    }

    /**
     * The table, built once. {@code null} while the weapon art animations are not yet registered.
     */
    private static Entry[] table() {
        Entry[] built = TABLE;
        if (built != null) {
            return built;
        }
        // Only this one field is checked as the sign that the weapon art animations are ready.
        if (WeaponArtAnimations.KATANA_STANCE_ATTACK2 == null) {
            return null;
        }
        built = new Entry[]{
                new Entry(WeaponArtAnimations.GS_STANCE_ATTACK1, ArtVariants.ArtSlot.GS_STANCE_1),
                new Entry(WeaponArtAnimations.GS_STANCE_ATTACK2, ArtVariants.ArtSlot.GS_STANCE_2),
                new Entry(WeaponArtAnimations.KATANA_STANCE_ATTACK1, ArtVariants.ArtSlot.KATANA_STANCE_1),
                new Entry(WeaponArtAnimations.KATANA_STANCE_ATTACK2, ArtVariants.ArtSlot.KATANA_STANCE_2)};
        // Later calls return this array without rebuilding it.
        TABLE = built;
        return built;
    }
}
