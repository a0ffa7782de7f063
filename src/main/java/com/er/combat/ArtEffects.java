package com.er.combat;

import com.er.ERAnimations;
import com.er.vfx.effect.AimLock;
import com.er.vfx.effect.Art;
import com.er.vfx.effect.ArtOrigin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Plays {@link Art} effects for combat animations on the server, either right away or after a
 * delay in ticks. Damage is the caster's attack damage scaled by a per-call multiplier.
 */
public final class ArtEffects
{
    /**
     * Distance in blocks that playAhead places the effect in front of the caster.
     */
    private static final double AHEAD = 2.0;

    private ArtEffects() {}

    /**
     * Casts {@code art} from the position of {@code caster}. Server-side only; does nothing on the
     * client or without a caster. Equivalent to {@link #play(LivingEntity, Art, float, double) play(..., 0)}:
     * the effect sits at the feet.
     *
     * @param caster           who is casting (their position is the cast center)
     * @param art              the art to cast
     * @param damageMultiplier multiplier applied to the caster's attack damage
     */
    public static void play(LivingEntity caster, Art art, float damageMultiplier)
    {
        play(caster, art, damageMultiplier, 0.0);
    }

    /** Same as {@link #play(LivingEntity, Art, float)}, but the effect lands {@code forward} blocks
     *  ahead of the caster along their facing (negative = behind them). */
    public static void play(LivingEntity caster, Art art, float damageMultiplier, double forward)
    {
        // Null casters and client levels stop here. The pattern binding also supplies the
        // ServerLevel that Art.cast needs.
        if (caster == null || !(caster.level() instanceof ServerLevel level))
        {
            return;
        }
        Vec3 at = caster.position();
        // Zero forward skips the trig and keeps the exact feet position.
        if (forward != 0)
        {
            double rad = Math.toRadians(AimLock.yawOr(caster));
            // Minecraft yaw gives the facing vector (-sin, 0, cos). With forward 2, yaw 0 moves +2
            // on Z and yaw 90 moves -2 on X. Height is never changed.
            at = at.add(-Math.sin(rad) * forward, 0.0, Math.cos(rad) * forward);
        }
        // Damage is read at cast time: attack damage 10 with multiplier 0.5 gives 5.
        float damage = (float) (caster.getAttributeValue(Attributes.ATTACK_DAMAGE) * damageMultiplier);
        art.cast(level, caster, at, damage);
    }

    /**
     * Same as {@link #play(LivingEntity, Art, float, double)} with the effect placed a fixed
     * distance ahead of the caster.
     */
    public static void playAhead(LivingEntity caster, Art art, float damageMultiplier)
    {
        play(caster, art, damageMultiplier, AHEAD);
    }

    /**
     * Schedules {@code art} to cast {@code delayTicks} from now, {@code forward} blocks ahead of the
     * caster (negative = behind). Position and facing are read when it fires, and the cast is
     * dropped if the caster is no longer alive by then. Delays are counted in level game time.
     *
     * @param artName the {@link Art} enum name, e.g. {@code "WAVE_OF_THE_VOID"} (logged if it doesn't resolve)
     */
    public static void schedule(LivingEntity caster, String artName, float damageMultiplier, int delayTicks,
                                double forward) {
        if (caster == null || caster.level().isClientSide)
        {
            return;
        }
        Art art;
        try
        {
            art = Art.valueOf(artName);
        }
        catch (IllegalArgumentException e)
        {
            ERAnimations.LOGGER.error("[art-effect] no such effect '{}' — nothing will play", artName);
            return;
        }
        // QUEUE is only touched while holding its own monitor, here and in every other method.
        synchronized (QUEUE)
        {
            // Negative delays are clamped to zero. A zero delay fires on the first
            // ServerTickEvent.Post that follows, because the due tick is compared with >=.
            QUEUE.add(new Pending(caster, caster.level().getGameTime() + Math.max(0, delayTicks),
                    art, damageMultiplier, forward, null, null, null));
        }
    }

    /**
     * Schedules the weapon's slot art. The art is resolved when it fires, so a weapon swap during
     * the delay changes what is thrown. Same caster rules as {@link #schedule}.
     *
     * @param slotName an {@link ArtVariants.ArtSlot} enum name, e.g. {@code "STOMP"}
     */
    public static void scheduleSlot(LivingEntity caster, String slotName, int delayTicks)
    {
        if (caster == null || caster.level().isClientSide)
        {
            return;
        }
        ArtVariants.ArtSlot slot;
        try
        {
            slot = ArtVariants.ArtSlot.valueOf(slotName);
        }
        catch (IllegalArgumentException e)
        {
            ERAnimations.LOGGER.error("[art-effect] no such slot '{}' — nothing will throw", slotName);
            return;
        }
        // The windup starts at scheduling, not at fire time, so it overlaps the delay. begin
        // itself skips fixed-art slots.
        ArtVariants.begin(caster, slot);   // the delay is the windup: a schooled slot's starts now
        synchronized (QUEUE)
        {
            // Art, damage and forward are placeholders here; the slot carries its own power and
            // launch point.
            QUEUE.add(new Pending(caster, caster.level().getGameTime() + Math.max(0, delayTicks),
                    null, 0, 0, slot, null, null));
        }
    }

    /**
     * Schedules {@code art} to cast {@code delayTicks} from now from a blade launch point:
     * {@code forward} blocks along the caster's facing (negative = behind) and {@code drop}
     * blocks below the eyes.
     *
     * @see ArtOrigin#castFrom
     */
    public static void scheduleFrom(LivingEntity caster, String artName, float damageMultiplier,
                                    int delayTicks, double forward, double drop)
    {
        // -1 is the no-roll marker that scheduleFull stores as null.
        scheduleFull(caster, artName, damageMultiplier, delayTicks, forward, drop, -1f);
    }

    /**
     * {@link #scheduleFrom} plus a roll in degrees, used when the art is a moonveil.
     * A negative roll means none.
     */
    public static void scheduleFull(LivingEntity caster, String artName, float damageMultiplier,
                                    int delayTicks, double forward, double drop, float roll)
    {
        if (caster == null || caster.level().isClientSide)
        {
            return;
        }
        Art art;
        try
        {
            art = Art.valueOf(artName);
        }
        catch (IllegalArgumentException e)
        {
            ERAnimations.LOGGER.error("[art-effect] no such effect '{}' — nothing will play", artName);
            return;
        }
        synchronized (QUEUE)
        {
            // A non-null drop routes this entry through ArtOrigin.castFrom in onServerTick. A
            // negative roll is stored as null.
            QUEUE.add(new Pending(caster, caster.level().getGameTime() + Math.max(0, delayTicks),
                    art, damageMultiplier, forward, null, drop, roll < 0 ? null : roll));
        }
    }

    /** The release cast of a pending art entry. */
    private static void cast(Pending p)
    {
        // Moonveil arts with a roll are cast from the caster's ground point through the rolled
        // moonveil; everything else is a plain cast.
        if (p.roll() != null && p.art().name().startsWith("MOONVEIL")
                && p.caster().level() instanceof ServerLevel level)
        {
            // The prefix test lets any Art whose name starts with MOONVEIL take this path, unlike
            // the ROLLED set in ArtVariants.fire. It lands at the ground point, not forward blocks
            // ahead.
            Vec3 at = ArtOrigin.ground(p.caster());
            float damage = (float) (p.caster().getAttributeValue(Attributes.ATTACK_DAMAGE) * p.damage());
            Art.moonveilFor(level, p.caster(), at, damage, p.art(), p.roll());
        }
        else
        {
            // A roll given with any other art is ignored here. Forward is applied from the
            // caster's position and facing at this moment.
            play(p.caster(), p.art(), p.damage(), p.forward());
        }
    }

    /**
     * Cancels all of a caster's pending arts.
     */
    public static void cancel(LivingEntity caster)
    {
        synchronized (QUEUE)
        {
            // Matches by identity, so only entries for this exact entity object are removed.
            QUEUE.removeIf(p -> p.caster() == caster);
        }
    }

    /**
     * Drops everything left in the queue on server stop, since pending entries hold entity references.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event)
    {
        synchronized (QUEUE)
        {
            // The list is static, so without this, entries would outlive a stopped server and
            // could fire on the next one in the same process.
            QUEUE.clear();
        }
    }

    /**
     * A cast waiting for its tick. Exactly one of {@code art} / {@code slot} is non-null;
     * {@code forward} is unused on the slot path (slot throws read
     * {@link ArtVariants.ArtSlot#forward()}).
     */
    private record Pending(LivingEntity caster, long dueTick, Art art, float damage, double forward,
                           ArtVariants.ArtSlot slot, Double drop, Float roll) {}

    /**
     * Scheduling and ticking share this list, and every access holds its monitor.
     */
    private static final List<Pending> QUEUE = new ArrayList<>();

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event)
    {
        List<Pending> due = null;
        synchronized (QUEUE)
        {
            if (QUEUE.isEmpty())
            {
                return;
            }
            // Walking backwards keeps remove(i) from shifting entries not yet visited. As a
            // result, entries due on the same tick fire in reverse scheduling order.
            for (int i = QUEUE.size() - 1; i >= 0; i--)
            {
                Pending p = QUEUE.get(i);
                // A caster that is no longer alive cancels its own cast
                if (!p.caster().isAlive())
                {
                    // A dead caster's entry is dropped without casting, whether it is due or not.
                    QUEUE.remove(i);
                }
                else if (p.caster().level().getGameTime() >= p.dueTick())
                {
                    (due == null ? (due = new ArrayList<>()) : due).add(p);
                    // due is allocated only when something fires, so idle ticks allocate nothing.
                    QUEUE.remove(i);
                }
            }
        }
        // Casts run after the lock is released. Anything they schedule joins QUEUE for a later
        // tick and cannot disturb the loop above.
        if (due != null)
        {
            for (Pending p : due)
            {
                // Slot entries resolve the weapon's art now, at fire time
                if (p.slot() != null)
                {
                    ArtVariants.fire(p.caster(), p.slot());
                }
                else if (p.drop() != null)
                {
                    // Blade-origin entries hand the plain or moonveil cast to castFrom as a
                    // callback.
                    ArtOrigin.castFrom(ArtOrigin.blade(p.caster(), p.forward(), p.drop()), () -> cast(p));
                }
                else
                {
                    cast(p);
                }
            }
        }
    }
}
