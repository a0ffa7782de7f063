/*
 * Defines the katana's attack, guard and movement animations for the Epic Fight animation system.
 * build receives the manager's builder and registers each resource path with a lambda that
 * produces its animation. Attack lambdas go through private factories that set the hit phases and
 * colliders, block combo and skill input until a chain time, set the base attack speed, add damage
 * multipliers and server events, and attach sword trails only on the client. Wrappers such as
 * dashTurn, airTurn and enterAtAuto2 change the animation they are given and return that same
 * instance, so they can be nested around a factory call. The public accessor fields stay null
 * until build has run.
 */
package com.er.gameasset;

import com.er.client.GreatswordGuardLayer;
import com.er.client.GreatswordTrails;
import com.er.weapon.ColossusCollider;

import net.minecraft.world.InteractionHand;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.GuardAnimation;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;

/**
 * Static holder only: the private constructor blocks instances, and build is the only code here
 * that assigns the accessor fields.
 */
public class KatanaAnimations {

    /**
     * Two-handed combo chain, one accessor per step, from the twohanded resource paths below.
     */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO4;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO5;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> DASH;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> JUMP;
    /**
     * The heavy entries use ChargedHeavyAttackAnimation, which heavy builds on a single phase with
     * the heavy collider.
     */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<AttackAnimation> SNEAK_ATTACK;

    /**
     * One-handed variants; their resource paths and the helpers they use match the two-handed
     * ones, with their own timings.
     */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO4;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO5;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_HOLD;
    public static AnimationManager.AnimationAccessor<MovementAnimation> OH_WALK;
    public static AnimationManager.AnimationAccessor<MovementAnimation> OH_RUN;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_JUMP_MOTION;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_FALL;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_LANDING;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_SNEAK_IDLE;
    public static AnimationManager.AnimationAccessor<MovementAnimation> OH_SNEAK_WALK;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_DASH;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_JUMP;
    public static AnimationManager.AnimationAccessor<AttackAnimation> OH_SNEAK_ATTACK;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_AIR_HEAVY;

    /**
     * Powerstance variants. Most of them hit with both tool joints, either together in one phase
     * or one after the other in two phases.
     */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO4;
    public static AnimationManager.AnimationAccessor<AttackAnimation> PS_AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<AttackAnimation> PS_SNEAK_ATTACK;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO3;
    public static AnimationManager.AnimationAccessor<AttackAnimation> PS_RUN_HEAVY;

    /**
     * Guard, guard-hit and two-handed locomotion clips, which are not attacks and get no colliders
     * or trails.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> GUARD;
    public static AnimationManager.AnimationAccessor<GuardAnimation> GUARD_HIT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> HOLD;
    public static AnimationManager.AnimationAccessor<MovementAnimation> WALK;
    public static AnimationManager.AnimationAccessor<MovementAnimation> RUN;
    public static AnimationManager.AnimationAccessor<StaticAnimation> JUMP_MOTION;
    public static AnimationManager.AnimationAccessor<StaticAnimation> FALL;
    public static AnimationManager.AnimationAccessor<StaticAnimation> LANDING;
    public static AnimationManager.AnimationAccessor<StaticAnimation> SNEAK_IDLE;
    public static AnimationManager.AnimationAccessor<MovementAnimation> SNEAK_WALK;

    /**
     * The blade hitbox for every light katana attack here, on a single joint or on both joints.
     * The heavy factories use GreatswordAnimations.HEAVY_COLLIDER in its place.
     */
    public static final Collider COLLIDER = new ColossusCollider(0.1, 0.2, 1.0, 0.0, 0.0, -1.0);

    /**
     * Blend-in time for attacks, the guard and sneak idle. It is also the anticipation of most
     * first phases and the start of the turning lock, so the player can still turn while blending
     * into a swing.
     */
    private static final float TRANSITION = 0.15F;

    /**
     * Set as BASIS_ATTACK_SPEED on every attack built here; it equals VANILLA_BASE_ATTACK_SPEED
     * plus ATTACK_SPEED_MODIFIER (4.0 - 2.4 = 1.6).
     */
    public static final float BASE_ATTACK_SPEED = 1.6F;
    public static final float VANILLA_BASE_ATTACK_SPEED = 4.0F;
    public static final float ATTACK_SPEED_MODIFIER = -2.4F;
    private static final float ANTIC = 0.15F;

    /**
     * Applied to each phase of the light powerstance two-hit combos, so when both hits land they
     * total 0.75 + 0.75 = 1.5 times a normal hit.
     */
    private static final float TWO_PHASE_DAMAGE = 0.75F;

    /**
     * Damage multiplier that psAttack applies, which in this class only PS_AUTO4 uses.
     */
    private static final float PS_AUTO4_DAMAGE = 1.5F;

    /**
     * Multipliers for psHeavy (powerstance jump heavy) and psSneakAttack (powerstance sneak
     * attack).
     */
    private static final float PS_AIR_HEAVY_DAMAGE = 1.8F;
    private static final float PS_SNEAK_DAMAGE = 1.3F;

    /**
     * Turning-lock start used by dashTurn. It is 0.1 later than TRANSITION, so run attacks can
     * still be steered a little after the blend ends.
     */
    private static final float DASH_TURN_ANTIC = 0.25F;

    /**
     * The armature is resolved once and captured by every lambda; its toolR joint serves the main
     * hand and toolL the off hand, as toolOf maps them. In each attack call the five numbers after
     * arm are preDelay, contact, recovery, end and chain, in that order.
     */
    public static void build(AnimationManager.AnimationBuilder builder) {
        HumanoidArmature arm = Armatures.BIPED.get();

        // AUTO1 traced: the blade collider works between 0.3 and 0.4, recovery begins at 0.75 and
        // the clip ends at 1.05. Combo and skill input stay blocked from 0 to 0.45, and turning is
        // locked from 0.15 to 1.05.
        AUTO1 = builder.nextAccessor("biped/katana/biped_katana_twohanded_auto1",
                accessor -> attack(accessor, arm, 0.3F, 0.4F, 0.75F, 1.05F, 0.45F));
        AUTO2 = builder.nextAccessor("biped/katana/biped_katana_twohanded_auto2",
                accessor -> attack(accessor, arm, 0.3F, 0.45F, 0.75F, 1.05F, 0.45F));
        AUTO3 = builder.nextAccessor("biped/katana/biped_katana_twohanded_auto3",
                accessor -> attack(accessor, arm, 0.3F, 0.45F, 0.8F, 1.05F, 0.5F));
        AUTO4 = builder.nextAccessor("biped/katana/biped_katana_twohanded_auto4",
                accessor -> attack(accessor, arm, 0.3F, 0.4F, 0.9F, 1.25F, 0.6F));
        // The last step has the longest chain block (1.05 of 1.25), so the next input waits until
        // just before the clip ends.
        AUTO5 = builder.nextAccessor("biped/katana/biped_katana_twohanded_auto5",
                accessor -> attack(accessor, arm, 0.4F, 0.55F, 1.15F, 1.25F, 1.05F));
        // Layers are applied inside out: attack builds the swing, enterAtAuto2 queues the server
        // ENTER_AT_AUTO2 event at 0.5 (the contact time), and dashTurn adds a turning-lock window
        // from 0.25 to 1.25.
        DASH = builder.nextAccessor("biped/katana/biped_katana_twohanded_dash_attack",
                accessor -> dashTurn(enterAtAuto2(
                        attack(accessor, arm, 0.35F, 0.5F, 1.05F, 1.25F, 0.75F), 0.5F), 1.25F));
        // heavy adds no turning lock of its own, so dashTurn supplies the 0.25 to 1.25 window. The
        // default combo-entry event fires at contact (0.6).
        RUN_HEAVY = builder.nextAccessor("biped/katana/biped_katana_twohanded_dash_heavy",
                accessor -> dashTurn(heavy(accessor, arm, 0.45F, 0.6F, 1.15F, 1.25F, 0.95F), 1.25F));
        // The jump attack queues ENTER_AT_AUTO2 at its contact time (0.4), locks turning from 0.15
        // to 1.1, and the result is then passed through GreatswordAnimations.airborne.
        JUMP = builder.nextAccessor("biped/katana/biped_katana_twohanded_jump_auto",
                accessor -> GreatswordAnimations.airborne(airTurn(
                        enterAtAuto2(attack(accessor, arm, 0.2F, 0.4F, 1.0F, 1.1F, 0.7F), 0.4F), 1.1F)));
        // Passing ENTER_AT_AUTO2 as comboEnter makes the server event at contact (0.45) enter the
        // combo at that point instead of using the stance-based entry event.
        AIR_HEAVY = builder.nextAccessor("biped/katana/biped_katana_twohanded_jump_heavy",
                accessor -> GreatswordAnimations.airborne(airTurn(heavy(accessor, arm, 0.25F, 0.45F, 1.1F, 1.2F, 0.85F,
                        GreatswordAnimations.ENTER_AT_AUTO2), 1.2F)));
        // sneakAttack returns a plain AttackAnimation with reduced damage and no turning lock.
        SNEAK_ATTACK = builder.nextAccessor("biped/katana/biped_katana_twohanded_sneak_attack",
                accessor -> sneakAttack(accessor, arm, 0.2F, 0.35F, 0.9F, 1.2F, 0.6F));

        OH_AUTO1 = builder.nextAccessor("biped/katana/biped_katana_onehanded_auto1",
                accessor -> attack(accessor, arm, 0.3F, 0.45F, 0.7F, 1.05F, 0.4F));
        OH_AUTO2 = builder.nextAccessor("biped/katana/biped_katana_onehanded_auto2",
                accessor -> attack(accessor, arm, 0.25F, 0.4F, 0.75F, 1.05F, 0.45F));
        OH_AUTO3 = builder.nextAccessor("biped/katana/biped_katana_onehanded_auto3",
                accessor -> attack(accessor, arm, 0.25F, 0.4F, 0.75F, 1.05F, 0.45F));
        OH_AUTO4 = builder.nextAccessor("biped/katana/biped_katana_onehanded_auto4",
                accessor -> attack(accessor, arm, 0.25F, 0.4F, 0.9F, 1.25F, 0.6F));
        OH_AUTO5 = builder.nextAccessor("biped/katana/biped_katana_onehanded_auto5",
                accessor -> attack(accessor, arm, 0.3F, 0.45F, 1.15F, 1.25F, 0.95F));
        // Same layering as DASH, with an earlier hit window (0.3 to 0.45) and the server event
        // again at 0.5.
        OH_DASH = builder.nextAccessor("biped/katana/biped_katana_onehanded_dash_attack",
                accessor -> dashTurn(enterAtAuto2(
                        attack(accessor, arm, 0.3F, 0.45F, 1.05F, 1.25F, 0.75F), 0.5F), 1.25F));
        // The server event time (0.35) equals this attack's contact time, as in the two-handed
        // jump.
        OH_JUMP = builder.nextAccessor("biped/katana/biped_katana_onehanded_jump_auto",
                accessor -> GreatswordAnimations.airborne(airTurn(
                        enterAtAuto2(attack(accessor, arm, 0.15F, 0.35F, 0.9F, 1.1F, 0.6F), 0.35F), 1.1F)));
        OH_SNEAK_ATTACK = builder.nextAccessor("biped/katana/biped_katana_onehanded_sneak_attack",
                accessor -> sneakAttack(accessor, arm, 0.2F, 0.35F, 0.85F, 1.2F, 0.55F));
        OH_RUN_HEAVY = builder.nextAccessor("biped/katana/biped_katana_onehanded_dash_heavy",
                accessor -> dashTurn(heavy(accessor, arm, 0.4F, 0.55F, 1.15F, 1.25F, 0.85F), 1.25F));
        OH_AIR_HEAVY = builder.nextAccessor("biped/katana/biped_katana_onehanded_jump_heavy",
                accessor -> GreatswordAnimations.airborne(airTurn(heavy(accessor, arm, 0.3F, 0.5F, 1.1F, 1.2F, 0.8F,
                        GreatswordAnimations.ENTER_AT_AUTO2), 1.2F)));

        // One phase in which both joints use COLLIDER over the same window (0.65 to 0.75), with
        // damage scaled by PS_AUTO4_DAMAGE.
        PS_AUTO4 = builder.nextAccessor("biped/katana/biped_katana_powerstance_auto4",
                accessor -> psAttack(accessor, arm, 0.65F, 0.75F, 1.35F, 1.45F, 1.05F));
        // psHeavy already queues ENTER_AT_AUTO2 at contact (0.5). Its end (1.2) is reused as the
        // end of the airTurn lock, because psHeavy locks no turning itself.
        PS_AIR_HEAVY = builder.nextAccessor("biped/katana/biped_katana_powerstance_jump_heavy",
                accessor -> GreatswordAnimations.airborne(airTurn(psHeavy(accessor, arm, 0.3F, 0.5F, 1.1F, 1.2F,
                        0.9F), 1.2F)));
        PS_SNEAK_ATTACK = builder.nextAccessor("biped/katana/biped_katana_powerstance_sneak_attack",
                accessor -> psSneakAttack(accessor, arm, 0.25F, 0.4F, 1.05F, 1.15F, 0.8F));
        // Two hits: the off-hand joint (toolL) opens from 0.3 to 0.45, then the main-hand joint
        // (toolR) opens from 0.6 to 0.75. The first phase ends exactly at 0.6, where the second
        // begins. Recovery is at 1.05, the end at 1.3, and input is blocked until 0.75.
        PS_AUTO1 = builder.nextAccessor("biped/katana/biped_katana_powerstance_auto1",
                accessor -> psTwoPhase(accessor, arm, InteractionHand.OFF_HAND, 0.3F, 0.45F,
                        InteractionHand.MAIN_HAND, 0.6F, 0.75F, 1.05F, 1.3F, 0.75F));
        // Order reversed: the main-hand joint swings first (0.2 to 0.35), and the off-hand joint
        // follows in a phase that starts at 0.5.
        PS_AUTO2 = builder.nextAccessor("biped/katana/biped_katana_powerstance_auto2",
                accessor -> psTwoPhase(accessor, arm, InteractionHand.MAIN_HAND, 0.2F, 0.35F,
                        InteractionHand.OFF_HAND, 0.5F, 0.6F, 1.05F, 1.3F, 0.75F));
        PS_AUTO3 = builder.nextAccessor("biped/katana/biped_katana_powerstance_auto3",
                accessor -> psTwoPhase(accessor, arm, InteractionHand.OFF_HAND, 0.25F, 0.4F,
                        InteractionHand.MAIN_HAND, 0.6F, 0.7F, 1.05F, 1.3F, 0.75F));
        // Heavy two-hit run attack. The stance combo-entry event fires at the end of the first hit
        // (0.4), not at the final one, and dashTurn supplies the turning lock because
        // psTwoPhaseHeavy adds none.
        PS_RUN_HEAVY = builder.nextAccessor("biped/katana/biped_katana_powerstance_dash_attack",
                accessor -> dashTurn(psTwoPhaseHeavy(accessor, arm, InteractionHand.MAIN_HAND, 0.3F, 0.4F,
                        InteractionHand.OFF_HAND, 0.6F, 0.7F, 1.15F, 1.25F, 0.95F), 1.25F));

        // The boolean flags a repeating clip: hold, walk, run, fall and the sneak clips loop,
        // while jump and landing play once. Clips built without a float use the library's default
        // transition.
        OH_HOLD = builder.nextAccessor("biped/katana/katana_hold_onehanded", accessor ->
                new StaticAnimation(true, accessor, Armatures.BIPED));
        OH_WALK = builder.nextAccessor("biped/katana/katana_onehanded_walk", accessor ->
                new MovementAnimation(true, accessor, Armatures.BIPED));
        OH_RUN = builder.nextAccessor("biped/katana/katana_onehanded_run", accessor ->
                new MovementAnimation(true, accessor, Armatures.BIPED));
        // Jump, fall and landing blend in over 0.1, shorter than TRANSITION.
        OH_JUMP_MOTION = builder.nextAccessor("biped/katana/katana_onehanded_jump", accessor ->
                new StaticAnimation(0.1F, false, accessor, Armatures.BIPED));
        OH_FALL = builder.nextAccessor("biped/katana/katana_onehanded_fall", accessor ->
                new StaticAnimation(0.1F, true, accessor, Armatures.BIPED));
        OH_LANDING = builder.nextAccessor("biped/katana/katana_onehanded_landing", accessor ->
                new StaticAnimation(0.1F, false, accessor, Armatures.BIPED));

        OH_SNEAK_IDLE = builder.nextAccessor("biped/katana/katana_onehanded_sneak_idle", accessor ->
                new StaticAnimation(TRANSITION, true, accessor, Armatures.BIPED));
        OH_SNEAK_WALK = builder.nextAccessor("biped/katana/katana_onehanded_sneak", accessor ->
                new MovementAnimation(true, accessor, Armatures.BIPED));

        // The guard layer lives in a client package, so it is applied only on the physical client.
        // On a dedicated server the guard is a plain looping static animation.
        GUARD = builder.nextAccessor("biped/katana/biped_katana_guard", accessor -> {
            StaticAnimation anim = new StaticAnimation(TRANSITION, true, accessor, Armatures.BIPED);
            if (FMLEnvironment.dist == Dist.CLIENT) GreatswordGuardLayer.apply(anim);
            return anim;
        });
        // Hit reaction played while guarding, blending in over TRANSITION.
        GUARD_HIT = builder.nextAccessor("biped/katana/biped_katana_guard_hit", accessor ->
                new GuardAnimation(TRANSITION, accessor, Armatures.BIPED));
        HOLD = builder.nextAccessor("biped/katana/katana_hold_twohanded", accessor ->
                new StaticAnimation(true, accessor, Armatures.BIPED));
        WALK = builder.nextAccessor("biped/katana/katana_twohanded_walk", accessor ->
                new MovementAnimation(true, accessor, Armatures.BIPED));
        RUN = builder.nextAccessor("biped/katana/katana_twohanded_run", accessor ->
                new MovementAnimation(true, accessor, Armatures.BIPED));
        JUMP_MOTION = builder.nextAccessor("biped/katana/katana_twohanded_jump", accessor ->
                new StaticAnimation(0.1F, false, accessor, Armatures.BIPED));
        FALL = builder.nextAccessor("biped/katana/katana_twohanded_fall", accessor ->
                new StaticAnimation(0.1F, true, accessor, Armatures.BIPED));
        LANDING = builder.nextAccessor("biped/katana/katana_twohanded_landing", accessor ->
                new StaticAnimation(0.1F, false, accessor, Armatures.BIPED));

        SNEAK_IDLE = builder.nextAccessor("biped/katana/katana_twohanded_sneak_idle", accessor ->
                new StaticAnimation(TRANSITION, true, accessor, Armatures.BIPED));
        SNEAK_WALK = builder.nextAccessor("biped/katana/katana_twohanded_sneak", accessor ->
                new MovementAnimation(true, accessor, Armatures.BIPED));
    }

    /**
     * Passes -1 for both trail bounds, so the trail window comes from preDelay and contact.
     */
    private static ComboAttackAnimation attack(AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
                                               HumanoidArmature arm, float preDelay, float contact,
                                               float recovery, float end, float chain) {
        return attack(self, arm, preDelay, contact, recovery, end, chain, -1.0F, -1.0F);
    }

    // Negative trail bounds fall back to the trail window derived from preDelay and contact.
    private static ComboAttackAnimation attack(AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
                                               HumanoidArmature arm, float preDelay, float contact,
                                               float recovery, float end, float chain,
                                               float trailFrom, float trailTo) {
        // One phase that starts at 0 with TRANSITION as anticipation. The main hand's toolR joint
        // carries COLLIDER, which is live between preDelay and contact.
        ComboAttackAnimation anim = new ComboAttackAnimation(TRANSITION, self, Armatures.BIPED, new AttackAnimation.Phase[]{
                new AttackAnimation.Phase(0.0F, TRANSITION, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND, arm.toolR, COLLIDER)});
        // Both input blocks run from 0 to chain. Because chain is shorter than end, the next combo
        // step or a skill can start during recovery; for example, AUTO3 frees input at 0.5 while
        // the clip runs to 1.05.
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        // Turning stays free during the blend and is locked until the clip's end time.
        anim.newTimePair(TRANSITION, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        // Both bounds must be non-negative to be used; if either one is negative, the derived
        // window is used instead.
        if (trailFrom >= 0.0F && trailTo >= 0.0F) addTrailAt(anim, trailFrom, trailTo);
        else addTrail(anim, preDelay, contact);
        return anim;
    }

    /**
     * Generic, so it can lock turning on combo, heavy and plain attack animations alike; it
     * returns its argument for nesting.
     */
    private static <A extends StaticAnimation> A airTurn(A anim, float end) {
        anim.newTimePair(TRANSITION, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        return anim;
    }

    /**
     * The event is scheduled only on the server side at time at; what ENTER_AT_AUTO2 does is
     * defined in GreatswordAnimations.
     */
    private static ComboAttackAnimation enterAtAuto2(ComboAttackAnimation anim, float at) {
        anim.addEvents(AnimationEvent.InTimeEvent.create(at, GreatswordAnimations.ENTER_AT_AUTO2,
                AnimationEvent.Side.SERVER));
        return anim;
    }

    /**
     * Uses GreatswordAnimations.ENTER_COMBO_BY_STANCE as the event fired at contact.
     */
    private static ChargedHeavyAttackAnimation heavy(AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> self,
                                                     HumanoidArmature arm, float preDelay, float contact,
                                                     float recovery, float end, float chain) {
        return heavy(self, arm, preDelay, contact, recovery, end, chain,
                GreatswordAnimations.ENTER_COMBO_BY_STANCE);
    }

    /**
     * Unlike the light factories, the phase has zero anticipation and uses the heavy collider, and
     * no turning lock is added here. Callers wrap the result in dashTurn or airTurn to get one.
     */
    private static ChargedHeavyAttackAnimation heavy(AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> self,
                                                     HumanoidArmature arm, float preDelay, float contact,
                                                     float recovery, float end, float chain,
                                                     AnimationEvent.E0 comboEnter) {
        ChargedHeavyAttackAnimation anim = new ChargedHeavyAttackAnimation(TRANSITION, self, 1.2F,
                Armatures.BIPED, new AttackAnimation.Phase(0.0F, 0.0F, preDelay, contact, recovery,
                end, InteractionHand.MAIN_HAND, arm.toolR, GreatswordAnimations.HEAVY_COLLIDER));
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        // comboEnter fires on the server at the moment the collider closes (contact), not at the
        // end of the clip.
        anim.addEvents(AnimationEvent.InTimeEvent.create(contact, comboEnter, AnimationEvent.Side.SERVER));
        addTrail(anim, preDelay, contact);
        return anim;
    }

    /**
     * Both tool joints share one phase, so the two blades hit in the same window and the single
     * damage multiplier covers both.
     */
    private static ComboAttackAnimation psAttack(AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
                                                 HumanoidArmature arm, float preDelay, float contact,
                                                 float recovery, float end, float chain) {
        ComboAttackAnimation anim = new ComboAttackAnimation(TRANSITION, self, Armatures.BIPED, new AttackAnimation.Phase[]{
                new AttackAnimation.Phase(0.0F, TRANSITION, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND, new AttackAnimation.JointColliderPair[]{
                        AttackAnimation.JointColliderPair.of(arm.toolR, COLLIDER),
                        AttackAnimation.JointColliderPair.of(arm.toolL, COLLIDER)})});
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.newTimePair(TRANSITION, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(PS_AUTO4_DAMAGE));
        addDualTrail(anim, preDelay, contact);
        return anim;
    }

    /**
     * Zero-anticipation phase with the heavy collider on both joints. It scales damage by
     * PS_AIR_HEAVY_DAMAGE and queues ENTER_AT_AUTO2 at contact. It adds no turning lock, so
     * PS_AIR_HEAVY adds one with airTurn.
     */
    private static AttackAnimation psHeavy(AnimationManager.AnimationAccessor<AttackAnimation> self,
                                            HumanoidArmature arm, float preDelay, float contact,
                                            float recovery, float end, float chain) {
        AttackAnimation anim = new AttackAnimation(TRANSITION, self, Armatures.BIPED, new AttackAnimation.Phase[]{
                new AttackAnimation.Phase(0.0F, 0.0F, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND, new AttackAnimation.JointColliderPair[]{
                        AttackAnimation.JointColliderPair.of(arm.toolR, GreatswordAnimations.HEAVY_COLLIDER),
                        AttackAnimation.JointColliderPair.of(arm.toolL, GreatswordAnimations.HEAVY_COLLIDER)})});
        anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(PS_AIR_HEAVY_DAMAGE));
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        anim.addEvents(AnimationEvent.InTimeEvent.create(contact,
                GreatswordAnimations.ENTER_AT_AUTO2, AnimationEvent.Side.SERVER));
        addDualTrail(anim, preDelay, contact);
        return anim;
    }

    /**
     * Single-blade sneak attack with damage scaled by 0.85. The stance combo-entry event fires on
     * the server at contact, and no turning lock is added.
     */
    private static AttackAnimation sneakAttack(AnimationManager.AnimationAccessor<AttackAnimation> self,
                                               HumanoidArmature arm, float preDelay, float contact,
                                               float recovery, float end, float chain) {
        AttackAnimation anim = new AttackAnimation(TRANSITION, self, Armatures.BIPED, new AttackAnimation.Phase[]{
                new AttackAnimation.Phase(0.0F, TRANSITION, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND, arm.toolR, COLLIDER)});
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(0.85F));
        anim.addEvents(AnimationEvent.InTimeEvent.create(contact,
                GreatswordAnimations.ENTER_COMBO_BY_STANCE, AnimationEvent.Side.SERVER));
        addTrail(anim, preDelay, contact);
        return anim;
    }

    /**
     * Builds two back-to-back phases; open2 is both the first phase's end and the second phase's
     * start. The hand arguments only choose each phase's joint and trail side, because every Phase
     * here is given InteractionHand.MAIN_HAND. Callers must keep close1 no greater than open2, and
     * open2 below close2.
     */
    private static ComboAttackAnimation psTwoPhase(AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
                                                   HumanoidArmature arm, InteractionHand hand1, float open1,
                                                   float close1, InteractionHand hand2, float open2,
                                                   float close2, float recovery, float end, float chain) {
        ComboAttackAnimation anim = new ComboAttackAnimation(TRANSITION, self, Armatures.BIPED, new AttackAnimation.Phase[]{
                phase1(arm, hand1, open1, close1, open2),
                phase2(arm, hand2, open2, close2, recovery, end)});
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.newTimePair(TRANSITION, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        addPhaseTrails(anim, hand1, open1, close1, hand2, open2, close2);
        return anim;
    }

    /**
     * Heavy counterpart of psTwoPhase: it uses the heavy collider and multiplier in each phase and
     * fires the stance combo-entry event at close1, after the first hit. It adds no turning lock.
     */
    private static AttackAnimation psTwoPhaseHeavy(AnimationManager.AnimationAccessor<AttackAnimation> self,
                                                    HumanoidArmature arm, InteractionHand hand1, float open1,
                                                    float close1, InteractionHand hand2, float open2,
                                                    float close2, float recovery, float end, float chain) {
        AttackAnimation anim = new AttackAnimation(TRANSITION, self, Armatures.BIPED, new AttackAnimation.Phase[]{
                heavyPhase1(arm, hand1, open1, close1, open2),
                heavyPhase2(arm, hand2, open2, close2, recovery, end)});
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        anim.addEvents(AnimationEvent.InTimeEvent.create(close1,
                GreatswordAnimations.ENTER_COMBO_BY_STANCE, AnimationEvent.Side.SERVER));
        addPhaseTrails(anim, hand1, open1, close1, hand2, open2, close2);
        return anim;
    }

    /**
     * Same as airTurn, except the lock starts at DASH_TURN_ANTIC instead of TRANSITION.
     */
    private static <A extends StaticAnimation> A dashTurn(A anim, float end) {
        anim.newTimePair(DASH_TURN_ANTIC, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        return anim;
    }

    /**
     * boundary is used as both recovery and end, so this phase ends exactly where the next one
     * starts. With PS_AUTO1, it hits from 0.3 to 0.45 and ends at 0.6.
     */
    private static AttackAnimation.Phase phase1(HumanoidArmature arm, InteractionHand hand, float open,
                                                float close, float boundary) {
        return damaged(new AttackAnimation.Phase(0.0F, TRANSITION, open, close, boundary, boundary,
                InteractionHand.MAIN_HAND, new AttackAnimation.JointColliderPair[]{
                AttackAnimation.JointColliderPair.of(toolOf(arm, hand), COLLIDER)}), TWO_PHASE_DAMAGE);
    }

    /**
     * Start, anticipation and preDelay are all set to open, so the collider is live as soon as
     * this phase begins and stays live until close.
     */
    private static AttackAnimation.Phase phase2(HumanoidArmature arm, InteractionHand hand, float open,
                                                float close, float recovery, float end) {
        return damaged(new AttackAnimation.Phase(open, open, open, close, recovery, end,
                InteractionHand.MAIN_HAND, new AttackAnimation.JointColliderPair[]{
                AttackAnimation.JointColliderPair.of(toolOf(arm, hand), COLLIDER)}), TWO_PHASE_DAMAGE);
    }

    /**
     * Same split as phase1, but with zero anticipation, the heavy collider, and the multiplier
     * given by the literal below.
     */
    private static AttackAnimation.Phase heavyPhase1(HumanoidArmature arm, InteractionHand hand, float open,
                                                     float close, float boundary) {
        return damaged(new AttackAnimation.Phase(0.0F, 0.0F, open, close, boundary, boundary,
                InteractionHand.MAIN_HAND, new AttackAnimation.JointColliderPair[]{
                AttackAnimation.JointColliderPair.of(toolOf(arm, hand), GreatswordAnimations.HEAVY_COLLIDER)}),
                0.90000004F);
    }

    /**
     * Heavy second phase, built like phase2 with the heavy collider.
     */
    private static AttackAnimation.Phase heavyPhase2(HumanoidArmature arm, InteractionHand hand, float open,
                                                     float close, float recovery, float end) {
        return damaged(new AttackAnimation.Phase(open, open, open, close, recovery, end,
                InteractionHand.MAIN_HAND, new AttackAnimation.JointColliderPair[]{
                AttackAnimation.JointColliderPair.of(toolOf(arm, hand), GreatswordAnimations.HEAVY_COLLIDER)}),
                0.90000004F);
    }

    /**
     * Attaches a damage multiplier to a single phase and returns the result of addProperty, which
     * the callers place straight into their phase arrays.
     */
    private static AttackAnimation.Phase damaged(AttackAnimation.Phase phase, float multiplier) {
        return phase.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER,
                ValueModifier.multiplier(multiplier));
    }

    /**
     * MAIN_HAND maps to toolR; OFF_HAND, or any other value, maps to toolL.
     */
    private static Joint toolOf(HumanoidArmature arm, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? arm.toolR : arm.toolL;
    }

    /**
     * Client only. Each hand gets a trail that starts at GreatswordAnimations.trailStart for its
     * window and ends when that window closes.
     */
    private static void addPhaseTrails(StaticAnimation anim, InteractionHand hand1, float open1, float close1,
                                   InteractionHand hand2, float open2, float close2) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            GreatswordTrails.addKatanaPerPhase(anim,
                    hand1, GreatswordAnimations.trailStart(open1, close1), close1,
                    hand2, GreatswordAnimations.trailStart(open2, close2), close2);
        }
    }

    /**
     * Powerstance sneak attack: both joints hit in one phase with damage scaled by
     * PS_SNEAK_DAMAGE, and the stance combo-entry event fires at contact.
     */
    private static AttackAnimation psSneakAttack(AnimationManager.AnimationAccessor<AttackAnimation> self,
                                                 HumanoidArmature arm, float preDelay, float contact,
                                                 float recovery, float end, float chain) {
        AttackAnimation anim = new AttackAnimation(TRANSITION, self, Armatures.BIPED, new AttackAnimation.Phase[]{
                new AttackAnimation.Phase(0.0F, TRANSITION, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND, new AttackAnimation.JointColliderPair[]{
                        AttackAnimation.JointColliderPair.of(arm.toolR, COLLIDER),
                        AttackAnimation.JointColliderPair.of(arm.toolL, COLLIDER)})});
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER,
                ValueModifier.multiplier(PS_SNEAK_DAMAGE));
        anim.addEvents(AnimationEvent.InTimeEvent.create(contact,
                GreatswordAnimations.ENTER_COMBO_BY_STANCE, AnimationEvent.Side.SERVER));
        addDualTrail(anim, preDelay, contact);
        return anim;
    }

    /**
     * The trail ends at contact; its start is derived from preDelay and contact by
     * GreatswordAnimations.trailStart.
     */
    private static void addTrail(StaticAnimation anim, float preDelay, float contact) {
        addTrailAt(anim, GreatswordAnimations.trailStart(preDelay, contact), contact);
    }

    /**
     * Every single-blade trail passes through here, so on a dedicated server no trail is attached.
     */
    private static void addTrailAt(StaticAnimation anim, float startTime, float endTime) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            GreatswordTrails.addKatana(anim, startTime, endTime);
        }
    }

    /**
     * Package-visible so other animation classes can pin a katana trail to explicit times; it
     * returns the same animation for chaining.
     */
    static <T extends StaticAnimation> T pinTrail(T anim, float start, float end) {
        addTrailAt(anim, start, end);
        return anim;
    }

    /**
     * Dual-blade version of pinTrail, also client only.
     */
    static <T extends StaticAnimation> T pinDualTrail(T anim, float start, float end) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            GreatswordTrails.addDualKatana(anim, start, end);
        }
        return anim;
    }

    private static <T extends StaticAnimation> T keepPhaseVisuals(T anim,
                                                                   AnimationManager.AnimationAccessor<?> self,
                                                                   InteractionHand hand1, float open1,
                                                                   float close1, InteractionHand hand2,
                                                                   float open2, float close2) {
        addPhaseTrails(anim, hand1, open1, close1, hand2, open2, close2);
        VisualWindow.pinWindows(self, open1, close1, open2, close2);
        return anim;
    }

    /**
     * Client only. Uses the same derived start and the contact end as addTrail, but attaches the
     * dual-blade trail.
     */
    private static void addDualTrail(StaticAnimation anim, float preDelay, float contact) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            GreatswordTrails.addDualKatana(anim, GreatswordAnimations.trailStart(preDelay, contact), contact);
        }
    }

    /**
     * Blocks instances of this static holder.
     */
    private KatanaAnimations() {}
}
