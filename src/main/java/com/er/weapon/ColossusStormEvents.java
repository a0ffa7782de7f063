package com.er.weapon;

import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Drives {@link ColossusStorm} each server tick: the charge theme while charging, and a stage burst (plus a swing
 * gust when not charging) whenever the stage climbs. A drop or a reset never bursts.
 */
public final class ColossusStormEvents
{
    /** The stage last seen per holder. Weak keys: a gone entity drops out by itself. */
    private static final WeakHashMap<LivingEntity, Integer> LAST_STAGE = new WeakHashMap<>();

    private ColossusStormEvents()
    {
    }

    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event)
    {
        if (!(event.getEntity() instanceof LivingEntity holder)) return;

        // Unequipped: forget the entry and stop. Swapping out of Colossus is not a tier change.
        if (!ColossusStage.isColossus(holder.getMainHandItem()))
        {
            // Only the server side writes entries, so only it removes them. The isEmpty check
            // skips the lookup when nothing is tracked.
            if (holder.level() instanceof ServerLevel && !LAST_STAGE.isEmpty()) LAST_STAGE.remove(holder);
            return;
        }

        if (!(holder.level() instanceof ServerLevel level)) return;

        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(holder, LivingEntityPatch.class);
        if (patch == null) return;

        int stage = ColossusStage.of(patch);

        // The Colossus Slayer strike reads its own clock; otherwise a player's skill charge.
        int chargeTicks = ColossusStage.colossusSlayerChargeTicks(patch);
        if (chargeTicks < 0)
        {
            // Non-players have no skill charge, so they get no theme, only bursts.
            chargeTicks = patch instanceof PlayerPatch<?> player ? player.getSkillChargingTicks() : 0;
        }

        if (chargeTicks > 0)
        {
            ColossusStorm.chargeTheme(level, holder, stage, chargeTicks);
        }

        // A holder not yet seen counts as stage 0, so first sight at a grown stage bursts.
        int previous = LAST_STAGE.getOrDefault(holder, 0);

        if (stage == previous) return;

        // Stored on every change, so a drop is remembered too.
        LAST_STAGE.put(holder, stage);

        // A drop is stored above but never bursts; the next climb starts from the lower stage.
        if (stage <= previous) return;

        ColossusStorm.stageBurst(level, holder, previous, stage);

        // A charge has already sounded its theme; only an uncharged climb gets the swing gust.
        if (chargeTicks == 0) ColossusStorm.swingGust(level, holder, stage);
    }

}
