/*
 * Implements a greatsword heavy attack as a chargeable weapon innate skill with three paths on key
 * press: an instant airborne heavy, an instant sprinting heavy, or a held charge that is released
 * into a charged attack. startHolding picks the path and plays its clip. onStopHolding works out
 * which charge clip is playing, stores the charge ticks, spends tier-based stamina on the server
 * and plays the matching attack. A per-player window in HeavyChainTracker is opened after a first
 * charged heavy and reset after a second one or any instant heavy; while it is open, the next
 * charge uses the second-heavy clips.
 */
package com.er.skill;

import com.er.combat.HeavyChainTracker;
import com.er.combat.Powerstance;
import com.er.gameasset.GreatswordAnimations;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.event.types.player.SkillCastEvent;
import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.network.server.SPSkillFeedback;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.modules.ChargeableSkill;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class GreatswordHeavySkill extends WeaponInnateSkill implements ChargeableSkill {

    /**
     * Two-handed first charge clip; onStopHolding probes all four charge fields to tell which
     * charge is being released, and resetHolding stops all four.
     */
    private final AnimationManager.AnimationAccessor<? extends StaticAnimation>   chargingAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation>   attackAnimation;
    private final AnimationManager.AnimationAccessor<? extends StaticAnimation>   secondChargingAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation>   secondAttackAnimation;
    /**
     * The oh fields come from the one-hand set and are used whenever the offhand is not empty,
     * powerstance charges included, because only the running and air clips of the powerstance set
     * are stored.
     */
    private final AnimationManager.AnimationAccessor<? extends StaticAnimation>   ohChargingAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation>   ohAttackAnimation;
    private final AnimationManager.AnimationAccessor<? extends StaticAnimation>   ohSecondChargingAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation>   ohSecondAttackAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation>   runningAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation>   airAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation>   ohRunningAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation>   ohAirAnimation;
    /**
     * Powerstance instant clips, chosen ahead of the offhand test in startHolding.
     */
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation>   psAirAnimation;
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation>   psRunningAnimation;

    /**
     * Fixed charge ticks written for instant heavies in place of a held charge; the stamina values
     * are base costs before gripStamina and getModifiedStaminaConsume.
     */
    private static final int   RUN_DAMAGE_TICKS = 8;
    private static final int   AIR_DAMAGE_TICKS = 12;
    private static final float RUN_STAMINA      = 4.0f;
    private static final float AIR_STAMINA      = 4.0f;
    /**
     * Stamina needed to start a standing charge; the release itself is charged by tier in
     * staminaCostFor.
     */
    private static final float CHARGE_MIN_STAMINA = 3.0f;
    private static final float POWERSTANCE_STAMINA_MULT = 1.5f;

    /**
     * Scales a base cost by 1.5 while dual wielding, e.g. AIR_STAMINA 4.0 becomes 6.0; used for
     * both the start check and the actual deduction.
     */
    private static float gripStamina(PlayerPatch<?> executor, float cost) {
        return isPowerstance(executor) ? cost * POWERSTANCE_STAMINA_MULT : cost;
    }

    /**
     * Default minimum charge ticks; a released charged heavy is always treated as
     * having been held at least this long.
     */
    public static final int DEFAULT_MIN_CHARGE_TICKS = 3;

    /**
     * Higher minimum charge ticks for colossal weapons.
     */
    public static final int COLOSSAL_MIN_CHARGE_TICKS = 6;

    /**
     * Floor applied to the accumulated charge on release.
     */
    private final int minChargingTicks;

    /**
     * Six clips for one grip: first charge and attack, second charge and attack, and the instant
     * running and air attacks.
     */
    public record HeavyClips(
            AnimationManager.AnimationAccessor<? extends StaticAnimation> charge,
            AnimationManager.AnimationAccessor<? extends AttackAnimation> attack,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> secondCharge,
            AnimationManager.AnimationAccessor<? extends AttackAnimation> second,
            AnimationManager.AnimationAccessor<? extends AttackAnimation> running,
            AnimationManager.AnimationAccessor<? extends AttackAnimation> air) {

        public static HeavyClips uniform(AnimationManager.AnimationAccessor<? extends StaticAnimation> charge,
                                         AnimationManager.AnimationAccessor<? extends AttackAnimation> attack) {
            // Reuses the one charge and attack for every slot, so second and instant heavies play
            // the same clips as the first.
            return new HeavyClips(charge, attack, charge, attack, attack, attack);
        }
    }

    public static HeavyClips greatswordTwoHand() {
        return new HeavyClips(GreatswordAnimations.HEAVY_CHARGE, GreatswordAnimations.HEAVY_ATTACK,
                GreatswordAnimations.SECOND_CHARGE, GreatswordAnimations.SECOND_HEAVY_ATTACK,
                GreatswordAnimations.RUN_HEAVY, GreatswordAnimations.AIR_HEAVY);
    }

    public static HeavyClips greatswordOneHand() {
        return new HeavyClips(GreatswordAnimations.OH_HEAVY_CHARGE, GreatswordAnimations.OH_HEAVY_ATTACK,
                GreatswordAnimations.OH_SECOND_CHARGE, GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
                GreatswordAnimations.OH_RUN_HEAVY, GreatswordAnimations.OH_AIR_HEAVY);
    }

    /**
     * Shares the one-hand charge and attack clips; the constructor reads only running and air from
     * this set.
     */
    public static HeavyClips greatswordPowerstance() {
        return new HeavyClips(GreatswordAnimations.OH_HEAVY_CHARGE, GreatswordAnimations.OH_HEAVY_ATTACK,
                GreatswordAnimations.OH_SECOND_CHARGE, GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
                GreatswordAnimations.PS_RUN_HEAVY, GreatswordAnimations.PS_AIR_HEAVY);
    }

    public GreatswordHeavySkill(Builder<?> builder) {
        this(builder, greatswordTwoHand(), greatswordOneHand(), greatswordPowerstance());
    }

    public GreatswordHeavySkill(Builder<?> builder, HeavyClips twoHand, HeavyClips oneHand, HeavyClips powerstance) {
        this(builder, twoHand, oneHand, powerstance, DEFAULT_MIN_CHARGE_TICKS);
    }

    /**
     * Copies each clip into its own field; the powerstance set contributes only running and air.
     */
    public GreatswordHeavySkill(Builder<?> builder, HeavyClips twoHand, HeavyClips oneHand, HeavyClips powerstance,
                                int minChargingTicks) {
        super(builder);
        this.minChargingTicks = minChargingTicks;
        this.chargingAnimation       = twoHand.charge();
        this.attackAnimation         = twoHand.attack();
        this.secondChargingAnimation = twoHand.secondCharge();
        this.secondAttackAnimation   = twoHand.second();
        this.runningAnimation        = twoHand.running();
        this.airAnimation            = twoHand.air();
        this.ohChargingAnimation       = oneHand.charge();
        this.ohAttackAnimation         = oneHand.attack();
        this.ohSecondChargingAnimation = oneHand.secondCharge();
        this.ohSecondAttackAnimation   = oneHand.second();
        this.ohRunningAnimation        = oneHand.running();
        this.ohAirAnimation            = oneHand.air();
        this.psRunningAnimation = powerstance.running();
        this.psAirAnimation     = powerstance.air();
    }

    @Override
    public List<Component> getTooltipOnItem(ItemStack itemStack, CapabilityItem capability, PlayerPatch<?> playerPatch) {
        return new ArrayList<>();
    }

    @Override
    public ResourceLocation getSkillTexture() {
        return ResourceLocation.fromNamespaceAndPath("er_animations", "textures/gui/skills/empty.png");
    }

    @Override
    public boolean isExecutableState(PlayerPatch<?> executor) {
        // Stamina is not checked here; resourcePredicate covers it.
        return !executor.getOriginal().isSpectator()
                && executor.getEntityState().canUseSkill();
    }

    private static boolean airborneForHeavy(LivingEntity entity) {
        // True while off the ground, out of water and not falling faster than 0.05 per tick; a
        // vertical speed of -0.3 fails, so a fast fall goes on to the sprint or charge branch.
        return !entity.onGround()
                && !entity.isInWater()
                && entity.getDeltaMovement().y() > -0.05;
    }

    @Override
    public boolean resourcePredicate(PlayerPatch<?> executor, SkillCastEvent event) {
        // Same branch order as startHolding, so the required stamina matches the path taken, e.g.
        // a sprinting powerstance player needs 6.0 and a standing player without powerstance needs
        // 3.0.
        if (airborneForHeavy(executor.getOriginal())) {
            return executor.hasStamina(gripStamina(executor, AIR_STAMINA));
        } else if (executor.getOriginal().isSprinting()) {
            return executor.hasStamina(gripStamina(executor, RUN_STAMINA));
        } else {
            return executor.hasStamina(gripStamina(executor, CHARGE_MIN_STAMINA));
        }
    }

    @Override
    public int getMinChargingTicks() { return this.minChargingTicks; }

    /**
     * 16 is also the top tier in staminaCostFor.
     */
    public int getMaxChargingTicks() { return 16; }

    public int getAllowedMaxChargingTicks() { return 16; }

    @Override
    public void startHolding(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        boolean oneHand = isOneHand(executor);

        if (airborneForHeavy(executor.getOriginal())) {
            var airHeavy = isPowerstance(executor) ? this.psAirAnimation
                    : (oneHand ? this.ohAirAnimation : this.airAnimation);
            playInstant(executor, airHeavy, AIR_DAMAGE_TICKS, AIR_STAMINA);
        } else if (executor.getOriginal().isSprinting()) {
            var runHeavy = isPowerstance(executor) ? this.psRunningAnimation
                    : (oneHand ? this.ohRunningAnimation : this.runningAnimation);
            playInstant(executor, runHeavy, RUN_DAMAGE_TICKS, RUN_STAMINA);
        } else {
            // An open chain window left by an earlier first heavy switches this charge to the
            // second-charge clip.
            boolean secondPending = isSecondHeavyPending(executor);
            AnimationManager.AnimationAccessor<? extends StaticAnimation> charge;
            if (oneHand) {
                charge = secondPending ? this.ohSecondChargingAnimation : this.ohChargingAnimation;
            } else {
                charge = secondPending ? this.secondChargingAnimation : this.chargingAnimation;
            }
            executor.playAnimationSynchronized(charge, 0.15F);
        }
    }

    private static boolean isSecondHeavyPending(PlayerPatch<?> executor) {
        return HeavyChainTracker.isSecondHeavyPending(
                executor.getOriginal().getUUID(),
                executor.getOriginal().level().getGameTime());
    }

    private static boolean isOneHand(PlayerPatch<?> executor) {
        // Any offhand item counts as one-handed, so powerstance also passes this test.
        return !executor.getOriginal().getOffhandItem().isEmpty();
    }

    private static boolean isPowerstance(PlayerPatch<?> executor) {
        return Powerstance.isDualWielding(executor);
    }

    /**
     * Instant heavies pay their full cost at once and end any pending chain, so the next charge
     * starts as a first heavy.
     */
    private void playInstant(PlayerPatch<?> executor, AnimationManager.AnimationAccessor<? extends AttackAnimation> anim,
                             int damageTicks, float staminaCost) {
        // Stores the fixed charge value (8 running, 12 airborne) under the attack clip's
        // CHARGING_TICKS, so the attack reads it as if held that long.
        executor.getAnimator().getVariables().put(EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get(),
                anim, damageTicks);
        executor.playAnimationSynchronized(anim, 0.0F);
        // Stamina and chain state change only off the logical client; stamina is clamped, so 3.0
        // left against a 6.0 cost gives 0.
        if (!executor.isLogicalClient()) {
            float cost = executor.getModifiedStaminaConsume(gripStamina(executor, staminaCost));
            executor.setStamina(Math.max(0.0F, executor.getStamina() - cost));
            HeavyChainTracker.reset(executor.getOriginal().getUUID());
        }
    }

    @Override
    public void holdTick(SkillContainer container) {
        ChargeableSkill.super.holdTick(container);
    }

    @Override
    public void resetHolding(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        if (executor.isLogicalClient()) {
            executor.getAnimator().stopPlaying(this.chargingAnimation);
            executor.getAnimator().stopPlaying(this.secondChargingAnimation);
            executor.getAnimator().stopPlaying(this.ohChargingAnimation);
            executor.getAnimator().stopPlaying(this.ohSecondChargingAnimation);
        }
        executor.stopPlaying(this.chargingAnimation);
        executor.stopPlaying(this.secondChargingAnimation);
        executor.stopPlaying(this.ohChargingAnimation);
        executor.stopPlaying(this.ohSecondChargingAnimation);
    }

    @Override
    public void onStopHolding(SkillContainer container, SPSkillFeedback feedback) {
        PlayerPatch<?> executor = container.getExecutor();

        // Which charge clip is still playing decides which attack follows.
        boolean ohFirst  = executor.getAnimator().getPlayer(this.ohChargingAnimation).isPresent();
        boolean ohSecond = executor.getAnimator().getPlayer(this.ohSecondChargingAnimation).isPresent();
        boolean second   = executor.getAnimator().getPlayer(this.secondChargingAnimation).isPresent();
        boolean first    = executor.getAnimator().getPlayer(this.chargingAnimation).isPresent();

        // No charge clip is found, for example when an instant heavy took this hold.
        if (!ohFirst && !ohSecond && !second && !first) {
            // An instant running/air heavy is already playing; nothing to release.
            if (executor.getAnimator().getPlayer(this.runningAnimation).isPresent()
                    || executor.getAnimator().getPlayer(this.airAnimation).isPresent()
                    || executor.getAnimator().getPlayer(this.ohRunningAnimation).isPresent()
                    || executor.getAnimator().getPlayer(this.ohAirAnimation).isPresent()
                    || executor.getAnimator().getPlayer(this.psRunningAnimation).isPresent()
                    || executor.getAnimator().getPlayer(this.psAirAnimation).isPresent()) {
                // Ends the skill without an attack or stamina cost, since the instant heavy
                // already paid.
                this.cancelOnServer(container, null);
                return;
            }
            // Otherwise the attack is rebuilt from the offhand and chain state, as startHolding
            // would have chosen.
            boolean secondPending = isSecondHeavyPending(executor);
            if (isOneHand(executor)) {
                if (secondPending) ohSecond = true; else ohFirst = true;
            } else {
                if (secondPending) second = true; else first = true;
            }
        }

        // Priority when several flags are set: one-hand second, one-hand first, two-hand second,
        // then two-hand first.
        AnimationManager.AnimationAccessor<? extends AttackAnimation> attack = ohSecond ? this.ohSecondAttackAnimation
                : (ohFirst ? this.ohAttackAnimation
                : (second ? this.secondAttackAnimation : this.attackAnimation));
        // A short hold is raised to the floor: 1 accumulated tick with the default floor gives 3,
        // or 6 on colossal weapons.
        int charge = Math.max(executor.getAccumulatedChargeTicks(), this.getMinChargingTicks());
        executor.getAnimator().getVariables().put(EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get(),
                attack, charge);

        if (!executor.isLogicalClient()) {
            // Example: 10 ticks falls in the 3.0 tier, 4.5 in powerstance, before
            // getModifiedStaminaConsume.
            float cost = executor.getModifiedStaminaConsume(gripStamina(executor, staminaCostFor(charge)));
            executor.setStamina(Math.max(0.0F, executor.getStamina() - cost));
            UUID id = executor.getOriginal().getUUID();
            // A first heavy opens the window for a second one; a second heavy resets it, so
            // charges alternate first and second while the window holds.
            if (!second && !ohSecond) {
                HeavyChainTracker.openSecondHeavyWindow(id, executor.getOriginal().level().getGameTime());
            } else {
                HeavyChainTracker.reset(id);
            }
        }

        executor.playAnimationSynchronized(attack, 0.0F);
        this.cancelOnServer(container, null);
    }

    /**
     * Tiers by held ticks: 16 and up 5.0, 12 to 15 4.0, 8 to 11 3.0, below 8 2.0.
     */
    private static float staminaCostFor(int chargingTicks) {
        if (chargingTicks >= 16) return 5.0F;
        if (chargingTicks >= 12) return 4.0F;
        if (chargingTicks >= 8)  return 3.0F;
        return 2.0F;
    }

    @Override
    public KeyMapping getKeyMapping() {
        return EpicFightKeyMappings.WEAPON_INNATE_SKILL;
    }
}
