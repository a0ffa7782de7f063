/*
 * Builds and registers the sword attack animations for the biped armature: two-handed, one-handed
 * and power-stance combos, plus dash, jump, sneak and heavy attacks. build passes each animation
 * path to the builder with a lambda. Each lambda receives its own accessor and calls a private
 * swing builder, which creates the animation with its hit phases and then adds state windows,
 * attack speed, server-side combo events and client-only trails. Light swings share COLLIDER,
 * while heavy swings use GreatswordAnimations.HEAVY_COLLIDER. Wrapper helpers such as dashTurn,
 * airTurn and enterAtAuto2 take a built animation, add one window or event and return it, so the
 * calls can nest.
 */
package com.er.gameasset;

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
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;

/**
 * Sword attack animations: two-handed, one-handed and power-stance sets.
 */
public class SwordAnimations {
    /**
     * These static accessors are not final and are only assigned inside build, so they stay null
     * until build has run.
     */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_DASH;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_JUMP;
    /**
     * The one-handed and two-handed run and air heavies come from heavy(), but the power-stance
     * heavies are plain AttackAnimation accessors built by psTwoPhaseHeavy and psHeavy.
     */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<AttackAnimation> OH_SNEAK_ATTACK;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO4;
    public static AnimationManager.AnimationAccessor<AttackAnimation> PS_RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<AttackAnimation> PS_AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<AttackAnimation> PS_SNEAK_ATTACK;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> DASH;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> JUMP;
    public static AnimationManager.AnimationAccessor<AttackAnimation> SNEAK_ATTACK;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> AIR_HEAVY;

    /**
     * This one collider is shared by every light phase in this class, on one hand or on both tool
     * joints; heavy phases use GreatswordAnimations.HEAVY_COLLIDER instead.
     */
    public static final Collider COLLIDER = new ColossusCollider(0.1, 0.2, 1.0, 0.0, 0.0, -1.0);

    /**
     * Passed as the first constructor argument of every animation built here, so changing it
     * affects all of them at once.
     */
    private static final float TRANSITION = 0.15F;
    /**
     * Serves as the antic argument of every light phase and as the start of the TURNING_LOCKED
     * window in attack, psAttack, psTwoPhase and airTurn.
     */
    private static final float ANTIC = 0.15F;
    /**
     * This value is public and is set as BASIS_ATTACK_SPEED on every animation this class builds.
     */
    public static final float BASE_ATTACK_SPEED = 1.6F;
    /**
     * This value starts the TURNING_LOCKED window in dashTurn and dashTurnTwice, later than the
     * ANTIC start used for other swings.
     */
    private static final float DASH_TURN_ANTIC = 0.25F;
    /**
     * This multiplier is applied to both light power-stance phases, while heavyPhase1 and
     * heavyPhase2 use 1.2F.
     */
    private static final float TWO_PHASE_DAMAGE = 1.0F;

    /**
     * Every builder call takes the same timing arguments in order: preDelay, contact, recovery,
     * end and chain. Two-phase calls instead take each hand followed by its open and close times.
     */
    public static void build(AnimationManager.AnimationBuilder builder) {
        // The armature is read once here and captured by every lambda below, which use its toolR
        // and toolL joints as hit joints.
        HumanoidArmature arm = Armatures.BIPED.get();
        AUTO1  = builder.nextAccessor("biped/sword/biped_sword_twohanded_auto1",
                a -> attack(a, arm, 0.25F, 0.4F, 0.8F, 1.05F, 0.5F));
        AUTO2  = builder.nextAccessor("biped/sword/biped_sword_twohanded_auto2",
                a -> attack(a, arm, 0.25F, 0.4F, 0.85F, 1.05F, 0.55F));
        // For AUTO3, ENTER_AT_AUTO2 fires at 0.45. That comes just after contact at 0.4 and before
        // the chain window closes at 0.5.
        AUTO3  = builder.nextAccessor("biped/sword/biped_sword_twohanded_auto3",
                a -> enterAtAuto2(attack(a, arm, 0.25F, 0.4F, 0.8F, 1.05F, 0.5F), 0.45F));
        OH_AUTO1  = builder.nextAccessor("biped/sword/biped_sword_onehanded_auto1",
                a -> attack(a, arm, 0.25F, 0.4F, 0.75F, 1.05F, 0.45F));
        OH_AUTO2  = builder.nextAccessor("biped/sword/biped_sword_onehanded_auto2",
                a -> attack(a, arm, 0.25F, 0.4F, 0.75F, 1.05F, 0.45F));
        OH_AUTO3  = builder.nextAccessor("biped/sword/biped_sword_onehanded_auto3",
                a -> enterAtAuto2(attack(a, arm, 0.25F, 0.4F, 0.75F, 1.05F, 0.45F), 0.4F));
        OH_DASH = builder.nextAccessor("biped/sword/biped_sword_onehanded_dash_attack",
                a -> dashTurn(enterAtAuto2(attack(a, arm, 0.35F, 0.5F, 1.05F, 1.25F, 0.75F), 0.5F), 1.25F));
        OH_JUMP = builder.nextAccessor("biped/sword/biped_sword_onehanded_jump_auto",
                a -> GreatswordAnimations.airborne(airTurn(enterAtAuto2(attack(a, arm, 0.2F, 0.4F, 1.0F, 1.1F, 0.7F), 0.4F), 1.1F)));
        OH_RUN_HEAVY = builder.nextAccessor("biped/sword/biped_sword_onehanded_dash_heavy",
                a -> dashTurn(heavy(a, arm, 0.35F, 0.5F, 1.15F, 1.25F, 0.85F, GreatswordAnimations.ENTER_COMBO_BY_STANCE), 1.25F));
        OH_AIR_HEAVY = builder.nextAccessor("biped/sword/biped_sword_onehanded_jump_heavy",
                a -> GreatswordAnimations.airborne(airTurn(heavy(a, arm, 0.25F, 0.45F, 1.1F, 1.2F, 0.85F, GreatswordAnimations.ENTER_AT_AUTO2), 1.2F)));
        OH_SNEAK_ATTACK = builder.nextAccessor("biped/sword/biped_sword_onehanded_sneak_attack",
                a -> sneakAttack(a, arm, 0.15F, 0.3F, 0.8F, 1.2F, 0.5F));
        PS_AUTO1 = builder.nextAccessor("biped/sword/biped_sword_powerstance_auto1",
                a -> psAttack(a, arm, 0.25F, 0.4F, 0.8F, 1.05F, 0.5F, null));
        PS_AUTO2 = builder.nextAccessor("biped/sword/biped_sword_powerstance_auto2",
                a -> psAttack(a, arm, 0.2F, 0.35F, 0.8F, 1.05F, 0.5F, null));
        // In this trace, phase 1 hits with toolR from 0.2 to 0.3 and ends at 0.35. Phase 2 then
        // starts at 0.35 and hits with toolL from 0.35 to 0.45, so the two phases meet without a
        // gap.
        PS_AUTO3 = builder.nextAccessor("biped/sword/biped_sword_powerstance_auto3",
                a -> psTwoPhase(a, arm, InteractionHand.MAIN_HAND, 0.2F, 0.3F,
                        InteractionHand.OFF_HAND, 0.35F, 0.45F, 0.8F, 1.05F, 0.5F, null));
        PS_AUTO4 = builder.nextAccessor("biped/sword/biped_sword_powerstance_auto4",
                a -> psAttack(a, arm, 0.5F, 0.65F, 1.25F, 1.45F, 0.95F, GreatswordAnimations.ENTER_AT_AUTO1));
        PS_SNEAK_ATTACK = builder.nextAccessor("biped/sword/biped_sword_powerstance_sneak_attack",
                a -> psSneakAttack(a, arm, 0.35F, 0.5F, 0.95F, 1.2F, 0.65F, GreatswordAnimations.ENTER_AT_AUTO2));
        // The off hand cuts from 0.4 to 0.5, then the main hand cuts from 0.8 to 0.9. Turning is
        // locked from 0.25 to 0.55, free from 0.55 to 0.8, and locked again from 0.8 to 1.5.
        PS_RUN_HEAVY = builder.nextAccessor("biped/sword/biped_sword_powerstance_dash_heavy",
                a -> dashTurnTwice(psTwoPhaseHeavy(a, arm, InteractionHand.OFF_HAND, 0.4F, 0.5F,
                        InteractionHand.MAIN_HAND, 0.8F, 0.9F, 1.4F, 1.5F, 1.2F, GreatswordAnimations.ENTER_AT_AUTO2),
                        0.55F, 0.8F, 1.5F));
        PS_AIR_HEAVY = builder.nextAccessor("biped/sword/biped_sword_powerstance_jump_heavy",
                a -> GreatswordAnimations.airborne(airTurn(psHeavy(a, arm, 0.2F, 0.4F, 0.95F, 1.2F, 0.65F, GreatswordAnimations.ENTER_AT_AUTO2), 1.2F)));
        DASH  = builder.nextAccessor("biped/sword/biped_sword_twohanded_dash_attack",
                a -> dashTurn(enterAtAuto2(attack(a, arm, 0.25F, 0.4F, 0.85F, 1.25F, 0.55F), 0.45F), 1.25F));
        JUMP  = builder.nextAccessor("biped/sword/biped_sword_twohanded_jump_auto",
                a -> GreatswordAnimations.airborne(airTurn(enterAtAuto2(attack(a, arm, 0.2F, 0.4F, 1.0F, 1.1F, 0.7F), 0.4F), 1.1F)));
        RUN_HEAVY = builder.nextAccessor("biped/sword/biped_sword_twohanded_dash_heavy",
                a -> dashTurn(heavy(a, arm, 0.35F, 0.5F, 1.05F, 1.25F, 0.75F, GreatswordAnimations.ENTER_COMBO_BY_STANCE), 1.25F));
        AIR_HEAVY = builder.nextAccessor("biped/sword/biped_sword_twohanded_jump_heavy",
                a -> GreatswordAnimations.airborne(airTurn(heavy(a, arm, 0.25F, 0.45F, 1.1F, 1.2F, 0.85F, GreatswordAnimations.ENTER_AT_AUTO2), 1.2F)));
        SNEAK_ATTACK = builder.nextAccessor("biped/sword/biped_sword_twohanded_sneak_attack",
                a -> sneakAttack(a, arm, 0.15F, 0.3F, 0.8F, 1.2F, 0.5F));
    }

    // ---- swing builders ----------------------------------------------------

    private static ComboAttackAnimation attack(
            AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
            HumanoidArmature arm, float preDelay, float contact, float recovery, float end, float chain) {
        // This is a single phase from 0.0 that hits with the right tool joint. Its contact window
        // runs from preDelay to contact, and the phase runs until end.
        ComboAttackAnimation anim = new ComboAttackAnimation(TRANSITION, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{new AttackAnimation.Phase(0.0F, ANTIC, preDelay, contact,
                        recovery, end, InteractionHand.MAIN_HAND, arm.toolR, COLLIDER)});
        // From the start until chain, both combo input and skill use are set false. For AUTO1 that
        // window is 0.0 to 0.5, while the animation runs to 1.05.
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        // Turning is locked from the end of the antic until the animation ends.
        anim.newTimePair(ANTIC, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        // The trail runs up to contact and starts at GreatswordAnimations.trailStart(preDelay,
        // contact).
        addTrail(anim, preDelay, contact);
        return anim;
    }

    /**
     * This builder matches attack but makes a plain AttackAnimation. It sets no TURNING_LOCKED
     * window, scales damage and adds a fixed combo event.
     */
    private static AttackAnimation sneakAttack(
            AnimationManager.AnimationAccessor<AttackAnimation> self,
            HumanoidArmature arm, float preDelay, float contact, float recovery, float end, float chain) {
        AttackAnimation anim = new AttackAnimation(TRANSITION, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{new AttackAnimation.Phase(0.0F, ANTIC, preDelay, contact,
                        recovery, end, InteractionHand.MAIN_HAND, arm.toolR, COLLIDER)});
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        // The multiplier is applied at animation level, so the one phase deals 0.85 times its
        // damage.
        anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(0.85F));
        // The combo event runs server side at the moment contact ends.
        anim.addEvents(AnimationEvent.InTimeEvent.create(contact, GreatswordAnimations.ENTER_COMBO_BY_STANCE, AnimationEvent.Side.SERVER));
        addTrail(anim, preDelay, contact);
        return anim;
    }

    /**
     * The heavy constructor gets 1.2F as an extra argument, and its single phase uses the heavy
     * collider.
     */
    private static ChargedHeavyAttackAnimation heavy(
            AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> self,
            HumanoidArmature arm, float preDelay, float contact, float recovery, float end, float chain,
            AnimationEvent.E0 comboEnter) {
        // The antic here is 0.0, unlike the light swings that use ANTIC. This builder adds no
        // turning lock, so callers wrap it in dashTurn or airTurn.
        ChargedHeavyAttackAnimation anim = new ChargedHeavyAttackAnimation(TRANSITION, self, 1.2F, Armatures.BIPED,
                new AttackAnimation.Phase(0.0F, 0.0F, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND, arm.toolR, GreatswordAnimations.HEAVY_COLLIDER));
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        // There is no null guard here, and every call in build passes a non-null comboEnter.
        anim.addEvents(AnimationEvent.InTimeEvent.create(contact, comboEnter, AnimationEvent.Side.SERVER));
        addTrail(anim, preDelay, contact);
        return anim;
    }

    // ---- realism mixins ----------------------------------------------------

    /** Live turn-before-strike window, then turn locked through the follow-through. */
    private static <A extends StaticAnimation> A airTurn(A anim, float end) {
        // This helper adds the same ANTIC-to-end lock that attack adds. The heavy and power-stance
        // builders do not add this lock themselves, so they need it from here.
        anim.newTimePair(ANTIC, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        return anim;
    }

    /** Short live turn through the dash's windup, then locked. */
    private static <A extends StaticAnimation> A dashTurn(A anim, float end) {
        // With a start of DASH_TURN_ANTIC, turning stays free until 0.25 instead of 0.15.
        anim.newTimePair(DASH_TURN_ANTIC, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        return anim;
    }

    /** Two-phase dash heavies: turning locked twice, with a free gap between freeFrom and freeTo. */
    private static <A extends StaticAnimation> A dashTurnTwice(A anim, float freeFrom, float freeTo, float end) {
        // The first lock covers DASH_TURN_ANTIC to freeFrom and is added with addStateRemoveOld.
        // No TURNING_LOCKED pair is added between freeFrom and freeTo.
        anim.newTimePair(DASH_TURN_ANTIC, freeFrom).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        // The second window uses addState rather than addStateRemoveOld.
        anim.newTimePair(freeTo, end).addState(EntityState.TURNING_LOCKED, true);
        return anim;
    }

    /**
     * This helper only accepts ComboAttackAnimation. The event fires on the server at the given
     * time, which can differ from contact.
     */
    private static ComboAttackAnimation enterAtAuto2(ComboAttackAnimation anim, float at) {
        anim.addEvents(AnimationEvent.InTimeEvent.create(at, GreatswordAnimations.ENTER_AT_AUTO2, AnimationEvent.Side.SERVER));
        return anim;
    }

    private static void addTrail(StaticAnimation anim, float preDelay, float contact) {
        // Trails are added only on the client, because GreatswordTrails lives in the client
        // package; on the server the animation carries no trail.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            GreatswordTrails.addKatana(anim, GreatswordAnimations.trailStart(preDelay, contact), contact);
        }
    }

    /**
     * Unlike addTrail, this helper takes the trail's start and end directly instead of deriving
     * the start with trailStart. It returns the animation, so it can wrap a builder call.
     */
    private static <T extends StaticAnimation> T pinTrail(T anim, float start, float end) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            GreatswordTrails.addKatana(anim, start, end);
        }
        return anim;
    }

    // ---- power-stance builders --------------------------------------------

    private static Joint toolOf(HumanoidArmature arm, InteractionHand hand) {
        // Any hand other than MAIN_HAND, which means OFF_HAND, maps to the left tool joint.
        return hand == InteractionHand.MAIN_HAND ? arm.toolR : arm.toolL;
    }

    /**
     * A single phase hits with both tool joints at once, each using COLLIDER, over the same
     * preDelay-to-contact window.
     */
    private static ComboAttackAnimation psAttack(
            AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
            HumanoidArmature arm, float preDelay, float contact, float recovery, float end, float chain,
            AnimationEvent.E0 comboEnter) {
        ComboAttackAnimation anim = new ComboAttackAnimation(TRANSITION, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{new AttackAnimation.Phase(0.0F, ANTIC, preDelay, contact,
                        recovery, end, InteractionHand.MAIN_HAND,
                        AttackAnimation.JointColliderPair.of(arm.toolR, COLLIDER),
                        AttackAnimation.JointColliderPair.of(arm.toolL, COLLIDER))});
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.newTimePair(ANTIC, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        // When comboEnter is null, no event is added; PS_AUTO1 and PS_AUTO2 rely on this.
        if (comboEnter != null) {
            anim.addEvents(AnimationEvent.InTimeEvent.create(contact, comboEnter, AnimationEvent.Side.SERVER));
        }
        addDualTrail(anim, preDelay, contact);
        return anim;
    }

    /**
     * This builder makes two sequential phases that may use different hands. phase1 ends at open2,
     * so phase 2 picks up exactly where phase 1 stops.
     */
    private static ComboAttackAnimation psTwoPhase(
            AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
            HumanoidArmature arm, InteractionHand hand1, float open1, float close1,
            InteractionHand hand2, float open2, float close2, float recovery, float end, float chain,
            AnimationEvent.E0 comboEnter) {
        ComboAttackAnimation anim = new ComboAttackAnimation(TRANSITION, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{
                        phase1(arm, hand1, open1, close1, open2),
                        phase2(arm, hand2, open2, close2, recovery, end)});
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.newTimePair(ANTIC, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        if (comboEnter != null) {
            // The combo event fires when the first cut closes, not when the second one does.
            anim.addEvents(AnimationEvent.InTimeEvent.create(close1, comboEnter, AnimationEvent.Side.SERVER));
        }
        addPhaseTrails(anim, hand1, open1, close1, hand2, open2, close2);
        return anim;
    }

    /** Two-phase power-stance heavy on the heavy colliders; {@code comboEnter} fires when the first cut closes. */
    private static AttackAnimation psTwoPhaseHeavy(
            AnimationManager.AnimationAccessor<AttackAnimation> self,
            HumanoidArmature arm, InteractionHand hand1, float open1, float close1,
            InteractionHand hand2, float open2, float close2, float recovery, float end, float chain,
            AnimationEvent.E0 comboEnter) {
        AttackAnimation anim = new AttackAnimation(TRANSITION, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{
                        heavyPhase1(arm, hand1, open1, close1, open2),
                        heavyPhase2(arm, hand2, open2, close2, recovery, end)});
        // This builder sets no TURNING_LOCKED state; PS_RUN_HEAVY gets its locks from
        // dashTurnTwice.
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        if (comboEnter != null) {
            anim.addEvents(AnimationEvent.InTimeEvent.create(close1, comboEnter, AnimationEvent.Side.SERVER));
        }
        addPhaseTrails(anim, hand1, open1, close1, hand2, open2, close2);
        return anim;
    }

    /**
     * This is the two-handed version of heavy, with both tool joints on HEAVY_COLLIDER and an
     * antic of 0.0. It returns a plain AttackAnimation with no turning lock.
     */
    private static AttackAnimation psHeavy(
            AnimationManager.AnimationAccessor<AttackAnimation> self,
            HumanoidArmature arm, float preDelay, float contact, float recovery, float end, float chain,
            AnimationEvent.E0 comboEnter) {
        AttackAnimation anim = new AttackAnimation(TRANSITION, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{new AttackAnimation.Phase(0.0F, 0.0F, preDelay, contact,
                        recovery, end, InteractionHand.MAIN_HAND,
                        AttackAnimation.JointColliderPair.of(arm.toolR, GreatswordAnimations.HEAVY_COLLIDER),
                        AttackAnimation.JointColliderPair.of(arm.toolL, GreatswordAnimations.HEAVY_COLLIDER))});
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        // There is no null guard here, and the single caller passes ENTER_AT_AUTO2.
        anim.addEvents(AnimationEvent.InTimeEvent.create(contact, comboEnter, AnimationEvent.Side.SERVER));
        addDualTrail(anim, preDelay, contact);
        return anim;
    }

    private static AttackAnimation.Phase damaged(AttackAnimation.Phase phase, float multiplier) {
        // The damage modifier is set per phase here, unlike sneakAttack, which sets it on the
        // whole animation. The phase is returned so the call can wrap the constructor.
        return phase.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(multiplier));
    }

    /**
     * The hand argument only chooses the joint; the phase's own hand is always MAIN_HAND. Recovery
     * and end are both set to boundary, so the phase stops at the point where phase 2 opens.
     */
    private static AttackAnimation.Phase phase1(HumanoidArmature arm, InteractionHand hand,
            float open, float close, float boundary) {
        return damaged(new AttackAnimation.Phase(0.0F, ANTIC, open, close, boundary, boundary,
                InteractionHand.MAIN_HAND,
                AttackAnimation.JointColliderPair.of(toolOf(arm, hand), COLLIDER)), TWO_PHASE_DAMAGE);
    }

    /**
     * The start, antic and preDelay are all set to open, so the contact window begins the moment
     * this phase starts.
     */
    private static AttackAnimation.Phase phase2(HumanoidArmature arm, InteractionHand hand,
            float open, float close, float recovery, float end) {
        return damaged(new AttackAnimation.Phase(open, open, open, close, recovery, end,
                InteractionHand.MAIN_HAND,
                AttackAnimation.JointColliderPair.of(toolOf(arm, hand), COLLIDER)), TWO_PHASE_DAMAGE);
    }

    /**
     * This mirrors phase1, but with antic 0.0, HEAVY_COLLIDER and a 1.2 damage multiplier.
     */
    private static AttackAnimation.Phase heavyPhase1(HumanoidArmature arm, InteractionHand hand,
            float open, float close, float boundary) {
        return damaged(new AttackAnimation.Phase(0.0F, 0.0F, open, close, boundary, boundary,
                InteractionHand.MAIN_HAND,
                AttackAnimation.JointColliderPair.of(toolOf(arm, hand), GreatswordAnimations.HEAVY_COLLIDER)),
                1.2F);
    }

    /**
     * This mirrors phase2, but with HEAVY_COLLIDER and a 1.2 damage multiplier.
     */
    private static AttackAnimation.Phase heavyPhase2(HumanoidArmature arm, InteractionHand hand,
            float open, float close, float recovery, float end) {
        return damaged(new AttackAnimation.Phase(open, open, open, close, recovery, end,
                InteractionHand.MAIN_HAND,
                AttackAnimation.JointColliderPair.of(toolOf(arm, hand), GreatswordAnimations.HEAVY_COLLIDER)),
                1.2F);
    }

    /**
     * This trail is added only on the client and covers both blades, over the same window addTrail
     * would use.
     */
    private static void addDualTrail(StaticAnimation anim, float preDelay, float contact) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            GreatswordTrails.addDualKatana(anim, GreatswordAnimations.trailStart(preDelay, contact), contact);
        }
    }

    /**
     * Each phase gets its own trail for its hand, from trailStart(open, close) to close, and only
     * on the client.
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
     * This mirrors sneakAttack with both tool joints hitting. It adds no damage modifier and takes
     * the combo event as an argument.
     */
    private static AttackAnimation psSneakAttack(
            AnimationManager.AnimationAccessor<AttackAnimation> self,
            HumanoidArmature arm, float preDelay, float contact, float recovery, float end, float chain,
            AnimationEvent.E0 comboEnter) {
        AttackAnimation anim = new AttackAnimation(TRANSITION, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{new AttackAnimation.Phase(0.0F, ANTIC, preDelay, contact,
                        recovery, end, InteractionHand.MAIN_HAND,
                        AttackAnimation.JointColliderPair.of(arm.toolR, COLLIDER),
                        AttackAnimation.JointColliderPair.of(arm.toolL, COLLIDER))});
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, BASE_ATTACK_SPEED);
        // There is no null guard here, and the single caller passes ENTER_AT_AUTO2.
        anim.addEvents(AnimationEvent.InTimeEvent.create(contact, comboEnter, AnimationEvent.Side.SERVER));
        addDualTrail(anim, preDelay, contact);
        return anim;
    }
}
