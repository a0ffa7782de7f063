package com.er.weapon;

import com.er.combat.ChargeClips;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.VisualWindow;
import com.er.gameasset.WeaponArtAnimations;
import com.er.item.KatanaItem;
import com.er.item.LegendaryGreatswordItem;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * The growth tier of a Colossus blade. {@link #growthOf(ItemStack)} picks the blade's growth ladder;
 * {@link #of(LivingEntity) of(holder)} then reads the current rung from the Colossus Slayer strike, a playing heavy
 * attack, or a held skill charge.
 */
public final class ColossusStage
{
    /** The top tier. */
    public static final int MAX = 3;

    /** Charge ticks to the top tier. */
    private static final int TIER_FULL = 16;

    /** Elapsed time at which the Colossus Slayer strike reaches contact. */
    private static final float COLOSSUS_SLAYER_SWING_CONTACT = 0.85F;

    /**
     * How the blade swells: a ladder of growth over the start size, the tick each rung begins, and whether a held
     * charge climbs it.
     */
    public enum Growth
    {
        /** A blade that does not swell. */
        NONE(new double[]{1.0}, new int[0]),
        /** The legendary Colossus greatsword. */
        SERPENT(new double[]{1.0, 1.5, 2.0, 2.5}, new int[]{4, 8, 16}),
        /** Glintstone katanas. */
        GLINT_SWORD(new double[]{1.0, 1.25, 1.5}, new int[]{4, 16}, true),
        /** Other glintstone blades. */
        GLINT_GREATSWORD(new double[]{1.0, 1.5, 2.0}, new int[]{4, 16}, true),
        /** Glintstone colossal greatswords. */
        GLINT_COLOSSAL(new double[]{1.0, 1.6, 2.0}, new int[]{4, 16}, true),
        /**
         * Not named by growthOf's own item checks; these ladders reach a blade only through
         * ConjuredBlades. Rungs begin at ticks 4, 8 and 16.
         */
        CARIAN_SWORD(new double[]{1.0, 1.25, 1.5, 1.75}, new int[]{4, 8, 16}, true),
        CARIAN_GREATSWORD(new double[]{1.0, 1.5, 1.75, 2.0}, new int[]{4, 8, 16}, true),
        CARIAN_COLOSSAL(new double[]{1.0, 1.2, 1.6, 2.0}, new int[]{4, 8, 16}, true);

        /** Growth over the blade's start, one entry per rung. */
        private final double[] ladder;
        /** The tick each rung begins, aligned with the rungs after the first. Empty for a fixed blade. */
        private final int[] ticks;
        /** True when a held charge climbs the rungs. */
        private final boolean growsOnHold;

        /**
         * No hold flag: NONE and SERPENT use this form, and SERPENT still climbs on hold through
         * growsOnHold().
         */
        Growth(double[] ladder, int[] ticks)
        {
            this(ladder, ticks, false);
        }

        /**
         * Keep ticks one shorter than ladder and ascending. stageAt counts thresholds, so it tops
         * out at ticks.length, and lastTick takes the final entry as the largest.
         */
        Growth(double[] ladder, int[] ticks, boolean growsOnHold)
        {
            this.ladder = ladder;
            this.ticks = ticks;
            this.growsOnHold = growsOnHold;
        }

        /** True when holding the charge climbs the ladder; the serpent always does. */
        public boolean growsOnHold()
        {
            // SERPENT is built with the flag false, so this check is what makes it climb.
            return this == SERPENT || growsOnHold;
        }

        /** The highest rung. */
        public int max()
        {
            return this.ladder.length - 1;
        }

        /** The growth factor at a rung. Clamped, so a reading outside the range still lands on a real size. */
        public double growth(int stage)
        {
            // Example on SERPENT: growth(-1) gives 1.0 and growth(7) gives 2.5.
            return this.ladder[Math.max(0, Math.min(this.ladder.length - 1, stage))];
        }

        /** The rung reached after {@code chargingTicks} of holding. */
        public int stageAt(int chargingTicks)
        {
            // Counts the thresholds already reached. On SERPENT, 3 ticks gives rung 0, 10 ticks
            // gives 2 and 16 or more gives 3. NONE always gives 0.
            int stage = 0;
            for (int tick : this.ticks)
            {
                if (chargingTicks >= tick) stage++;
            }

            return stage;
        }

        /** True when this blade has more than one rung. */
        public boolean grows()
        {
            return this.ladder.length > 1;
        }

        /** The tick of the last rung. 0 for a blade that does not grow. */
        public int lastTick()
        {
            // windupStage scales swing progress onto this tick, so an instant heavy's wind-up
            // spans the blade's whole ladder.
            return this.ticks.length == 0 ? 0 : this.ticks[this.ticks.length - 1];
        }
    }

    private ColossusStage()
    {
    }

    /** The growth model of a held blade. */
    public static Growth growthOf(ItemStack stack)
    {
        if (stack == null || stack.isEmpty()) return Growth.NONE;

        // Conjured blades carry their own ladders.
        Growth conjured = ConjuredBlades.growthOf(stack);
        // A conjured ladder takes precedence over every item check below.
        if (conjured != null) return conjured;

        if (stack.getItem() instanceof LegendaryGreatswordItem legendary && legendary.power() == UniquePower.COLOSSUS)
        {
            return Growth.SERPENT;
        }

        if (WeaponProperties.get(stack) != WeaponProperty.GLINTSTONE) return Growth.NONE;
        // The colossal check runs before the katana split, so a stack matching both reads as
        // colossal.
        if (ColossalGreatsword.is(stack)) return Growth.GLINT_COLOSSAL;

        return stack.getItem() instanceof KatanaItem ? Growth.GLINT_SWORD : Growth.GLINT_GREATSWORD;
    }

    /** True for any weapon whose model swells. */
    public static boolean isColossus(ItemStack stack)
    {
        return growthOf(stack).grows();
    }

    /** The colour the weapon glows: one value per blade, not a tier ramp. */
    public static int colorOf(ItemStack stack)
    {
        // Everything but SERPENT, NONE included, takes the glintstone colour.
        return growthOf(stack) == Growth.SERPENT ? UniquePower.COLOSSUS.color() : WeaponProperty.GLINTSTONE.color();
    }

    // === Which tier the blade currently reads ===

    /** The stage for {@code holder}, or 0 when they are not holding a Colossus weapon. */
    public static int of(LivingEntity holder)
    {
        if (holder == null || !isColossus(holder.getMainHandItem())) return 0;

        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(holder, LivingEntityPatch.class);
        return patch == null ? 0 : stageFor(patch);
    }

    /**
     * The stage {@code patch} strikes at with {@code animation}, or 0 when it is not a heavy attack.
     *
     * @param animation the animation the caller already knows is playing; {@code null} reads as idle
     */
    public static int of(LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> animation)
    {
        if (patch == null || animation == null || !isColossus(patch.getOriginal().getMainHandItem())) return 0;

        // Only a heavy attack reads a stage here; any other animation reads 0 even mid-swing.
        return HeavyAttacks.is(animation) ? strikeStage(patch.getAnimator(), growthOf(patch.getOriginal().getMainHandItem()),
                animation) : 0;
    }

    /** The stage a heavy strike sits at, read from its charging ticks. */
    static int strikeStage(Animator animator, Growth growth, AssetAccessor<? extends StaticAnimation> heavy)
    {
        // The serpent burns at full from the first frame.
        if (growth == Growth.SERPENT) return growth.max();

        // A strike with no recorded charge reads 0 ticks, so a blade that climbs on hold strikes
        // on rung 0 unless the heavy is instant.
        int charge = animator.getVariables().get(EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get(),
                heavy).orElse(0);

        // Held blades climb with the charge; an instant heavy stays on the first rung.
        if (growth.growsOnHold()) return HeavyAttacks.isInstant(heavy) ? Math.min(1, growth.max()) : growth.stageAt(charge);

        // Otherwise a full charge reaches the top rung and anything less stays on the first.
        return charge >= TIER_FULL ? growth.max() : Math.min(1, growth.max());
    }

    // === The Colossus Slayer reads its own charge ===

    /**
     * How many charge ticks the Colossus Slayer strike amounts to, scaled from its progress toward contact, or
     * {@code -1} when it is not playing.
     */
    static int colossusSlayerChargeTicks(LivingEntityPatch<?> patch)
    {
        // Example: 0.425 elapsed is half way to contact, giving 8 ticks; at or past 0.85 it holds
        // at 16. A strike at elapsed 0 reads 0, not -1.
        java.util.Optional<yesman.epicfight.api.animation.AnimationPlayer> player =
                patch.getAnimator().getPlayer(WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE);
        if (player.isEmpty()) return -1;

        float progress = Math.min(1.0F, player.get().getElapsedTime() / COLOSSUS_SLAYER_SWING_CONTACT);
        return Math.round(progress * TIER_FULL);
    }

    /**
     * The Colossus Slayer's stage on {@code growth}'s ladder.
     *
     * @return the rung, or {@code -1} when the Slayer strike is not playing
     */
    private static int colossusSlayerStage(LivingEntityPatch<?> patch, Growth growth)
    {
        int ticks = colossusSlayerChargeTicks(patch);
        return ticks < 0 ? -1 : growth.stageAt(ticks);
    }

    /**
     * The rung a heavy swing has climbed to on its way to contact.
     *
     * @return the rung, or {@code -1} when the heavy is not playing
     */
    private static int windupStage(Animator animator, Growth growth,
                                   AssetAccessor<? extends AttackAnimation> heavy)
    {
        Optional<AnimationPlayer> player = animator.getPlayer(heavy);
        if (player.isEmpty()) return -1;

        AttackAnimation.Phase[] phases = heavy.get().phases;
        // A pinned visual window's second value is used as contact. Without one, the first phase's
        // contact is used, or 0 when there are no phases, which reads as full progress.
        float[] pinned = VisualWindow.of(heavy);
        float contact = pinned != null ? pinned[1]
                : (phases.length > 0 ? phases[0].contact : 0.0f);

        // No contact to wait for means the swing already has — read it at full.
        float progress = contact <= 0.0f ? 1.0f : Math.min(1.0f, player.get().getElapsedTime() / contact);
        // Example, instant heavy on GLINT_GREATSWORD: the strike reads rung 1. At 20% progress
        // round(3.2) = 3 ticks gives rung 0, from 25% (4 ticks) it is rung 1, and the cap keeps it
        // there.
        int strike = strikeStage(animator, growth, heavy);

        // Never past the stage the strike itself reads.
        return Math.min(strike, growth.stageAt(Math.round(progress * growth.lastTick())));
    }

    /** The stage for {@code patch}, or 0 when it is not holding a Colossus weapon. */
    public static int of(LivingEntityPatch<?> patch)
    {
        if (patch == null || !isColossus(patch.getOriginal().getMainHandItem())) return 0;

        return stageFor(patch);
    }

    /**
     * Precedence: the Slayer strike, then a playing heavy, then a player's held charge. Anything
     * else reads 0.
     */
    private static int stageFor(LivingEntityPatch<?> patch)
    {
        Animator animator = patch.getAnimator();
        Growth growth = growthOf(patch.getOriginal().getMainHandItem());

        // The Slayer's stage comes off its own strike clock; a negative reading means it is not playing.
        int colossusSlayer = colossusSlayerStage(patch, growth);
        if (colossusSlayer >= 0) return colossusSlayer;

        AssetAccessor<? extends AttackAnimation> heavy = HeavyAttacks.playing(animator);
        if (heavy != null)
        {
            // An instant heavy climbs through its wind-up rather than jumping straight to its strike stage.
            if (growth != Growth.SERPENT && HeavyAttacks.isInstant(heavy))
            {
                int climbing = windupStage(animator, growth, heavy);
                // -1 means the animator has no player for this heavy; fall back to its strike
                // stage.
                if (climbing >= 0) return climbing;
            }
            return strikeStage(animator, growth, heavy);
        }

        // Only a held charge grows the blade, live off the charging-ticks counter.
        if (patch instanceof PlayerPatch<?> player && ChargeClips.isCharging(patch))
        {
            // Only players reach here, and a blade that does not climb on hold reads 0 while
            // charging.
            return growth.growsOnHold() ? growth.stageAt(player.getSkillChargingTicks()) : 0;
        }

        return 0;
    }

}
